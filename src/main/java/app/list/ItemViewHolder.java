/*
 * Pairs a row view with the ItemHolder that binds data into it; RecyclingListAdapter stores it as
 * the view's tag.
 */
package app.list;

import android.view.View;

import item.ItemHolder;
import recycler.ItemViewHolderCallback;

public final class ItemViewHolder implements ItemViewHolderCallback {
    public View view;
    public ItemHolder presenter;

    public ItemViewHolder(View view, ItemHolder presenter) {
        this.view = view;
        this.presenter = presenter;
    }

}
