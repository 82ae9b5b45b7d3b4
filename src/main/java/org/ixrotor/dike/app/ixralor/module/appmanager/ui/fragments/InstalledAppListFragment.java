/*
 * Lists installed apps with a sidebar and sticky section headers. Once the page has been shown,
 * requestData asks RequestManager for the local apps under event 545. The reply either fills the
 * list through setData with the stored callback or shows a failure toast. onViewReady ties the
 * sidebar to the list, and onRecyclerViewSetup adds a StickyHeaderDecoration whose callback writes
 * each section title into a cached header view.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import item.ItemHolder;
import item.SectionHeader;

import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.ui.decor.StickyHeaderDecoration;

import java.util.List;

import holder.InstalledAppHolder;

import app.common.MessageSink;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;
import org.ixrotor.dike.app.ixralor.framework.base.ui.views.RecyclerViewSidebar;

import request.Request;
import request.RequestManager;

public class InstalledAppListFragment extends BaseAppListFragment {
    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_base_list_withsidebar;
    }

    @Override
    public final void requestData(AListFragment.LoadRequest callback) {
        // super keeps callback for the setData call in onMessageEvent.
        super.requestData(callback);
        // Not before the page is first shown (requestDataOnce).
        if (!hasDelivered) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.key = "app_manager:get_local_app";
        builder.receiver = getMessageReceiver();
        builder.ignoreSame = false;
        builder.interval = 500L;
        builder.priority = -1;
        builder.event = 545;
        RequestManager.getInstance().submit(builder);
    }

    @Override
    public final boolean onMessageEvent(MessageEvent message) {
        if ("app_manager:get_local_app".equals(message.key)) {
            switch (message.what) {
                case 545:
                    if (1 == message.result) {
                        // The reply's List is passed unchecked to setData.
                        List list = message.getArg(List.class, -1);
                        setData(list, callback);
                    } else {
                        new MessageSink(getContext(), "获取失败～", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // Every message also reaches BaseAppListFragment, so events 513 and 529 on
        // app_manager:message trigger a fresh requestData and thus a new request.
        super.onMessageEvent(message);
        return false;
    }

    @Override
    public final void onViewReady(View view, int viewType) {
        // viewType is not checked. The view must contain id_fragment_sb, and the sidebar is tied
        // to this list's recyclerView.
        RecyclerViewSidebar recyclerViewSidebar = view.findViewById(R.id.id_fragment_sb);
        recyclerViewSidebar.setRecyclerView(recyclerView);
    }

    @Override
    public final SparseArray<Class<? extends ItemHolder>> getItemTypes() {
        SparseArray<Class<? extends ItemHolder>> vhs = new SparseArray<Class<? extends ItemHolder>>();
        vhs.put(0, InstalledAppHolder.class);
        return vhs;
    }

    @Override
    public final void onRecyclerViewSetup(TRecyclerView recycleView) {
        StickyHeaderDecoration decoration = new StickyHeaderDecoration();
        decoration.headerCallback = new StickyHeaderDecoration.StickyHeaderCallback<SectionHeader>() {
            @Override
            public final void bindHeader(SectionHeader sectionHeader, View childView) {
                // header views are cached per item view
                String cacheKey = childView.hashCode() + "-" + R.id.id_sticky_header_tv;
                // The cache key is the hash of the string formed from the child view's hash, a
                // dash and the header id; for example, child hash 7 gives "7-" followed by the id.
                // Each item view thus keeps its own header view, and findViewById runs once per
                // item view.
                View headerView = viewCache.get(cacheKey.hashCode());
                if (null == headerView) {
                    headerView = childView.findViewById(R.id.id_sticky_header_tv);
                    viewCache.put(cacheKey.hashCode(), headerView);
                }
                ((TextView) headerView).setText(sectionHeader.title);
            }
        };
        // The callback gets a back reference to the decoration it serves.
        decoration.headerCallback.decoration = decoration;

        recycleView.addItemDecoration(decoration);
    }
}
