/*
 * Holds the item list, a table from view type to holder class, and the objects handed to each
 * holder, and builds row views for the list adapters. getItemViewType reads an item's viewType,
 * and onCreateViewHolder looks up the class registered for that type. It then creates the holder
 * by reflection, wires it up with the inflated row view, and wraps both in the ListView or
 * RecyclerView holder type chosen by mode.
 */
package recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.List;

import item.ItemHolder;
import item.ListItem;

/**
 * Data side shared by the list adapters: the items, the holder class registered for each view
 * type, and creation of a row view with its holder.
 */
public final class MultiTypeAdapter {
    /** onCreateViewHolder mode for a ListView row (app.list.ItemViewHolder). */
    public static final int MODE_LIST = 1;
    /** onCreateViewHolder mode for a RecyclerView row (app.ui.decor.ItemViewHolder). */
    public static final int MODE_RECYCLER = 2;

    public Context context;
    public Object owner;
    public List<? extends ListItem> items;
    public SparseArray<Class<? extends ItemHolder>> holderClasses;
    public ItemHolder.ItemListener listener;

    public MultiTypeAdapter(Context context, Object owner, List<? extends ListItem> items,
                            SparseArray<Class<? extends ItemHolder>> holderClasses, ItemHolder.ItemListener listener) {
        this.context = context;
        this.owner = owner;
        this.items = items;
        this.holderClasses = holderClasses;
        this.listener = listener;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Returns null for a position outside the list. */
    public ListItem getItem(int position) {
        // Returns null for a negative position or one past the end, including when items is null.
        return position >= 0 && position < getItemCount() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever items move.
        return position;
    }

    public int getItemViewType(int position) {
        // Unlike getItem, this does no bounds or null check, so a bad position or a null list
        // throws.
        return items.get(position).viewType;
    }

    /**
     * Returns null when no holder class is registered for viewType.
     */
    @SuppressWarnings("unchecked")
    public ItemViewHolderCallback onCreateViewHolder(ViewGroup parent, int mode, int viewType) {
        Class<? extends ItemHolder> holderClass = holderClasses == null ? null : holderClasses.get(viewType);
        if (holderClass == null) {
            return null;
        }
        ItemHolder holder;
        try {
            Constructor<? extends ItemHolder> ctor;
            Class<?> outer = holderClass.getEnclosingClass();
            // A non-static inner holder class needs its enclosing instance as the constructor's
            // argument. owner is passed for it, so owner must be an instance of that outer class.
            if (outer != null && !Modifier.isStatic(holderClass.getModifiers())) {
                ctor = holderClass.getDeclaredConstructor(outer);
                ctor.setAccessible(true);
                holder = ctor.newInstance(owner);
            } else {
                ctor = holderClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                holder = ctor.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            // A missing constructor, or one that throws, ends up here as an
            // IllegalArgumentException rather than a null return.
            throw new IllegalArgumentException("cannot create holder " + holderClass.getName(), e);
        }
        // These fields are set before getLayoutId and onViewCreated run, so both can use them.
        holder.context = parent.getContext();
        holder.owner = owner;
        holder.listener = listener;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutId(), parent, false);
        holder.itemView = itemView;
        // The holder itself receives the row's click and long-click events.
        itemView.setOnClickListener(holder);
        itemView.setOnLongClickListener(holder);
        holder.onViewCreated(itemView);
        // Any mode other than MODE_LIST, not only MODE_RECYCLER, gives the RecyclerView holder.
        return MODE_LIST == mode ? new app.list.ItemViewHolder(itemView, holder)
                : new app.ui.decor.ItemViewHolder(itemView, holder);
    }
}
