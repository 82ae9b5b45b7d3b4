/*
 * Base screen listing found HLS download tasks. onPrepare builds an EventSink list controller and
 * its item callback, which takes rows from the subclass's getFoundResources and binds each through
 * ResourceItemHolder. onInitView attaches the list to the view and registers this fragment with
 * the TalneNoCache singleton and its download observer with the DownloadManager singleton;
 * onDestroyView removes both. The two cache notifications do nothing here, so subclasses override
 * the one they need.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import item.ItemHolder;

import java.util.List;
import java.util.Objects;

import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseFragment;

import webresource.DownloadManager;
import webresource.DownloadStoreObserver;

import talneno.TalneNoCache;

import app.util.DisplayInfo;

import app.download.HlsDownloadTask;

import event.EventSink;

import itemholders.ResourceItemHolder;

abstract class AResourceFoundFragment extends BaseFragment
        implements TalneNoCache.Listener {

    /**
     * Null until onPrepare assigns it.
     */
    public EventSink adapter;
    /**
     * Built around adapter; added to the download manager's listeners while the view exists.
     */
    public DownloadStoreObserver eventListener;

    @Override public final int getLayoutId() {
        return R.layout.fragment_resource_current_found;
    }

    @Override
    public final void onInitData() {
    }

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
        adapter = new EventSink();
        eventListener = new DownloadStoreObserver(adapter);
        // One dp of row spacing, converted to pixels for the current screen density.
        adapter.spacing = DisplayInfo.dpToPx(getContext(), 1.0F);
        adapter.dividerColor = getContext().getResources().getColor(R.color.gc_light_gray);

        // The list asks this callback for its holder types, for row binding and for data.
        adapter.holderFactory = new EventSink.ItemCallback<HlsDownloadTask>() {

            @Override public String getTag() {
                return tag;
            }

            @Override
            public SparseArray<Class<? extends ItemHolder>> getHolderTypes() {
                SparseArray<Class<? extends ItemHolder>> sparseArray = new SparseArray<>();
                // A single view type, 0, so every row uses ResourceItemHolder.
                sparseArray.put(0, ResourceItemHolder.class);
                return sparseArray;
            }

            @Override
            public void bindItem(View holderView, HlsDownloadTask item) {
                ResourceItemHolder.bind(holderView.getId(), item, adapter);
            }

            @Override
            public void loadItems(EventSink.Option option) {
                // Appends whatever the subclass returns at that moment; the subclasses shown may
                // return an empty list and add rows later from cache callbacks.
                adapter.addItems(getFoundResources(), option);
            }

            @Override
            public Context getContext() {
                return AResourceFoundFragment.this.getContext();
            }
        };

        // Called only after spacing, divider color and holderFactory are all assigned.
        adapter.init();
    }

    public abstract List<HlsDownloadTask> getFoundResources();

    public AResourceFoundFragment() {
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int position) {
        // adapter is only assigned in onPrepare, so this relies on that running first.
        adapter.attachView(contentView);
        onAttachListeners();
    }

    @Override
    public void onResourceReady(HlsDownloadTask resource) {
    }

    @Override
    public void onResourceChanged(HlsDownloadTask resource) {
    }

    @Override
    public final void onDestroyView() {
        // Fails fast if onPrepare never ran, before the listener lists are changed.
        Objects.requireNonNull(adapter);
        // Both removals pair with the adds in onAttachListeners; without them the singletons would
        // keep this destroyed view reachable.
        TalneNoCache.InstanceHolder.INSTANCE.listeners.remove(this);
        DownloadManager.InstanceHolder.INSTANCE.listeners.remove(eventListener);
        super.onDestroyView();
    }

    /**
     * Called from onInitView, so each view creation adds once and each onDestroyView removes once.
     */
    public final void onAttachListeners() {
        TalneNoCache.InstanceHolder.INSTANCE.listeners.add(this);
        DownloadManager.InstanceHolder.INSTANCE.listeners.add(eventListener);
    }
}
