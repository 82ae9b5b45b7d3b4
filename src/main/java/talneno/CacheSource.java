package talneno;

import app.download.HlsDownloadTask;

import e6.c;

import java.util.List;

/**
 * Holds the TalneNoCache it is built with, typed as a source of task lists.
 */
public final class CacheSource implements c<List<HlsDownloadTask>> {
    public final TalneNoCache cache;

    public CacheSource(TalneNoCache cache) {
        this.cache = cache;
    }
}
