/*
 * Holds a screen's title bar and reports clicks on its left and right buttons to one listener.
 * bindView must run first: it records the root, empties the view cache and attaches this object as
 * click listener. findView then looks views up below that root on demand and caches them by id,
 * and setTitle uses it to fill the label.
 */
package title;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.ixrotor.dike.app.ixralor.R;

/**
 * The title bar of a screen: its label and buttons, looked up once and cached, with clicks handed
 * to the listener.
 */
public final class TitleBar implements View.OnClickListener {

    public TitleBarListener listener;
    public final SparseArray<View> views = new SparseArray<>();
    private View rootView;

    public void bindView(View root) {
        rootView = root;
        // Views cached from an earlier root are dropped, so findView cannot return them.
        views.clear();
        for (int id : new int[]{R.id.id_base_title_left_btn, R.id.id_base_title_right_btn}) {
            View button = root.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setTitle(String title) {
        TextView label = findView(R.id.id_base_title_label_tv, TextView.class);
        if (label != null) {
            label.setText(title);
        }
    }

    public <T extends View> T findView(int id, Class<T> cls) {
        View view = views.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        // A view of the wrong class, or one still missing, yields null instead of a
        // ClassCastException.
        return cls.isInstance(view) ? cls.cast(view) : null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTitleBarViewClicked(v);
        }
    }

    public interface TitleBarListener {
        void onTitleBarViewClicked(View view);
    }
}
