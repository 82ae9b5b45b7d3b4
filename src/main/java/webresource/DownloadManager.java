/*
 * Sets up Aria once, keeps a table of downloaders by task type and a set of observers, and turns
 * Aria task events into updates on cached download items. Each event looks up the item by the Aria
 * entity id in TalneNoCache. If an item is found, its fields are changed, start and complete
 * changes are saved back to the cache, and every registered observer is told. Events for ids with
 * no cached item are only logged or ignored. The constructor runs when InstanceHolder.INSTANCE is
 * first used.
 */
package webresource;

import app.util.LibUtils;

import base.AppContext;
import app.download.HlsDownloadTask;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.util.ALog;

import java.util.HashMap;
import java.util.HashSet;

import talneno.TalneNoCache;

public final class DownloadManager implements DownloadTaskListener {
    /**
     * Maps an item's type to its downloader; types with no entry fall back to defaultDownloader.
     */
    public final HashMap<Integer, Downloader> downloaders;
    public final AriaDownloader defaultDownloader;

    public DownloadManager() {
        /**
         * 配置默认下载属性
         */
        Aria.init(AppContext.context).getDownloadConfig()
                .setConvertSpeed(true);

        /**
         * 设置Log等级
         */
        ALog.LOG_LEVEL = LibUtils.logEnabled ? ALog.LOG_LEVEL_DEBUG : ALog.LOG_CLOSE;

        listeners = new HashSet<>();

        /**
         * 初始化下载器和设置
         */
        downloaders = new HashMap<>();
        defaultDownloader = new AriaDownloader();
        // Only type 17 gets the M3U8 downloader; any other type uses the plain Aria one.
        downloaders.put(17, new M3u8Downloader());

        // 注册下载回调 @Download()
        Aria.download(this).register();
    }


    /**
     * Example: an item with type 17 gets the M3u8Downloader, and one with type 3 gets
     * defaultDownloader.
     */
    public final Downloader downloaderFor(HlsDownloadTask item) {
        var it = downloaders.get(item.type);
        return it != null ? it : defaultDownloader;
    }

    /**
     * Observers notified by the handlers below. Because this is a HashSet, adding the same
     * observer twice keeps one entry, and the order of notification is not fixed.
     */
    public final HashSet<DownloadObserver> listeners;

    /**
     * 单例持有类
     */
    public static final class InstanceHolder {
        /**
         * Holder idiom: the JVM builds the single manager lazily and only once, on first access to
         * INSTANCE.
         */
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * Events with no handler are left empty. The others forward to the annotated handle methods,
     * which Aria can also call directly after register().
     */
    @Override
    public final void onNoSupportBreakPoint(DownloadTask task) {
    }

    @Override
    public final void onPre(DownloadTask task) {
    }

    @Override
    public final void onTaskCancel(DownloadTask task) {
    }

    /**
     * A null task is passed through, and each handler drops it.
     */
    @Override
    public final void onTaskComplete(DownloadTask task) {
        handleComplete(task);
    }

    @Override
    public final void onTaskFail(DownloadTask task, Exception e) {
        handleFail(task);
    }

    @Override
    public final void onTaskPre(DownloadTask task) {
    }

    @Override
    public final void onTaskResume(DownloadTask task) {
        handleResume(task);
    }

    @Override
    public final void onTaskRunning(DownloadTask task) {
        handleRunning(task);
    }

    @Override
    public final void onTaskStart(DownloadTask task) {
        handleStart(task);
    }

    @Override
    public final void onTaskStop(DownloadTask task) {
    }

    @Override
    public final void onWait(DownloadTask task) {
    }

    /**
     * 任务的执行状态如果是STATE_RUNNING
     */
    @Download.onTaskRunning
    public final void handleRunning(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Logs progress for every running event, even when no cached item matches.
        LibUtils.logInfoFormat("WebResourceDownloadManager", "downloading[id=%1d,progress=%2d,speed=%3s,filesize=%4d,leftTime=%5s,hasComplete=%6s" +
                "", task.getEntity().getId(), task.getPercent(), task.getConvertSpeed(), task.getFileSize(), task.getConvertTimeLeft(), task.getDownloadEntity().getCurrentProgress());

        var item = TalneNoCache.InstanceHolder.INSTANCE.findByTaskId(task.getEntity().getId());
        if (item != null) {
            LibUtils.logErrorWithTag("WebResourceDownloadManager", "downloading find item");
            // Copies the Aria percent onto the item before observers read it in onProgress.
            item.percent = task.getPercent();
            listeners.forEach(l -> l.onProgress(item));
        }
    }

    @Download.onTaskResume
    public final void handleResume(DownloadTask task) {
        if (task == null) {
            return;
        }
        LibUtils.logInfoFormat("WebResourceDownloadManager", "onDownloadResume[id=%1d,progress=%2d,speed=%3s,filesize=%4d,leftTime=%5s,hasComplete=%6s", task.getEntity()
                        .getId(), task.getPercent(), task.getConvertSpeed(), task.getFileSize(),
                task.getConvertTimeLeft(), task.getDownloadEntity().getCurrentProgress());
    }

    @Download.onTaskComplete
    public final void handleComplete(DownloadTask task) {
        if (task == null) {
            return;
        }
        LibUtils.logInfoFormat("WebResourceDownloadManager", "taskComplete[id=%1d]", task.getEntity().getId());
        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        var item = cache.findByTaskId(task.getEntity().getId());
        if (item != null) {
            // downloadState 2 is written and saved before observers are notified, so they see the
            // stored state.
            item.downloadState = 2;
            cache.update(item);
            listeners.forEach(l -> l.onComplete(item));
        }
    }

    @Download.onTaskStart
    public final void handleStart(DownloadTask task) {
        if (task == null) {
            return;
        }

        TalneNoCache cache = TalneNoCache.InstanceHolder.INSTANCE;
        var item = cache.findByTaskId(task.getEntity().getId());
        if (item != null) {
            // Sets downloadState 1 and status 2 and saves them; observers then get onStart without
            // the item.
            item.downloadState = 1;
            item.status = 2;
            cache.update(item);
            listeners.forEach(l -> l.onStart());
        }
    }

    /**
     * 任务执行失败
     */
    @Download.onTaskFail
    public final void handleFail(DownloadTask task) {
        if (task == null) {
            return;
        }
        LibUtils.logInfoFormat("WebResourceDownloadManager", "onDownloadFailed[id=%1d,progress=%2d,speed=%3s,filesize=%4d,leftTime=%5s,hasComplete=%6s", task.getEntity()
                        .getId(), task.getPercent(), task.getConvertSpeed(), task.getFileSize(),
                task.getConvertTimeLeft(), task.getDownloadEntity().getCurrentProgress());

        var item = TalneNoCache.InstanceHolder.INSTANCE.findByTaskId(task.getEntity().getId());
        if (item != null) {
            // Sets status 3 on the item that observers receive in onFail.
            item.status = 3;
            listeners.forEach(l -> l.onFail(item));
        }
    }
}
