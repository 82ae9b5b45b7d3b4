/*
 * Base for detail tabs drawn as key-value rows, all bound by KeyValueHolder. A tap goes to
 * onItemClicked, which by default only shows a toast suggesting a long press. A long press goes to
 * copyItemValue, which puts the row's value on the clipboard and confirms with a toast. Subclasses
 * change either step by overriding those two methods.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import item.KeyValueItem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import item.ItemHolder;
import item.ListItem;

import app.common.MessageSink;

import holder.KeyValueHolder;

import org.ixrotor.dike.app.ixralor.R;

public abstract class BaseAppDetailKeyValueFragment extends BaseAppDetailFragment {

    public boolean copyItemValue(KeyValueItem item) {
        // The clipboard service comes from the application context, while the toast uses the
        // fragment's context.
        Context context = getContext().getApplicationContext();
        String info = item.value;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, info));
        new MessageSink(getContext(), getString(R.string.toast_copied), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onItemClick(View v, ListItem item, int itemPos) {
        return onItemClicked((KeyValueItem) item);
    }

    @Override
    public boolean onItemLongClick(View v, ListItem item, int itemPos) {
        return copyItemValue((KeyValueItem) item);
    }

    public boolean onItemClicked(KeyValueItem item) {
        new MessageSink(getContext(), getString(R.string.toast_long_press_to_copy), Toast.LENGTH_SHORT).show();
        // Returns false after the hint, so a tap is reported as not handled.
        return false;
    }

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> vhs = new SparseArray<Class<? extends ItemHolder>>();
        // Only view type 0 is mapped, to KeyValueHolder.
        vhs.put(0, KeyValueHolder.class);
        return vhs;
    }
}
