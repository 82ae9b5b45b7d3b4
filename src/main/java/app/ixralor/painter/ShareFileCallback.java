package app.ixralor.painter;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import io.reactivex.functions.Consumer;

/**
 * Shares an image file through the system share sheet, as the share manager's "local" platform
 * does for a content URI. A null file, which the cache save yields on failure, shares nothing.
 */
public final class ShareFileCallback implements Consumer {

    public final PainterLauncherFragment fragment;

    @Override
    public final void accept(Object obj) {
        File file = (File) obj;

        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, "share");

            // The file is handed out as a content URI under this authority string rather than as a
            // raw path.
            Uri uri = FileProvider.getUriForFile(fragment.getContext(),
                    "org.ixrotor.dike.app.ixralor.fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setType("image/jpeg");
            fragment.getContext().startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    public ShareFileCallback(PainterLauncherFragment fragment) {
        this.fragment = fragment;
    }
}
