package item;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Binds one row. The adapter creates one holder per row view from its class (a nested non-static
 * holder gets the adapter owner as its outer instance), inflates getLayoutId(), calls
 * onViewCreated once, then bind for every item shown. Taps and long presses on the row go to the
 * listener with the item and position last bound.
 */
public abstract class ItemHolder<T extends ListItem> implements View.OnClickListener, View.OnLongClickListener {
    public Context context;
    public Object owner;
    public String tag;
    public View itemView;
    public ItemListener<T> listener;
    public T item;
    public int position;

    public abstract int getLayoutId();

    public void onViewCreated(View itemView) {
    }

    public abstract void onBind(T item, int position, int count);

    public void onBind(T item, int position, int count, List<Object> payloads) {
        onBind(item, position, count);
    }

    public final void bind(T item, int position, int count) {
        bind(item, position, count, null);
    }

    public final void bind(T item, int position, int count, List<Object> payloads) {
        this.item = item;
        this.position = position;
        onBind(item, position, count, payloads);
    }

    @SuppressWarnings("unchecked")
    public final <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, item, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onItemLongClick(v, item, position);
    }

    public interface ItemListener<T> {
        boolean onItemClick(View v, T item, int position);

        boolean onItemLongClick(View v, T item, int position);
    }
}
