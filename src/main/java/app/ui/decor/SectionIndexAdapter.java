/*
 * Adapts a MultiTypeAdapter to a RecyclerView and adds section indexing and fast-scroll percent
 * text. Counts, view types, ids and items all come from dataSource. Creating a row asks dataSource
 * for a holder, which must be an ItemViewHolder, stamps it with options.tag and records its height
 * per view type in createdHeights. Binding shrinks rows of disabled items to height 0 and saves
 * their old height in the item's extras. Once the item is enabled again, binding restores that
 * saved height, or else the created height. Section lookups scan the items in order, matching each
 * item's key.key against the sections array with equals.
 */
package app.ui.decor;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fastscroll.ScrollIndicator;
import item.ItemHolder;
import item.ListItem;
import recycler.ItemViewHolderCallback;
import recycler.KeyedValue;
import recycler.MultiTypeAdapter;

import java.util.List;
import java.util.Objects;

public final class SectionIndexAdapter extends RecyclerView.Adapter implements ScrollIndicator.TextProvider, SectionIndexer {

    /**
     * Default section labels: the 26 letters plus "#", matched by equals against item keys.
     */
    public static final String[] ALPHABET = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    public MultiTypeAdapter dataSource;

    /**
     * Labels that getPositionForSection and getSectionForPosition match against; if null, both
     * return 0.
     */
    public Object[] sections = ALPHABET;

    /**
     * Chooses the default layout params in onCreateViewHolder; the constructor sets 2, which gives
     * full-width rows with wrap-content height.
     */
    public int orientation;

    /** tag is handed to every holder created (the owning fragment's tag). */
    public final Options options = new Options();

    /** Row height of each view type as created, before any row is collapsed. */
    public final SparseIntArray createdHeights = new SparseIntArray();

    /**
     * A null RecyclerView is ignored. For a GridLayoutManager, the span lookup is installed before
     * the adapter is set, so every item takes one span, and a position whose getItem is null fails
     * with NullPointerException.
     */
    public final void attachTo(final RecyclerView recyclerView) {
        if (null != recyclerView) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                ((GridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int i) {
                        Objects.requireNonNull(getItem(i));
                        return 1;
                    }
                });
            }

            recyclerView.setAdapter(this);
        }
    }

    @Override
    public final void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        // Only checks that the holder has a binding; a holder of any other type fails the cast.
        ItemViewHolder vh = (ItemViewHolder) holder;
        Objects.requireNonNull(vh.binding);
    }

    @Override
    public final void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        Objects.requireNonNull(vh.binding);
    }


    public final void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @Nullable List<Object> payloads) {
        ListItem item = getItem(position);

        // A disabled item is never passed to its binding; only its row height changes.
        if (!item.enabled) {
            // Remember the current height so it can be restored once the item is enabled again; a
            // row already collapsed has no height of its own to remember.
            Object obj = holder.itemView.getLayoutParams().height;
            // The cast unboxes the stored Integer. Example: a 120 px row saves ori_height 120 and
            // gets height 0; binding it again while still disabled reads 0 and keeps the saved
            // 120.
            if (0 != (int) obj) item.extras.put("ori_height", obj);
            holder.itemView.getLayoutParams().height = 0;
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            // The saved height may be a String, parsed with the height below as fallback, or a
            // Number. With no saved value the row gets the height its type was created with, as it
            // may have been collapsed for a disabled item before.
            Object savedHeight = item.extras.get("ori_height");
            // Falls back to the current height when no holder of this type was recorded. Example:
            // a type created at 96 with no saved value gets 96, a saved "120 " gives 120, and
            // "abc" leaves 96.
            int height = createdHeights.get(holder.getItemViewType(), holder.itemView.getLayoutParams().height);
            if (null != savedHeight) {
                if (savedHeight instanceof String) {
                    try {
                        height = Integer.parseInt(savedHeight.toString().trim());
                    } catch (NumberFormatException ignored) {
                    }
                } else if (savedHeight instanceof Number)
                    height = ((Number) savedHeight).intValue();
            }
            lp.height = height;

            // Binds the item read from dataSource, together with the total count; payloads is null
            // when reached through the two-argument onBindViewHolder.
            holder.binding.bind(dataSource.getItem(position), position, dataSource.getItemCount(), payloads);
        }
    }

    /**
     * Returns the first position whose key equals the section label. Example: with keys A, A, C,
     * section index 2 ("C") gives 2. An index past the end, or no matching item, gives 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int position = 0;
        if (sections != null && sectionIndex < sections.length) {
            int itemCount = getItemCount();

            for (int i = 0; i < itemCount; i++) {
                ListItem item = getItem(i);
                KeyedValue key = item.key;
                if (null != key) {
                    if (sections[sectionIndex].equals(key.key)) {
                        position = i;
                        break;
                    }
                }
            }
        }


        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Items without a key, and keys that are not in sections, report section 0, the same as
        // the first label.
        ListItem item = getItem(position);
        KeyedValue sect = item.key;
        int sectionIndex = 0;
        if (sections != null && null != sect) {
            for (int i = 0; i < sections.length; i++) {
                if (sections[i].equals(sect.key)) {
                    sectionIndex = i;
                    break;
                }
            }
        }

        return sectionIndex;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public CharSequence getPercentText(int position) {
        // Integer math over the 1-based position. Example: position 4 of 10 items gives 100*5/10 =
        // "50", and the last item always gives "100".
        return String.valueOf(100 * (position + 1) / getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ItemViewHolder) holder, position, null);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        onBindViewHolder((ItemViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // MODE_RECYCLER asks dataSource for a recycler-style holder; null means no holder class is
        // mapped to viewType.
        ItemViewHolderCallback holder = dataSource.onCreateViewHolder(parent, MultiTypeAdapter.MODE_RECYCLER, viewType);

        if (holder == null) {
            throw new IllegalArgumentException(
                    "The viewType[" + viewType + "] not found,Please make sure you put the viewType[" + viewType + "] into adapter ViewHolder map"
            );
        }

        if (!(holder instanceof ItemViewHolder)) {
            throw new IllegalArgumentException("holder should instance of TRecyclerViewHolder but it's " + holder.getClass());
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.binding.tag = options.tag;
            View itemView = viewHolder.itemView;

            // Only views inflated without params get defaults: full width and wrap-content height
            // when orientation is 2, otherwise wrap-content width and full height.
            if (itemView.getLayoutParams() == null) {
                ViewGroup.LayoutParams params = 2 == orientation ?
                        (new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        : (new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.setLayoutParams(params);
            }
            // Written for every created holder, so the latest holder of a type sets the fallback
            // height used when its rows are re-enabled.
            createdHeights.put(viewType, itemView.getLayoutParams().height);

            return viewHolder;
        }
    }

    public int getItemViewType(int position) {
        return dataSource.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataSource.getItemCount();
    }

    /** Returns null for a position outside the list. */
    public ListItem getItem(int position) {
        return dataSource.getItem(position);
    }

    public long getItemId(int position) {
        return dataSource.getItemId(position);
    }

    /**
     * All item and holder arguments go straight to the MultiTypeAdapter that backs every count and
     * lookup.
     */
    public SectionIndexAdapter(Context context, Object owner, List<? extends ListItem> list, SparseArray<Class<? extends ItemHolder>> holderClasses, ItemHolder.ItemListener listener) {
        this.dataSource = new MultiTypeAdapter(context, owner, list, holderClasses, listener);
        this.orientation = 2;
    }

    public static final class Options {
        public String tag;
    }
}
