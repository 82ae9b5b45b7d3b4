package talneno;

import app.download.HlsDownloadTask;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

/**
 * Holds the TalneNoCache it is built with, typed as a source of task lists; it emits the cache's
 * resources, loading them from the database when the cache is marked to reload.
 */
public final class CacheSource implements SingleOnSubscribe<List<HlsDownloadTask>> {
    public final TalneNoCache cache;

    public CacheSource(TalneNoCache cache) {
        this.cache = cache;
    }

    @Override
    public void subscribe(SingleEmitter<List<HlsDownloadTask>> emitter) {
        emitter.onSuccess(TalneNoCache.loadResources(cache));
    }
}
