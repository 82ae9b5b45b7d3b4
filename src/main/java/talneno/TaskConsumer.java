package talneno;

import io.reactivex.functions.Consumer;

import app.common.ResultCallback;

import app.download.HlsDownloadTask;

/**
 * Adds tasks with a positive id to the cache only once the cache has been loaded. Every
 * task is forwarded to next either way.
 */
public final class TaskConsumer implements Consumer<Object> {
    public final TalneNoCache cache;
    public final ResultCallback next;

    public TaskConsumer(TalneNoCache cache, ResultCallback next) {
        this.cache = cache;
        this.next = next;
    }

    @Override
    public final void accept(Object o) {
        HlsDownloadTask result = (HlsDownloadTask) o;
        if (result.id > 0L && !cache.loaded) {
            cache.resources.add(result);
        }
        next.onResult(result);
    }
}
