/*
 * Profile tab for one app. requestData stores the callback and asks RequestManager for rows under
 * app_manager:app_detail_function with event 609. A reply with result 1 fills the list through
 * setData with that callback.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import java.util.List;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import request.Request;
import request.RequestManager;

public class AppProfileFragment extends BaseAppDetailKeyValueFragment {

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        // super stores callback, which onMessageEvent later passes to setData.
        super.requestData(callback);
        Request.Builder builder = new Request.Builder();
        builder.key = "app_manager:app_detail_function";
        builder.receiver = getMessageReceiver();
        builder.params = new Object[]{appInfo};
        builder.ignoreSame = false;
        builder.interval = 500L;
        builder.priority = -1;
        builder.event = 609;
        RequestManager.getInstance().submit(builder);
    }

    @Override
    public final boolean onMessageEvent(MessageEvent message) {
        if ("app_manager:app_detail_function".equals(message.key)) {
            switch (message.what) {
                case 609:
                    // Any other result leaves the list as it was.
                    if(1 == message.result)
                        setData(message.getArg(List.class, -1), callback);
                    break;
            }
        }
        return false;
    }
}
