/*
 * Forwards click and long-click events for a list item to the wrapped list fragment, and returns
 * the fragment's own boolean result unchanged.
 */
package app.fragment.adapter;

import android.view.View;

import item.ItemHolder;
import item.ListItem;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

public final class FragmentItemListener implements ItemHolder.ItemListener<ListItem> {
    public final AListFragment fragment;

    public FragmentItemListener(AListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemClick(View v, ListItem listItem, int pos) {
        return fragment.onItemClick(v, listItem, pos);
    }

    @Override
    public boolean onItemLongClick(View v, ListItem listItem, int pos) {
        return fragment.onItemLongClick(v, listItem, pos);
    }
}
