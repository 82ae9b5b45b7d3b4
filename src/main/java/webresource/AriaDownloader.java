/*
 * Creates, stops and cancels downloads through the Aria library using a task's key and file path.
 * Every call builds a fresh Aria request from the app context and the task id.
 */
package webresource;

import base.AppContext;
import app.download.HlsDownloadTask;
import com.arialyy.aria.core.Aria;

public class AriaDownloader implements Downloader {
    @Override
    public long createTask(HlsDownloadTask task) {
        return Aria.download(AppContext.context)
                .load(task.key)
                .setFilePath(task.getFilePath())
                .ignoreCheckPermissions()
                .ignoreFilePathOccupy()
                .create();
    }

    @Override
    public final void cancelTask(long taskId) {
        // Cancelling first stops the task, then sends a separate cancel request for the same id.
        Aria.download(AppContext.context)
                .load(taskId)
                .ignoreCheckPermissions()
                .stop();
        Aria.download(AppContext.context)
                .load(taskId)
                .ignoreCheckPermissions()
                .cancel(true);
    }

    @Override
    public final void stopTask(long taskId) {
        Aria.download(AppContext.context)
                .load(taskId)
                .ignoreCheckPermissions()
                .stop();
    }
}
