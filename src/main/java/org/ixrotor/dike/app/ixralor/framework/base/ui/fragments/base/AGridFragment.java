/*
 * Lays the list fragment's recycler view out as a grid instead of a vertical list with a divider.
 * Subclasses supply configure(), which runs just before the grid layout manager is built.
 */
package org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import item.ListItem;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

public abstract class AGridFragment<VI extends ListItem> extends AListFragment<VI> {

    public abstract void configure();

    /**
     * Final, so subclasses cannot change the setup. Unlike the list version, it adds no divider
     * and does not call onRecyclerViewSetup.
     */
    @Override
    public final void setupRecyclerView(TRecyclerView rv) {
        rv.setFastScrollEnabled(false);
        rv.setHasFixedSize(true);

        Context context = getContext();

        //设置布局
        configure();
        // The grid always has three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rv.setLayoutManager(layoutManager);

        //设置适配器
        adapter.attachTo(rv);
        //设置请求器
        loader.init();
        //设置加载器
        loader.attach(rv);
    }
}
