/*
 * Adapts a MultiTypeAdapter to the ListView BaseAdapter API, passing counts, ids, items and view
 * types straight to dataManager. getView rebinds convertView when the holder class in its tag
 * matches the class registered for the requested view type. Otherwise it parks the view in
 * recycledViews under its holder class name, then takes a parked view of the wanted class or
 * builds a new one. Every view it builds gets its ItemViewHolder as tag, and getView relies on
 * that tag on later calls.
 */
package app.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import item.ItemHolder;
import item.ListItem;
import recycler.ItemViewHolderCallback;
import recycler.MultiTypeAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

public final class RecyclingListAdapter extends BaseAdapter {

    /**
     * Maps a holder class name to a queue of detached views built for that class, so views of one
     * type can be reused after ListView hands back a view of another type.
     */
    public HashMap recycledViews = new HashMap<>();
    public MultiTypeAdapter dataManager;

    public RecyclingListAdapter(Context context, List<ListItem> list, SparseArray<Class<? extends ItemHolder>> listItemHolders) {
        dataManager = new MultiTypeAdapter(context, context, list, listItemHolders, null);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ListItem listItem = dataManager.getItem(position);
        ItemViewHolder newViewHolder = null;
        if (convertView == null) {
            ItemViewHolder pendingViewHolder = null;
            ItemHolder presenterHolder;
            ItemViewHolderCallback itemViewHolder = dataManager.onCreateViewHolder(parent, MultiTypeAdapter.MODE_LIST, viewType);
            if (itemViewHolder == null || !(itemViewHolder instanceof ItemViewHolder)) {
                presenterHolder = null;
            } else {
                pendingViewHolder = (ItemViewHolder) itemViewHolder;
                presenterHolder = pendingViewHolder.presenter;
            }
            // If creation fails or yields something other than an ItemViewHolder, null is
            // returned, since convertView is null on this branch.
            if (null == pendingViewHolder) {
                return convertView;
            }
            convertView = pendingViewHolder.view;
            presenterHolder.bind(listItem, position, getCount());
            newViewHolder = pendingViewHolder;
        } else {
            // Assumes every recycled view carries the ItemViewHolder tag set below when it was
            // built.
            ItemViewHolder currentViewHolder = (ItemViewHolder) convertView.getTag();
            ItemHolder holder = currentViewHolder.presenter;
            // 如果已经有View了，而ItemView类型刚好就是传进来的viewType直接用
            if (holder.getClass().getName().equals(dataManager.holderClasses.get(viewType).getName())) {
                holder.bind(listItem, position, getCount());
                return convertView;
            } else {
                // Return的viewType和目标viewType不同，把view扔到缓存表里，不要了
                Queue<View> reusableViews = (Queue<View>) recycledViews.get(holder.getClass().getName());
                if (reusableViews == null) {
                    reusableViews = new LinkedList<>();
                    recycledViews.put(holder.getClass().getName(), reusableViews);
                }
                // The mismatched view is parked before the lookup below, so it stays available for
                // a later position of its own type.
                reusableViews.offer(convertView);

                // 看看跟目标viewtype相同的view缓存中有没有，有的话直接使用
                reusableViews = (Queue<View>) recycledViews.get(dataManager.holderClasses.get(viewType).getName());
                if (reusableViews != null && reusableViews.size() > 0) {
                    // A parked view already carries its tag, so it is bound and returned without
                    // setTag.
                    convertView = reusableViews.poll();
                    ((ItemViewHolder) convertView.getTag()).presenter.bind(listItem, position, getCount());
                    return convertView;
                }

                //没有自己的缓存，就要创建一个新的view
                ItemViewHolder pendingViewHolder2 = null;
                ItemHolder presenterHolder2 = null;
                ItemViewHolderCallback itemViewHolder2 = dataManager.onCreateViewHolder(parent, MultiTypeAdapter.MODE_LIST, viewType);
                if (itemViewHolder2 != null && itemViewHolder2 instanceof ItemViewHolder) {
                    pendingViewHolder2 = (ItemViewHolder) itemViewHolder2;
                    presenterHolder2 = pendingViewHolder2.presenter;
                }
                if (null == pendingViewHolder2) {
                    // On failure convertView is taken back out of the queue it was parked in and
                    // returned as it is.
                    ((Queue<View>) recycledViews.get(holder.getClass().getName())).remove(convertView);
                    return convertView;
                }
                convertView = pendingViewHolder2.view;
                presenterHolder2.bind(listItem, position, getCount());
                newViewHolder = pendingViewHolder2;
            }
        }

        // The tag is what lets later calls find the presenter and its class for reuse decisions.
        convertView.setTag(newViewHolder);
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        MultiTypeAdapter controller = dataManager;
        Objects.requireNonNull(controller);
        // Positions outside the list are reported as disabled instead of throwing.
        return position >= 0 && position < controller.getItemCount() ? controller.items.get(position).enabled : false;
    }

    @Override
    public final int getCount() {
        return dataManager.getItemCount();
    }

    @Override
    public final Object getItem(int position) {
        return dataManager.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return dataManager.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return dataManager.getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        // View types are counted as registered holder classes, or 0 when none are registered.
        return dataManager.holderClasses != null ? dataManager.holderClasses.size() : 0;
    }
}
