package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.View;

import c4.ListItem;

import permission.PermissionHelper;

import h8.AppInfo;

import l8.AppListItem;

import n4.MessageEvent;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

/**
 * Tapping a row opens AppDetailFragment with the row's AppInfo under "key_data_app", the key that
 * fragment reads.
 */
public abstract class BaseAppListFragment extends AListFragment {
    public AListFragment.LoadRequest callback;

    @Override
    public final boolean onClickItem(View v, ListItem item, int itemPos) {
        final AppInfo details = ((AppListItem) item).appInfo;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_data_app", details);
        PermissionHelper.startFragment(AppDetailFragment.class, bundle);
        return true;
    }

    @Override
    public boolean onMessage(MessageEvent message) {
        if ("app_manager:message".equals(message.key)) {
            // Events 513 and 529 reload the whole list with a fresh LoadRequest of type -1.
            // Subclasses get this only if they call super.onMessage.
            switch (message.what) {
                case 513:
                case 529:
                    AListFragment.LoadRequest.Builder builder = new AListFragment.LoadRequest.Builder();
                    builder.type = -1;
                    requestData(new AListFragment.LoadRequest(builder));
                    break;
            }
        }
        return false;
    }

    @Override
    public void requestData(AListFragment.LoadRequest callback) {
        // Kept so the asynchronous reply can be handed to setData.
        this.callback = callback;
    }
}
