/*
 * Shows three security check rows for one app (launch, malware and permission), each with a
 * pending value at first. requestData sets the rows and then submits one app_manager:app_secure
 * request per check. Each reply is matched by its event to a fixed row index and written into that
 * row by applySecurityResult. Tapping the permission row opens the system permission manager for
 * the app, and a long press copies nothing.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import item.KeyValueItem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import item.ListItem;

import report.SecureInfo;

import java.util.LinkedList;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

import request.Request;
import request.RequestManager;

import org.ixrotor.dike.app.ixralor.R;

public class AppSecurityFragment extends BaseAppDetailKeyValueFragment {
    @Override
    public final void requestData(final AListFragment.LoadRequest callback) {
        // With no appInfo, nothing is shown or requested. This override does not call super, so
        // the inherited callback field stays unset, and setData gets the callback parameter
        // directly.
        if (appInfo != null) {
            // Row order fixes the indices used in onMessageEvent: 0 is event 673, 1 is 625 and 2 is
            // 657. Reordering or inserting rows needs onMessageEvent updated to match.
            LinkedList<KeyValueItem> items = new LinkedList<KeyValueItem>();
            KeyValueItem launchItem = new KeyValueItem(getString(R.string.app_security_label_launch));
            // The pending text stays until a reply for this row arrives.
            launchItem.value = "正在检测...";
            launchItem.type = 673;
            launchItem.isNotifyView = true;
            items.add(launchItem);
            KeyValueItem malwareItem = new KeyValueItem(getString(R.string.app_security_label_malware));
            malwareItem.value = "正在检测...";
            malwareItem.type = 625;
            malwareItem.isNotifyView = true;
            items.add(malwareItem);

            KeyValueItem permissionItem = new KeyValueItem(getString(R.string.app_security_label_permission));
            permissionItem.value = "正在检测...";
            permissionItem.type = 657;
            permissionItem.isNotifyView = true;
            items.add(permissionItem);
            // Rows are set before the requests go out, so onMessageEvent can find them by index
            // whenever a reply arrives.
            setData(items, callback);

            // Requests go out in the order malware, permission, launch. This order is free, since
            // replies are matched by event rather than by arrival.
            Request.Builder malwareRequest = new Request.Builder();
            malwareRequest.key = "app_manager:app_secure";
            malwareRequest.event = 625;
            malwareRequest.params = new Object[]{appInfo};
            malwareRequest.ignoreSame = false;
            RequestManager.getInstance().submit(malwareRequest);
            Request.Builder permissionRequest = new Request.Builder();
            permissionRequest.key = "app_manager:app_secure";
            permissionRequest.event = 657;
            permissionRequest.params = new Object[]{appInfo};
            permissionRequest.ignoreSame = false;
            RequestManager.getInstance().submit(permissionRequest);
            Request.Builder launchRequest = new Request.Builder();
            launchRequest.key = "app_manager:app_secure";
            launchRequest.event = 673;
            launchRequest.params = new Object[]{appInfo};
            launchRequest.ignoreSame = false;
            RequestManager.getInstance().submit(launchRequest);
        }
    }

    @Override
    public final boolean onMessageEvent(MessageEvent message) {
        if ("app_manager:app_secure".equals(message.key)) {
            switch (message.what) {
                case 625:
                    applySecurityResult((KeyValueItem) items.get(1), message);
                    break;
                case 657:
                    applySecurityResult((KeyValueItem) items.get(2), message);
                    break;
                case 673:
                    applySecurityResult((KeyValueItem) items.get(0), message);
                    break;
            }
        }
        return false;
    }

    /**
     * The value shown is ret.message when non-empty, else a fixed label for type 0, 1 or 2, else
     * ret.message as it is. Example: type 2 with an empty message gives the third label; type 5
     * with an empty message gives the empty message.
     */
    public final void applySecurityResult(final KeyValueItem item, MessageEvent message) {
        if (1 == message.result) {
            SecureInfo ret = message.getArg(SecureInfo.class, -1);
            item.isNotifyView = false;
            // The SecureInfo is kept on the row under tag_def_key, where onItemClicked reads it
            // back.
            item.tags.put("tag_def_key", ret);
            item.isChecked = true;
            item.value = !TextUtils.isEmpty(ret.message) ? ret.message :
                    0 == ret.type ? "安全" : (1 == ret.type) ? "警告" : (2 == ret.type) ? "危险" : ret.message;
        } else {
            // On failure only the value changes; isNotifyView stays true and no SecureInfo is
            // stored.
            item.value = "检测失败";
        }
        // indexOf gives the row's current position for the change notice.
        adapter.notifyItemChanged(items.indexOf(item));
    }

    @Override
    public final boolean onItemClick(View v, ListItem item, int itemPos) {
        // Returns true whatever onItemClicked decides. This class's onItemClicked shows no toast,
        // unlike the base.
        onItemClicked((KeyValueItem) item);
        return true;
    }

    @Override
    public final boolean onItemLongClick(View v, ListItem item, int itemPos) {
        KeyValueItem keyValueItem = (KeyValueItem) item;
        // False leaves the long press unconsumed, and no copy happens.
        return false;
    }

    @Override
    public final boolean onItemClicked(KeyValueItem item) {
        boolean isHandled = false;

        // Only the row of type 657 has its own click action. It opens the system permission
        // manager for the shown app by explicit component.
        switch (item.type) {
            case 657:
                Context ctx = getContext();
                final Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_PACKAGE_NAME, appInfo.packageName);
                // Explicit component of the system permission controller. If it cannot be started,
                // the exception is logged and the row still counts as handled.
                intent.setComponent(new ComponentName("com.android.permissioncontroller",
                        "com.android.packageinstaller.permission.ui.ManagePermissionsActivity"));
                try {
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    app.util.LibUtils.printStackTrace(e);
                }
                isHandled = true;
                break;
        }

        if (isHandled) return true;

        // Other rows read the SecureInfo stored by applySecurityResult, which is null until a
        // successful reply.
        SecureInfo info = ((SecureInfo) item.tags.get("tag_def_key"));
        return true;
    }

    @Override
    public final boolean copyItemValue(KeyValueItem item) {
        // Copying is turned off for this tab.
        return false;
    }
}
