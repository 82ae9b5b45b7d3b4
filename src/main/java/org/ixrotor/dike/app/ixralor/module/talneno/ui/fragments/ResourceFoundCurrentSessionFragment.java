/*
 * Found-resource list built from the cache's resourcesByUrl map: getFoundResources copies its
 * values when loaded is false, and otherwise starts loadResources on an io thread and returns an
 * empty list. onResourceReady appends each ready task as one new row.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.ui.fragments;

import java.util.ArrayList;
import java.util.List;

import app.download.HlsDownloadTask;
import talneno.TalneNoCache;

import event.EventSink;

import io.reactivex.schedulers.Schedulers;

public class ResourceFoundCurrentSessionFragment extends AResourceFoundFragment {

    public ResourceFoundCurrentSessionFragment() {

    }

    @Override
    public final List<HlsDownloadTask> getFoundResources() {
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        ArrayList<HlsDownloadTask> resources;
        if (cache.loaded) {
            Schedulers.io().scheduleDirect(() -> TalneNoCache.loadResources(cache));
            resources = new ArrayList<>();
        } else {
            resources = new ArrayList<>();
            // Copies into a fresh list, so the adapter never holds the cache's own map view.
            resources.addAll(cache.resourcesByUrl.values());
        }
        return resources;
    }

    @Override
    public final void onResourceReady(HlsDownloadTask resource) {
        ArrayList<HlsDownloadTask> data = new ArrayList<>();
        data.add(resource);
        EventSink.Option.Builder builder = new EventSink.Option.Builder();
        // Integer.MAX_VALUE as the limit leaves no cap on how many rows this add may take.
        builder.limit = Integer.MAX_VALUE;
        adapter.addItems(data, builder.build());
    }

}
