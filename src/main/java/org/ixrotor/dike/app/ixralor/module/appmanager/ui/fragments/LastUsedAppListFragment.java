/*
 * Shows a list of recently used apps only while usage access is granted. getPlaceholderLayoutId
 * reads the current access state into hasUsageAccess and picks a placeholder layout when access is
 * missing. onViewReady puts a UsageAccessClickListener on a view in view type 1. When the fragment
 * gets a result for request code 1, onActivityResult checks access again and rebuilds the content
 * only if the state changed. requestData submits a "app_manager:get_local_app" request under event
 * 561, and onMessageEvent turns the matching reply into list data or a failure toast.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import item.ItemHolder;

import base.AppContext;

import event.MessageEvent;

import holder.LastUsedAppItemHolder;

import java.util.List;

import appmanager.ui.listeners.UsageAccessClickListener;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import request.Request;
import request.RequestManager;

import app.common.MessageSink;

public class LastUsedAppListFragment extends BaseAppListFragment {

    /**
     * The single item view type, bound to LastUsedAppItemHolder in getItemTypes.
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Last known usage access state, written by getPlaceholderLayoutId and onActivityResult;
     * onActivityResult compares against it so the content is rebuilt only on a real change.
     */
    public boolean hasUsageAccess;

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        // Maps each view type to the holder class that renders it; this list has one entry.
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(DEFAULT_CODE, LastUsedAppItemHolder.class);
        return array;
    }

    @Override
    public final boolean onMessageEvent(MessageEvent ev) {
        // Only replies with this key and a what of 561 are handled here; all other events go only
        // to the superclass.
        if ("app_manager:get_local_app".equals(ev.key) &&
                561 == ev.what) {
            if (1 == ev.result) {
                final List list = ev.getArg(List.class, -1);
                // The callback is the one that requestData stored most recently.
                setData(list, callback);
            } else {
                new MessageSink(getContext(), getContext().getString(R.string.toast_get_failed), Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass sees every event, and false is returned in every case, so no event is
        // consumed here.
        super.onMessageEvent(ev);
        return false;
    }

    @Override
    public final int getPlaceholderLayoutId() {
        this.hasUsageAccess = AppContext.instance.hasUsageAccess();
        // Reading access here keeps hasUsageAccess current each time the layout choice is made: -1
        // while access is held, otherwise the placeholder layout.
        return this.hasUsageAccess ? -1 : R.layout.placeholder_fragment_last_used_applist;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {
            final boolean granted = AppContext.instance.hasUsageAccess();
            // If the user comes back without granting access, granted equals the stored false and
            // nothing is rebuilt.
            if (hasUsageAccess != granted) {
                hasUsageAccess = granted;

                // Rebuild the content once the usage access state has changed
                if (null != this.rootLayout && null != inflater) {
                    // Skipped while the root layout or inflater is null, since there is no view to
                    // rebuild yet.
                    inflateContent(this.rootLayout, inflater, container, savedState);
                }
            }
        }
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        // The callback is stored before the early return, so a reply to a later submission still
        // reaches setData with the latest callback.
        this.callback = callback;
        // Not before the page is first shown (requestDataOnce), nor without the list.
        if (!hasDelivered || null == items) {
            return;
        }

        RequestManager manager = RequestManager.getInstance();
        Request.Builder builder = new Request.Builder();
        builder.key = "app_manager:get_local_app";
        builder.params = getRequestArgs();
        builder.ignoreSame = false;
        builder.interval = 500L;
        builder.priority = -1;
        // This code must match the check in onMessageEvent, or the reply is ignored.
        builder.event = 561;
        manager.submit(builder);
    }

    @Override
    public final void onViewReady(View contentView, int viewType) {
        if (1 == viewType) {
            // Wires the click listener only for view type 1; other view types get no listener
            // here.
            contentView.findViewById(R.id.id_fragment_last_used_app_list).setOnClickListener(new UsageAccessClickListener(this));
        }
    }
}
