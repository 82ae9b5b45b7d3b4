/*
 * Option-menu callback for the cache manager screen: picking the first option asks the owning
 * fragment to show a delete confirmation dialog tagged "delete_item", so the answer can be matched
 * to this request.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import option.OptionDialog;
import org.ixrotor.dike.app.ixralor.R;

public final class CacheDeleteListener implements OptionDialog.OptionListener {
    public final CacheManagerFragment.CacheEventListener owner;

    public CacheDeleteListener(CacheManagerFragment.CacheEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void onOptionSelected(int selection, String param) {
        // Only index 0 reacts; other selections and the param argument are ignored.
        if (selection == 0) {
            CacheManagerFragment fragment = owner.fragment;
            String title = fragment.getResources().getString(R.string.talneno_dialog_title_delete);
            String[] buttons = new String[]{"取消","确认"};
            fragment.showDialog(title, "是否要删除当前资源？", buttons, "delete_item");
        }
    }
}
