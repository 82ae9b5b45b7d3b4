/*
 * Passes each item click and long click, with its view, item and position, to the AListFragment
 * given at construction, and returns that fragment's boolean result unchanged.
 */
package app.ui.listener;

import android.view.View;

import item.ItemHolder;
import item.ListItem;

import java.util.Objects;

import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

// 将列表项的点击与长按转交给所属的列表片段处理
public final class FragmentItemListener implements ItemHolder.ItemListener<ListItem> {
    public final AListFragment listFragment;

    public  FragmentItemListener(AListFragment fragment){
        this.listFragment=fragment;
    }


    @Override
    public final boolean onItemLongClick(View view, ListItem item,int position){
       return listFragment.onItemLongClick(view,item,position);
    }

    @Override
    public final boolean onItemClick(View view, ListItem item, int position) {
        // A null fragment throws NullPointerException here, before the call.
        Objects.requireNonNull(listFragment);
        return listFragment.onItemClick(view, item, position);
    }
}
