/*
 * Shares a saved JPEG through ShareManager. A non-null File is turned into a content Uri under the
 * app's FileProvider authority and sent to the "local" target as share type 5 with an image/jpeg
 * mime type. A null File, as BitmapSaver emits on failure, is ignored.
 */
package app.ixralor.painter;

import androidx.core.content.FileProvider;

import java.io.File;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import io.reactivex.functions.Consumer;
import app.qq.login.ShareManager;
import app.qq.login.ShareParams;

public final class ShareFileCallback implements Consumer {

    public final PainterLauncherFragment fragment;

    @Override
    public final void accept(Object obj) {
        File file = (File) obj;

        if (file != null) {
            ShareParams params = new ShareParams();
            params.shareType = 5;
            params.title = "share";

            // getUriForFile throws IllegalArgumentException when the file is outside the paths set
            // up for this authority.
            params.content = FileProvider.getUriForFile(fragment.getContext(),
                    "org.ixrotor.dike.app.ixralor.fileprovider", file);

            params.mimeType = "image/jpeg";
            ShareManager.getInstance(fragment.getContext())
                    .share(fragment.getContext(), "local", params, null);
        }
    }

    public ShareFileCallback(PainterLauncherFragment fragment) {
        this.fragment = fragment;
    }
}
