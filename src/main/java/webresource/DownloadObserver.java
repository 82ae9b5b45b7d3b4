/*
 * Callbacks for download progress, completion, failure and start; start carries no task.
 */
package webresource;

import app.download.HlsDownloadTask;

public interface DownloadObserver {
    void onProgress(HlsDownloadTask task);

    void onComplete(HlsDownloadTask task);

    void onFail(HlsDownloadTask task);

    void onStart();
}
