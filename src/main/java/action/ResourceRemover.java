package action;

import android.text.TextUtils;

import app.download.HlsDownloadTask;

import base.AppContext;

import io.reactivex.functions.Function;

import java.io.File;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

import talneno.db.TalneNoDatabaseConfig;

import util.DirUtils;

import webresource.Downloader;
import webresource.DownloadManager;

/**
 * Removes one resource the way the delete request (MultiModeTask code 289) does: cancels its
 * download, deletes its directory, then deletes its row. True when a row was deleted.
 */
public final class ResourceRemover implements Function<HlsDownloadTask, Boolean> {
    @Override
    public Boolean apply(HlsDownloadTask task) {
        Downloader downloader = DownloadManager.InstanceHolder.INSTANCE.downloaderFor(task);
        if (null != downloader) {
            downloader.cancelTask(task.taskId);
        }
        String path = task.getDirPath();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                DirUtils.deleteDir(dir);
            }
        }
        TalneNoDatabase db = TalneNoDatabaseConfig.InstanceHolder.instance.getDatabase(
                AppContext.context, TalneNoDatabase.class);
        return db.getWebResourceDao().delete(task) > 0;
    }
}
