package app.ui.decor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;
import recycler.ItemViewHolderCallback;

/**
 * Joins a RecyclerView holder to the BaseViewHolder that binds it. SectionIndexAdapter requires
 * binding non-null.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements ItemViewHolderCallback {
    public BaseViewHolder binding;

    public ItemViewHolder(@NonNull View itemView, @NonNull BaseViewHolder binding) {
        super(itemView);
        this.binding = binding;
    }
}
