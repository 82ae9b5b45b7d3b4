package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.util.SparseArray;

import adapter.ItemHolder;

import event.MessageEvent;

import holder.AppItemHolder;

import java.util.List;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import request.Request;
import request.RequestManager;

import utils.StringUtils;

/**
 * Lists apps through the same method as the other app lists. Its replies are told apart only by
 * request code 577.
 */
public class RunningAppListFragment extends BaseAppListFragment {

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> array = new SparseArray<>();
        array.put(0, AppItemHolder.class);
        return array;
    }

    @Override
    public final boolean onMessage(MessageEvent ev) {
        // 577 has to match requestData, otherwise replies meant for other lists would replace this
        // data.
        if ("app_manager:get_local_app".equals(ev.method) &&
                577 == ev.requestCode) {
            if (1 == ev.status) {
                final List list = ev.getData(List.class);
                setData(list, callback);
            } else {
                // Any status other than 1 shows a toast and keeps the data already shown.
                StringUtils.showToast(getContext(), "获取失败～", 0);
            }
        }
        super.onMessage(ev);
        return false;
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        this.callback = callback;

        RequestManager manager = RequestManager.getInstance();
        Request.RequestBuilder builder = new Request.RequestBuilder();
        builder.method = "app_manager:get_local_app";
        builder.args = getRequestArgs();
        builder.acceptMultipleTimes = false;
        builder.timeout = 500L;
        builder.cache = -1;
        builder.requestCode = 577;
        manager.submit(builder);
    }
}
