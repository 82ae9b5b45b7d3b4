package adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.SectionIndexAdapter;

import item.ItemHolder;
import item.ListItem;

import org.ixrotor.dike.app.ixralor.R;

/**
 * List controller of the countdown home: asks its callback for data (start, and update through
 * the controller), shows what is submitted in the content view's id_fragment_base_rv list with
 * the callback's holder types, rows spacing pixels apart on the color background, and passes row
 * taps to the callback. A list view attached again (the screen came back) asks for fresh data.
 */
public final class EventSink<T extends ListItem> {
    public int spacing;
    public int color;
    public Callback<T> callback;

    private final List<T> items = new ArrayList<>();
    private SectionIndexAdapter adapter;
    private boolean attached;
    private final Controller controller = new Controller() {
        @Override
        public void update(Config config) {
            callback.onRefresh(config);
        }
    };

    public void start() {
        controller.update(new Config.Builder().build());
    }

    public void attach(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.id_fragment_base_rv);
        if (adapter == null) {
            adapter = new SectionIndexAdapter(callback.getContext(), callback, items, callback.getViewTypes(),
                    new ItemHolder.ItemListener<T>() {
                        @Override
                        public boolean onItemClick(View v, T item, int position) {
                            callback.onItemClick(v, item);
                            return true;
                        }

                        @Override
                        public boolean onItemLongClick(View v, T item, int position) {
                            return false;
                        }
                    });
            adapter.options.tag = callback.getTag();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setBackgroundColor(color);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, 0);
            }
        });
        adapter.attachTo(recyclerView);
        if (attached) {
            controller.update(new Config.Builder().build());
        }
        attached = true;
    }

    /** Replaces the rows (a null list empties them); position -1 redraws the whole list. */
    public void submit(List<T> list, Config config) {
        items.clear();
        if (list != null) items.addAll(list);
        if (adapter == null) return;
        if (config.position < 0) adapter.notifyDataSetChanged();
        else adapter.notifyItemChanged(config.position);
    }

    public Controller getController() {
        return controller;
    }

    public interface Callback<T> {
        Context getContext();

        void onItemClick(View v, Object data);

        SparseArray<Class<? extends ItemHolder>> getViewTypes();

        String getTag();

        void onRefresh(Config config);
    }

    public interface Controller {
        void update(Config config);
    }

    /** Which rows a refresh or submit concerns: a position, or -1 for all. */
    public static final class Config {
        public final int position;

        public Config(Builder builder) {
            position = builder.position;
        }

        public static final class Builder {
            public int position = -1;

            public Config build() {
                return new Config(this);
            }
        }
    }
}
