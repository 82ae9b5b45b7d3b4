/*
 * On click, opens the system usage-access settings screen, launched through the held fragment so
 * the result returns there.
 */
package appmanager.ui.listeners;

import android.content.Intent;
import android.view.View;

import org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments.LastUsedAppListFragment;

import app.util.LibUtils;

/**
 * "使用记录" 权限点击监听
 */
public final class UsageAccessClickListener implements View.OnClickListener {

    /**
     * 当前Fragment
     */
    public final LastUsedAppListFragment fragment;

    public UsageAccessClickListener(LastUsedAppListFragment lastUsedAppListFragment) {
        this.fragment = lastUsedAppListFragment;
    }

    @Override
    public final void onClick(View view) {
        // 显示 "使用记录" 权限设置
        try {
            // Request code 1 lets the fragment identify this return in onActivityResult; any
            // launch exception, such as no matching settings screen, is only logged.
            this.fragment.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 1);
        } catch (Exception e) {
            LibUtils.printStackTrace(e);
        }
    }
}
