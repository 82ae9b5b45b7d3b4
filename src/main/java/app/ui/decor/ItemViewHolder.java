package app.ui.decor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import item.ItemHolder;
import recycler.ItemViewHolderCallback;

/**
 * Joins a RecyclerView holder to the ItemHolder that binds it. SectionIndexAdapter requires
 * binding non-null.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements ItemViewHolderCallback {
    public ItemHolder binding;

    public ItemViewHolder(@NonNull View itemView, @NonNull ItemHolder binding) {
        super(itemView);
        this.binding = binding;
    }
}
