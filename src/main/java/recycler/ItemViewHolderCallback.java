package recycler;

/**
 * What MultiTypeAdapter.onCreateViewHolder returns: a row view paired with its item.ItemHolder
 * (app.list.ItemViewHolder for ListView, app.ui.decor.ItemViewHolder for RecyclerView).
 */
public interface ItemViewHolderCallback {
}
