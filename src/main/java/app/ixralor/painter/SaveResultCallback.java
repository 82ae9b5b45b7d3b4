package app.ixralor.painter;

import android.widget.Toast;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import app.common.MessageSink;
import app.common.PermissionRequester;
import base.BaseFragmentActivity;
import core.ActivityStack;
import io.reactivex.functions.Consumer;

/**
 * Handles the int from ImageStore.saveBitmap: -1 asks for the storage permission, 0 (saved) shows
 * the toast, and a failed save (1) shows nothing.
 */
public final class SaveResultCallback implements Consumer {
    public final PainterLauncherFragment fragment;

    public SaveResultCallback(PainterLauncherFragment painterLauncherFragment) {
        this.fragment = painterLauncherFragment;
    }

    @Override
    public final void accept(Object obj) {
        // -1 means storage permission is missing
        if (-1 == (int) obj)
            PermissionRequester.requestPermission((BaseFragmentActivity) ActivityStack.getInstance().currentActivity(),
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "\u8bbf\u95ee\u5e76\u4f7f\u7528\u672c\u5730\u5b58\u50a8", 1, true);
        else if (0 == (int) obj) new MessageSink(this.fragment.getContext(), "成功分享到相册~",
                Toast.LENGTH_LONG).show();
    }
}
