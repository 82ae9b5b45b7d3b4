/*
 * Creates a download task and returns its id, then stops or cancels by that id.
 */
package webresource;

import app.download.HlsDownloadTask;

public interface Downloader {
    long createTask(HlsDownloadTask task);

    void cancelTask(long taskId);

    void stopTask(long taskId);
}
