/*
 * Logs download progress as a whole percentage and posts a DownloadProgressTask to the Android
 * main thread.
 */
package app.update;

import app.util.LibUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 下载进度回调
 *
 */
public final class DownloadProgress {

    public final UpdateManager updater;

    public DownloadProgress(UpdateManager updater) {
        this.updater = updater;
    }

    /**
     * 下载进度回调
     * @param contentLength 更新文件总大小
     * @param current 当前下载进度大小
     */
    public void onProgress(long contentLength, long current) {
        // Integer division, so 512 of 2048 logs 25. A contentLength of 0 throws
        // ArithmeticException.
        LibUtils.logInfo(new StringBuilder("download update file...")
                .append(current * 100 / contentLength)
                .append("%")
                .toString());
        DownloadProgressTask task = new DownloadProgressTask(this,contentLength,current);
        AndroidSchedulers.mainThread().scheduleDirect(task);
    }
}
