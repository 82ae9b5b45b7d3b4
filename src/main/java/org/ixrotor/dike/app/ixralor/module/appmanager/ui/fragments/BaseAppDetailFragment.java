/*
 * Base for the detail tabs. onPrepare reads the AppInfo under key_data from the arguments, and
 * requestData keeps the load callback so subclasses can hand it to setData when an async reply
 * comes.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.os.Bundle;

import item.ListItem;

import model.AppInfo;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

abstract public class BaseAppDetailFragment<VI extends ListItem> extends AListFragment<VI> {
    public AppInfo appInfo;
    public AListFragment.LoadRequest callback;

    @Override
    public final void onPrepare(final Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        appInfo = getArguments().getParcelable("key_data");
    }

    @Override
    public void requestData(AListFragment.LoadRequest callback) {
        this.callback = callback;
    }
}
