/*
 * Base for fragments that show a list of VI items in a TRecyclerView. onPrepare creates the page
 * loader, the items list and a SectionIndexAdapter built over that list. onInitView, at position
 * 0, finds the recycler view, wires the layout, divider, adapter and loader onto it, and sends a
 * refresh request to the subclass's requestData. The subclass hands results back through setData,
 * which replaces items and notifies the adapter. search clears items and restarts the loader.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import loader.PageLoader;

import item.ListItem;
import item.ItemHolder;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.ui.decor.DividerDecoration;
import app.ui.decor.SectionIndexAdapter;

import app.fragment.adapter.FragmentItemListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.ixrotor.dike.app.ixralor.R;

public abstract class AListFragment<VI extends ListItem> extends BaseFragment {

    public PageLoader loader;

    /**
     * Created in onPrepare and passed to the adapter, so setData and search must notify the
     * adapter after they change it.
     */
    public LinkedList<VI> items;

    public SectionIndexAdapter adapter;

    public TRecyclerView recyclerView;

    /**
     * The default does not handle the click and returns false; subclasses override it to act on an
     * item.
     */
    public boolean onItemClick(View v, VI item, int position) {
        return false;
    }

    public boolean onItemLongClick(View v, VI item, int position) {
        return false;
    }

    @Override
    public void onPrepare(Bundle savedInstanceState) {
        // onPrepare must run before onInitView, because setupRecyclerView dereferences adapter and
        // loader.
        loader = new PageLoader(getContext());
        items = new LinkedList<>();

        //创建适配器
        SparseArray<Class<? extends ItemHolder>> itemTypes = getItemTypes();
        adapter = new SectionIndexAdapter(getContext(), this, items, itemTypes, new FragmentItemListener(this));
        // tag is the class name that BaseFragment.onCreate assigns.
        adapter.options.tag = tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list_common;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View root, int position) {
        // Only position 0 binds the recycler view and starts the first refresh; other positions
        // only reach onViewReady.
        if (0 == position) {
            recyclerView = root.findViewById(R.id.id_fragment_base_rv);
            setupRecyclerView(recyclerView);
            LoadRequest.Builder builder = new LoadRequest.Builder();
            builder.type = LoadRequest.TYPE_REFRESH;
            requestData(new LoadRequest(builder));
        }
        onViewReady(root, position);
    }

    public void onViewReady(View view, int position) {

    }

    public void onRecyclerViewSetup(TRecyclerView rv) {

    }

    /**
     * Order matters: the layout manager and decoration go on first, then the adapter is attached,
     * then the loader is initialised and attached, and finally subclasses get onRecyclerViewSetup.
     */
    public void setupRecyclerView(TRecyclerView rv) {
        rv.setFastScrollEnabled(false);
        rv.setHasFixedSize(true);

        Context context = getContext();

        //设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        //设置分隔线
        getActivity();
        rv.addItemDecoration(new DividerDecoration(1, 0xFFCCCCCC));
        //设置适配器
        adapter.attachTo(rv);
        //设置加载器
        loader.init();
        loader.attach(rv);
        //设置完成
        onRecyclerViewSetup(rv);
    }

    public final void search(String keyword) {
        // Taken before the clear, so the adapter is notified only if rows that were on screen were
        // removed.
        boolean hasContent = items.size() > 0;
        items.clear();
        // A null or empty keyword keeps whatever keyword the loader already holds, and the refresh
        // then reuses it.
        if (!TextUtils.isEmpty(keyword)) {
            loader.keyword = keyword;
            loader.setParams(loader.params);
        }
        loader.refresh();
        if (hasContent) {
            adapter.notifyDataSetChanged(); //update immediate
        }
    }

    public abstract void requestData(LoadRequest request);

    public abstract SparseArray<Class<? extends ItemHolder>> getItemTypes();

    /**
     * A null result or null request is ignored. Only TYPE_REFRESH is acted on, and any other type
     * leaves items as they are. For example, 5 items refreshed with a 3-item result end as those 3
     * items, followed by a full notify.
     */
    public final void setData(List<VI> result, LoadRequest request) {
        if ((null == result) || (null == request)) {
            return;
        }

        int size = items.size();

        if (LoadRequest.TYPE_REFRESH == request.type) {
            if (size > 0) {
                items.clear();
            }
            // An empty refresh result leaves items cleared.
            items.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Final; it drops the recycler view reference so the fragment does not hold the destroyed
     * view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        //for destroy correctly
        recyclerView = null;
    }


    /**
     * Equality and hashCode depend only on type.
     */
    public final static class LoadRequest {

        public static final int TYPE_REFRESH = -1;

        public int type;

        public LoadRequest(Builder builder) {
            this.type = builder.type;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (LoadRequest.class != o.getClass())) {
                return false;
            }

            LoadRequest that = (LoadRequest) o;

            return (type == that.type);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(type);
        }

        public final static class Builder {

            public int type = TYPE_REFRESH; //load type

            public Builder() {
            }
        }
    }
}
