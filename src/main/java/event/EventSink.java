/*
 * Drives one screen's list. init builds the adapter over the items list, then attachView wires it
 * to the RecyclerView and asks the callback for the first items, which it hands back through
 * addItems. init has to run after holderFactory is set and before attachView, which uses
 * listAdapter. Row clicks and long presses are passed back to the callback.
 */
package event;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.DividerDecoration;
import app.ui.decor.SectionIndexAdapter;
import item.ItemHolder;
import item.ListItem;

import org.ixrotor.dike.app.ixralor.R;

/**
 * List controller of a screen: owns the items and their adapter, finds the list in the screen's
 * view (R.id.id_fragment_base_rv), asks holderFactory for the first items, and hands row clicks
 * (bindItem, with the clicked view) and long presses back to it. emit redraws the row of an item.
 */
public class EventSink<T extends ListItem> implements ItemHolder.ItemListener<T> {
    public int spacing;
    public int dividerColor;
    public ItemCallback<T> holderFactory;
    public final List<T> items = new ArrayList<>();
    public SectionIndexAdapter listAdapter;
    public RecyclerView recyclerView;

    public void init() {
        listAdapter = new SectionIndexAdapter(holderFactory.getContext(), this, items,
                holderFactory.getHolderTypes(), this);
        listAdapter.options.tag = holderFactory.getTag();
    }

    public void attachView(View root) {
        recyclerView = root.findViewById(R.id.id_fragment_base_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(spacing, dividerColor));
        listAdapter.attachTo(recyclerView);
        // The default Option has a limit of Integer.MAX_VALUE, so the first load asks for no
        // bound.
        holderFactory.loadItems(new Option.Builder().build());
    }

    /** Appends the items not shown yet, at most option.limit of them. */
    public void addItems(List<T> list, Option option) {
        int added = 0;
        for (T item : list) {
            // The limit counts only new items: with limit 2 and the list [a, b, c] where a is
            // already shown, b and c are added.
            if (added >= option.limit) {
                break;
            }
            // contains uses equals, so ListItem's equals decides what counts as already shown;
            // each check scans the whole list.
            if (!items.contains(item)) {
                items.add(item);
                added++;
            }
        }
        // One full refresh per call, and none when nothing was added or init has not run yet.
        if (added > 0 && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void emit(T item) {
        int index = items.indexOf(item);
        // Items that are not in the list are ignored.
        if (index >= 0 && listAdapter != null) {
            listAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public boolean onItemClick(View v, T item, int position) {
        holderFactory.bindItem(v, item);
        // Every row click is reported as handled.
        return true;
    }

    @Override
    public boolean onItemLongClick(View v, T item, int position) {
        return holderFactory.onItemLongClick(item);
    }

    public interface ItemCallback<T> {
        String getTag();

        SparseArray<Class<? extends ItemHolder>> getHolderTypes();

        void bindItem(View holderView, T item);

        void loadItems(Option option);

        Context getContext();

        default boolean onItemLongClick(T item) {
            return false;
        }
    }

    public static final class Option {
        public final int limit;

        public Option(Builder builder) {
            this.limit = builder.limit;
        }

        public static final class Builder {
            public int limit = Integer.MAX_VALUE;

            public Option build() {
                return new Option(this);
            }
        }
    }
}
