/*
 * Callback that turns an integer outcome into user feedback. The outcome is either a storage
 * permission prompt on the activity at the top of ActivityStack, or a long message shown with the
 * fragment's context.
 */
package painter.media;

import android.widget.Toast;

import core.ActivityStack;

import app.common.MessageSink;
import app.common.ResultCallback;

import app.toolkit.PermissionHelper;

import app.ui.BaseDialogActivity;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

public final class SharePermissionHandler implements ResultCallback {
   public final PainterLauncherFragment launcherFragment;


   public SharePermissionHandler(PainterLauncherFragment launcherFragment) {
      this.launcherFragment = launcherFragment;
   }

   // A result of -1 asks for storage access again; any other result reports success.
   @Override
   public final void onResult(Object result) {
      // The result must be a non-null Integer; any other value fails the cast or the unboxing with
      // an exception.
      int code = ((Integer)result).intValue();
      if(-1 == code) {
         // The cast assumes the top activity is a BaseDialogActivity and throws ClassCastException
         // for any other type.
         PermissionHelper.requestPermission((BaseDialogActivity)ActivityStack.getInstance().currentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "访问并使用本地存储", 1, true);
      } else {
         new MessageSink(this.launcherFragment.getContext(), "成功分享到相册~", Toast.LENGTH_LONG).show();
      }

   }
}
