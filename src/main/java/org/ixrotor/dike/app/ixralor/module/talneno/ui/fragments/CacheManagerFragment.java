/*
 * Screen that lists cached HLS download tasks and lets the user delete one. onPrepare builds the
 * list controller, whose loadItems reads the TalneNoCache singleton either directly or through an
 * io-thread Single delivered on the cache's main-thread scheduler. A long press stores the row in
 * selectedItem and opens an option dialog. A button press with data delete_item and which 1
 * submits an asynchronous database request keyed web_resource_db_operate_action with event 289,
 * and shows a progress dialog that cannot be cancelled. onMessageEvent closes that dialog when the
 * matching reply arrives and, on result 1, removes the returned task from the list.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import item.ItemHolder;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.common.ResultCallback;
import app.dialog.DialogController;
import app.dialog.DialogFactory;
import app.dialog.MessageDialog;
import app.download.HlsDownloadTask;
import org.ixrotor.dike.app.ixralor.R;
import org.ixrotor.dike.app.ixralor.framework.base.ui.fragments.base.BaseTitleFragment;
import talneno.CacheSource;
import talneno.ListConsumer;
import talneno.TalneNoCache;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import webresource.DownloadManager;
import webresource.DownloadStoreObserver;

import request.Request;
import request.RequestManager;

import base.BaseFragmentActivity;

import event.EventSink;

import option.OptionDialog;

import event.MessageEvent;

import itemholders.ResourceItemHolder;

public class CacheManagerFragment extends BaseTitleFragment {

    public EventSink adapter;
    public DownloadStoreObserver eventListener;

    /**
     * Row last long-pressed; its value is sent as the only parameter of the delete request.
     */
    public HlsDownloadTask selectedItem;

    public static final int DEFAULT_VALUE = 0;

    public CacheManagerFragment() {
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_cache_manager;
    }

    @Override
    public final void onInitView(Bundle savedInstanceState, View contentView, int position) {
        super.onInitView(savedInstanceState, contentView, position);
        setTitle("缓存管理");
        setLeftIconBack();
        // adapter is only assigned in onPrepare, so this relies on that running first.
        adapter.attachView(contentView);
        onAttachListeners();
    }

    @Override
    public final void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        adapter = new EventSink();
        eventListener = new DownloadStoreObserver(adapter);
        // Here spacing is the raw value 2, not converted from dp as in the found-resource screens.
        adapter.spacing = 2;
        adapter.dividerColor = getContext().getResources().getColor(R.color.gc_light_gray);

        // CacheEventListener adds only a reference back to this fragment on top of the item
        // callback.
        adapter.holderFactory = new CacheEventListener() {

            @Override public String getTag() {
                return tag;
            }

            @Override
            public SparseArray<Class<? extends ItemHolder>> getHolderTypes() {
                SparseArray<Class<? extends ItemHolder>> sparseArray = new SparseArray<>();
                sparseArray.put(0, ResourceItemHolder.class);
                return sparseArray;
            }

            @Override
            public void bindItem(View holderView, HlsDownloadTask item) {
                ResourceItemHolder.bind(holderView.getId(), item, adapter);
            }

            @Override
            public void loadItems(EventSink.Option option) {
                TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
                ResultCallback<List<HlsDownloadTask>, Void> callback = new ResultCallback<List<HlsDownloadTask>, Void>() {
                    @Override
                    public void onResult(List<HlsDownloadTask> result) {
                        adapter.addItems(result, option);
                    }
                };
                // When loaded is false the cached list is handed over directly; when true it is
                // fetched first. Both paths end in callback.onResult, which appends the rows with
                // the given option.
                if (!cache.loaded) {
                    callback.onResult(cache.resources);
                } else {
                    CacheSource source = new CacheSource(cache);
                    // CacheSource runs on an io thread, the result is observed on
                    // TalneNoCache.MAIN_THREAD, and ListConsumer hands it to callback, so in this
                    // path addItems runs on that scheduler.
                    Single.create(source).subscribeOn(Schedulers.io()).observeOn(TalneNoCache.MAIN_THREAD).subscribe(new ListConsumer(callback));
                }
            }

            @Override
            public Context getContext() {
                return CacheManagerFragment.this.getContext();
            }

            @Override
            public boolean onItemLongClick(HlsDownloadTask item) {
                // Stored so onButtonClick can send this row once the delete is confirmed;
                // returning true consumes the long press.
                selectedItem = item;
                // The option dialog gets this callback through CacheDeleteListener, whose fragment
                // field leads back to this screen.
                OptionDialog.show(new String[]{"删除"}, "取消", new CacheDeleteListener(this), "long_clicked_event");
                return true;
            }
        };

        adapter.init();
    }

    @Override
    public final void onButtonClick(MessageDialog messageDialog, Object data, Map<String, Object> viewHolderTagObjects, int which) {
        // Only the delete_item dialog is handled, and only when which is 1; any other button does
        // nothing.
        if ("delete_item".equals(data)) {
            if (1 == which) {
                RequestManager requestManager = RequestManager.getInstance();
                Request.Builder request = new Request.Builder();
                // The same key and event 289 are checked in onMessageEvent to recognise the reply.
                request.key = "web_resource_db_operate_action";
                request.event = 289;
                // Asynchronous submission, so the outcome is read later in onMessageEvent, not
                // here.
                request.sync = false;
                request.params = new Object[]{selectedItem};
                requestManager.submit(request);

                BaseFragmentActivity activity = getBaseActivity();
                // Style 500 supplies the theme and layout of the progress dialog.
                DialogFactory.DialogStyle style = DialogFactory.getStyle(500);
                MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(activity);
                dialogBuilder.theme = style.theme;
                int layoutId = style.layoutId;
                DialogController.Params params = dialogBuilder.params;
                params.layoutId = layoutId;
                params.iconId = 0;
                params.title = null;
                params.message = "正在删除...";
                MessageDialog dialog = dialogBuilder.create();
                // With no button handler and no way to cancel, the dialog stays until
                // onMessageEvent dismisses it.
                dialog.setOnButtonClickListener(null);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Kept so onMessageEvent can dismiss it.
                loadingDialog = dialog;
            }
        }
    }

    @Override
    public final boolean onMessageEvent(MessageEvent messageEvent) {
        if ("web_resource_db_operate_action".equals(messageEvent.key)
                && 289 == messageEvent.what) {
            // Dismissed for any reply to this request, whatever its result.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only result 1 removes a row; the removed task is read from the event's arguments.
            if (1 == messageEvent.result) {
                HlsDownloadTask removed = messageEvent.getArg(HlsDownloadTask.class, -1);
                // remove relies on equality with the returned task; if nothing matches, the list
                // is unchanged but still redrawn.
                adapter.items.remove(removed);
                adapter.listAdapter.notifyDataSetChanged();
            }
        }
        // Returns false for every event, including the one handled here.
        return false;
    }

    /**
     * Row callbacks of the list; fragment is the screen they belong to.
     */
    public abstract class CacheEventListener implements EventSink.ItemCallback<HlsDownloadTask> {
        public final CacheManagerFragment fragment = CacheManagerFragment.this;
    }

    @Override
    public final void onDestroyView() {
        Objects.requireNonNull(adapter);
        // Only the download observer is registered by this screen, so only it is removed; it does
        // not listen to TalneNoCache.
        DownloadManager.InstanceHolder.INSTANCE.listeners.remove(eventListener);
        super.onDestroyView();
    }

    public final void onAttachListeners() {
        DownloadManager.InstanceHolder.INSTANCE.listeners.add(eventListener);
    }
}
