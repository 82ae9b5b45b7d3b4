/*
 * Takes the file produced by a save and shares it as image/jpeg through ShareManager. The file is
 * wrapped in a FileProvider content URI rather than passed as a raw path, so the receiving app
 * reads it through that provider. A null file, which the cache branch of BitmapSaver returns on
 * failure, shares nothing.
 */
package painter.media;

import androidx.core.content.FileProvider;

import java.io.File;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import app.common.ResultCallback;
import app.qq.login.ShareManager;
import app.qq.login.ShareParams;

public final class ImageShareHandler implements ResultCallback {
   public final PainterLauncherFragment launcherFragment;


   @Override
   public final void onResult(Object result) {
      File file = (File)result;
      if(file != null) {
         ShareParams params = new ShareParams();
         params.shareType = 5;
         params.title = "share";
         // The authority must match a provider declared for the app, and the file must lie in one
         // of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
         params.content = FileProvider.getUriForFile(this.launcherFragment.getContext(), "org.ixrotor.dike.app.ixralor.fileprovider", file);
         params.mimeType = "image/jpeg";
         ShareManager.getInstance(this.launcherFragment.getContext()).share(this.launcherFragment.getContext(), "local", params, null);
      }

   }

   public ImageShareHandler(PainterLauncherFragment launcherFragment) {
      this.launcherFragment = launcherFragment;
   }
}
