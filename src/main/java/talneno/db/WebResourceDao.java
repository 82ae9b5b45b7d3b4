/*
 * Data access for stored download tasks: insert, update and delete in bulk, list all of them, or
 * look one up by URL.
 */
package talneno.db;

import app.download.HlsDownloadTask;

import java.util.List;

public interface WebResourceDao {
    long[] insert(HlsDownloadTask... tasks);

    int update(HlsDownloadTask... tasks);

    List<HlsDownloadTask> getAll();

    HlsDownloadTask findByUrl(String url);

    int delete(HlsDownloadTask... task);
}
