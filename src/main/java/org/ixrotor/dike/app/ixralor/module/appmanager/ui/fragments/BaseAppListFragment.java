package org.ixrotor.dike.app.ixralor.module.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import item.ListItem;

import permission.PermissionHelper;

import model.AppInfo;

import item.AppItem;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.AListFragment;

/**
 * Tapping a row opens AppDetailFragment with the row's AppInfo under "key_data_app", the key that
 * fragment reads.
 */
public abstract class BaseAppListFragment extends AListFragment {
    public AListFragment.LoadRequest callback;

    /** The screen's outer view; the list or the placeholder is (re)inflated into it. */
    public ViewGroup rootLayout;
    public LayoutInflater inflater;
    public ViewGroup container;
    public Bundle savedState;
    /** The list content view, and its tip text view (id_fragment_tip_tv) if it has one. */
    public View contentView;
    public TextView tipView;

    @Override
    public final boolean onItemClick(View v, ListItem item, int itemPos) {
        final AppInfo details = ((AppItem) item).appInfo;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_data_app", details);
        PermissionHelper.startFragment(AppDetailFragment.class, bundle);
        return true;
    }

    @Override
    public boolean onMessageEvent(MessageEvent message) {
        if ("app_manager:message".equals(message.key)) {
            // Events 513 and 529 reload the whole list with a fresh LoadRequest of type -1.
            // Subclasses get this only if they call super.onMessageEvent.
            switch (message.what) {
                case 513:
                case 529:
                    AListFragment.LoadRequest.Builder builder = new AListFragment.LoadRequest.Builder();
                    builder.type = AListFragment.LoadRequest.TYPE_REFRESH;
                    requestData(new AListFragment.LoadRequest(builder));
                    break;
            }
        }
        return false;
    }

    @Override
    public void requestData(AListFragment.LoadRequest callback) {
        // Kept so the asynchronous reply can be handed to setData.
        this.callback = callback;
    }

    /** The pager resumes only the page in view, so a page is first shown when it first resumes. */
    @Override
    public void onResume() {
        super.onResume();
        requestDataOnce(null);
    }

    /** A page loads its data the first time it is shown. */
    @Override
    public void onRequestDataOnce(Object data) {
        requestData(new AListFragment.LoadRequest(new AListFragment.LoadRequest.Builder()));
    }

    /** Arguments sent with the list's request; the lists send none. */
    public Object[] getRequestArgs() {
        return null;
    }

    /** A layout shown instead of the list, or -1 for the list itself. */
    public int getPlaceholderLayoutId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedInstanceState;
        rootLayout = new FrameLayout(inflater.getContext());
        inflateContent(rootLayout, inflater, container, savedInstanceState);
        return rootLayout;
    }

    /**
     * Fills root with the placeholder (handed to onViewReady as view type 1) or with the list,
     * which loads its data as it is set up once the page has been shown.
     */
    public void inflateContent(ViewGroup root, LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        root.removeAllViews();
        int placeholderId = getPlaceholderLayoutId();
        if (-1 != placeholderId) {
            View placeholder = inflater.inflate(placeholderId, root, false);
            root.addView(placeholder);
            onViewReady(placeholder, 1);
        } else {
            root.addView(super.onCreateView(inflater, root, savedState));
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View root, int position) {
        contentView = root;
        tipView = root.findViewById(R.id.id_fragment_tip_tv);
        super.onInitView(savedInstanceState, root, position);
    }

    /**
     * Empties the list and shows tip in its place; the tip hides again once rows arrive.
     */
    public final void showTip(String tip) {
        items.clear();
        adapter.notifyDataSetChanged();
        if (null != tipView) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (!items.isEmpty()) {
                        tipView.setVisibility(View.GONE);
                        adapter.unregisterAdapterDataObserver(this);
                    }
                }
            });
        }
    }
}
