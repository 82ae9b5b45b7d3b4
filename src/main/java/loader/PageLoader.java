package loader;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging state of a list: the search keyword and request params, and the attached list.
 * refresh() starts again from the first page and asks the listener to load it.
 */
public class PageLoader {
    public Context context;
    public RecyclerView recyclerView;
    public String keyword;
    public Object params;
    public int page;
    public OnLoadListener listener;

    public PageLoader(Context context) {
        this.context = context;
    }

    public void init() {
        page = 0;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void refresh() {
        page = 0;
        if (listener != null) {
            listener.onLoad(this, page);
        }
    }

    public interface OnLoadListener {
        void onLoad(PageLoader loader, int page);
    }
}
