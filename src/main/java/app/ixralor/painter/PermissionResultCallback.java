package app.ixralor.painter;

import util.StringUtils;

import org.ixrotor.dike.app.ixralor.module.painter.PainterLauncherFragment;

import app.common.PermissionRequester;
import base.BaseActivity;
import lifecycle.ActivityTracker;
import reactive.Consumer;

/**
 * Handles the int from ImageStore.saveBitmap. Unboxing a null result throws NullPointerException.
 */
public final class PermissionResultCallback implements Consumer {
    public final PainterLauncherFragment fragment;

    public PermissionResultCallback(PainterLauncherFragment painterLauncherFragment) {
        this.fragment = painterLauncherFragment;
    }

    @Override
    public final void accept(Object obj) {
        // -1 means storage permission is missing
        if (-1 == (int) obj)
            PermissionRequester.requestPermission((BaseActivity) ActivityTracker.getInstance().current(),
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "\u8bbf\u95ee\u5e76\u4f7f\u7528\u672c\u5730\u5b58\u50a8", 1, true);
        else StringUtils.toast(this.fragment.getContext(), "成功分享到相册~",
                1);
    }
}
