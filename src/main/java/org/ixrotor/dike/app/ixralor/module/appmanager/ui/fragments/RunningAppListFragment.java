/*
 * Loads the local app list into a list with one view type, rendered by AppItemHolder. requestData
 * stores the load callback and, once hasDelivered is set, submits a "app_manager:get_local_app"
 * request under event 577. onMessageEvent accepts only replies with that key and a what of 577,
 * then passes the list to setData with the stored callback or shows a short failure toast.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.util.SparseArray;
import android.widget.Toast;

import item.ItemHolder;

import event.MessageEvent;

import holder.AppItemHolder;

import java.util.List;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import request.Request;
import request.RequestManager;

import app.common.MessageSink;

public class RunningAppListFragment extends BaseAppListFragment {

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(0, AppItemHolder.class);
        return array;
    }

    @Override
    public final boolean onMessageEvent(MessageEvent ev) {
        if ("app_manager:get_local_app".equals(ev.key) &&
                577 == ev.what) {
            if (1 == ev.result) {
                final List list = ev.getArg(List.class, -1);
                setData(list, callback);
            } else {
                // The failure text here is a fixed string, while the sibling fragments read theirs
                // from string resources.
                new MessageSink(getContext(), "获取失败～", Toast.LENGTH_SHORT).show();
            }
        }
        // Every event also reaches the superclass, and false is always returned.
        super.onMessageEvent(ev);
        return false;
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        this.callback = callback;
        // Not before the page is first shown (requestDataOnce).
        if (!hasDelivered) {
            return;
        }

        RequestManager manager = RequestManager.getInstance();
        Request.Builder builder = new Request.Builder();
        builder.key = "app_manager:get_local_app";
        builder.params = getRequestArgs();
        builder.ignoreSame = false;
        builder.interval = 500L;
        builder.priority = -1;
        builder.event = 577;
        manager.submit(builder);
    }
}
