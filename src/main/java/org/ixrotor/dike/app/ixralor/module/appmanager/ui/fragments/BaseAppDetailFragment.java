package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.os.Bundle;

import c4.ListItem;

import h8.AppInfo;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

/**
 * Base for detail tab pages. It reads the AppInfo from "key_data" and keeps the latest load
 * callback, so asynchronous replies can pass it to setData.
 */
abstract public class BaseAppDetailFragment<VI extends ListItem> extends AListFragment<VI> {
    public AppInfo appInfo;
    public AListFragment.LoadRequest callback;

    @Override
    public final void onCreate2(final Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        appInfo = getArguments().getParcelable("key_data");
    }

    @Override
    public void requestData(AListFragment.LoadRequest callback) {
        // Subclasses must call this before submitting requests.
        this.callback = callback;
    }
}
