/*
 * Packs four unrelated event handlers into one task type, chosen once by the mode passed to the
 * constructor; every override switches on that mode. Message mode relays events to their target.
 * The local-app mode answers app-list queries through AppLoaderManager. The secure mode returns
 * fixed SecureInfo verdicts. The web-resource mode cancels and deletes HLS download tasks, then
 * shows a toast from onFinish. Handled events get their data and result filled in and are
 * forwarded, and execute then returns false; unmatched codes return true untouched.
 */
package app.startup.tasks;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import app.util.LibUtils;

import app.common.MessageSink;
import app.download.HlsDownloadTask;
import app.usage.AppLoaderManager;
import app.usage.DescendingLongComparator;
import app.usage.Query;

import report.SecureInfo;

import model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import item.AppItem;

import event.MessageEvent;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

import base.AppContext;

import talneno.TalneNoCache;

import talneno.db.TalneNoDatabaseConfig;

import webresource.DownloadManager;
import webresource.Downloader;

import util.DirUtils;

public final class MultiModeTask extends ObtainableTask {

    public static final int MODE_MESSAGE = 0;
    public static final int MODE_GET_LOCAL_APP = 1;
    public static final int MODE_APP_SECURE = 2;

    public static final int MODE_WEBSRC_DB_OPS = 3;
    /**
     * Fixed at construction. getName, obtain and execute treat any value other than 0 to 2 as the
     * web-resource mode, but onFinish only matches 3 exactly.
     */
    private final int mode;

    public MultiModeTask(int mode) {
        this.mode = mode;
    }

    @Override
    public String getName() {
        switch (mode) {
            case MODE_MESSAGE:
                return "message";

            case MODE_GET_LOCAL_APP:
                return "app_manager:get_local_app";

            case MODE_APP_SECURE:
                return "app_manager:app_secure";

            case MODE_WEBSRC_DB_OPS:
            default:
                return "web_resource_db_operate_action";
        }
    }

    @Override
    public MessageEvent obtain(final int code) {
        switch (mode) {
            case MODE_MESSAGE: {
                MessageEvent msg = super.obtain(code);
                msg.result = 1;
                return msg;
            }

            case MODE_GET_LOCAL_APP:
            case MODE_APP_SECURE:

            case MODE_WEBSRC_DB_OPS:
            default:
                return super.obtain(code);
        }
    }

    @Override
    public boolean execute(final MessageEvent event) {
        switch (mode) {
            case MODE_MESSAGE: {
                // Message mode re-applies the event's own target and copies params into data, so
                // the receiver reads its input from data.
                event.withTarget(event.target);
                event.data = event.params;
                forward(event);
                return false;
            }

            case MODE_GET_LOCAL_APP: {
                // flag stays true only when event.what matches none of the arrow cases below;
                // arrow cases don't fall through, so at most one branch runs.
                boolean flag = true;

                switch (event.what) {
                    case 545 -> {
                        final ArrayList<AppItem> applist = new ArrayList<>();
                        Query.Builder<Object> builder = new Query.Builder<>();
                        // This is a GETANYWAY query with no value; the loaded AppInfo list is
                        // wrapped into AppItem objects in the same order.
                        builder.flags = Query.FLAGS_GETANYWAY;
                        List<AppInfo> list = AppLoaderManager.getInstance(AppContext.instance).appLoader.load(new Query<>(builder));
                        for (AppInfo info : list) {
                            applist.add(new AppItem(info));
                        }

                        event.data = new Object[]{applist};
                        event.result = 1;
                        // The list is forwarded before the usage-stats query runs, so the reply
                        // does not wait for it.
                        forward(event);
                        flag = false;

                        // 打印最近一个月使用过的应用
                        long oneMonth = 1000L * 60 * 60 * 24 * 30;
                        UsageStatsManager usm = (UsageStatsManager) AppContext.instance.getSystemService(Context.USAGE_STATS_SERVICE);
                        long endTime = System.currentTimeMillis();
                        long beginTime = endTime - oneMonth;
                        // Asks for monthly buckets covering the last 30 days (30 × 86,400,000 ms =
                        // 2,592,000,000 ms); a null or empty list skips the printing.
                        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, beginTime, endTime);
                        if (stats != null && stats.size() > 0) {
                            SortedMap<Long, UsageStats> sortedMap = new TreeMap<>(new DescendingLongComparator());

                            for (UsageStats usageStats : stats) {
                                // The map is keyed by last-use time, so two packages with the same
                                // timestamp collide, and only the later one in the list is kept
                                // and printed.
                                sortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            }

                            // Prints package names in the order the comparator imposes on the
                            // timestamps.
                            for (UsageStats usageStats : sortedMap.values()) {
                                System.out.println("runing app-->" + usageStats.getPackageName());
                            }
                        }
                    }

                    case 561 -> {
                        final ArrayList<AppItem> applist = new ArrayList<>();
                        Query.Builder<Long> builder = new Query.Builder<>();
                        builder.flags = Query.RECENTLY_PLEASE_USE;
                        // The same 30-day window as in code 545, in milliseconds, is passed as the
                        // query value with the RECENTLY_PLEASE_USE flag.
                        builder.value = 2592000000L;
                        List<AppInfo> list = AppLoaderManager.getInstance(AppContext.instance).appLoader.load(new Query<>(builder));
                        for (AppInfo info : list) {
                            applist.add(new AppItem(info));
                        }

                        event.data = new Object[]{applist};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }

                    case 577 -> {
                        final ArrayList<AppItem> applist = new ArrayList<>();
                        Query.Builder<Object> builder = new Query.Builder<>();
                        // User-app query; the result is converted and forwarded like the other
                        // list queries.
                        builder.flags = Query.FLAGS_GETUSERAPPS;
                        List<AppInfo> list = AppLoaderManager.getInstance(AppContext.instance).appLoader.load(new Query<>(builder));
                        for (AppInfo info : list) {
                            applist.add(new AppItem(info));
                        }

                        event.data = new Object[]{applist};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }

                    case 593 -> {
                        final ArrayList<AppItem> applist = new ArrayList<>();
                        // The keyword comes from the event's String argument and is matched with
                        // QUERY_BY_KEYWORD.
                        final String app_name = event.getArg(String.class, -1);

                        Query.Builder<String> builder = new Query.Builder<>();
                        builder.value = app_name;
                        builder.matchType = Query.QUERY_BY_KEYWORD;
                        List<AppInfo> list = AppLoaderManager.getInstance(AppContext.instance).appLoader.load(new Query<>(builder));

                        for (AppInfo info : list) {
                            applist.add(new AppItem(info));
                        }

                        event.data = new Object[]{applist};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }
                }

                return flag;
            }

            case MODE_APP_SECURE: {
                boolean flag = true;
                switch (event.what) {
                    // Codes 625 and 673 give the same answer: a type-2 SecureInfo whose message
                    // says the app is abnormal and cannot be started.
                    case 625 -> {
                        final AppInfo mAppInfo = event.getArg(AppInfo.class, -1);
                        SecureInfo info = new SecureInfo();
                        info.type = 2;
                        info.message = "该APP存在异常，无法启动";
                        event.data = new Object[]{info};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }

                    case 673 -> {
                        final AppInfo mAppInfo = event.getArg(AppInfo.class, -1);
                        SecureInfo info = new SecureInfo();
                        info.type = 2;
                        info.message = "该APP存在异常，无法启动";
                        event.data = new Object[]{info};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }

                    // Code 657 answers with a type-0 SecureInfo reporting zero requested
                    // permissions.
                    case 657 -> {
                        final AppInfo mAppInfo = event.getArg(AppInfo.class, -1);
                        SecureInfo info = new SecureInfo();
                        new HashMap<>();
                        info.type = 0;
                        info.message = "申请了0项权限";
                        event.data = new Object[]{info};
                        event.result = 1;
                        forward(event);
                        flag = false;
                    }
                }

                return flag;
            }

            case MODE_WEBSRC_DB_OPS:
            default: {
                // Only code 289 is handled here, deleting the download tasks passed in params.
                if (event.what == 289) {
                    final Object[] resArr = event.params;
                    int result;
                    if (resArr != null && resArr.length != 0) {
                        // The database handle is created even if params turn out to hold no
                        // HlsDownloadTask.
                        TalneNoDatabase database = TalneNoDatabaseConfig.InstanceHolder.instance.createDatabase(AppContext.instance, "db_talneno");
                        LinkedList<HlsDownloadTask> tasks = new LinkedList<>();
                        for (Object obj : resArr) {
                            // Non-task elements are skipped. For each task, its downloader cancels
                            // it by taskId if one exists, and its directory is removed when the
                            // path is non-empty and names a directory. Only then is the task
                            // queued for the database delete.
                            if (obj instanceof HlsDownloadTask) {
                                HlsDownloadTask task = (HlsDownloadTask) obj;
                                Downloader downloader = DownloadManager.InstanceHolder.INSTANCE.downloaderFor(task);
                                if (null != downloader) {
                                    downloader.cancelTask(task.taskId);
                                }

                                String path = task.getDirPath();
                                if (!TextUtils.isEmpty(path)) {
                                    final File dir = new File(path);
                                    if (dir.isDirectory()) {
                                        DirUtils.deleteDir(dir);
                                    }
                                }

                                tasks.add(task);
                            }
                        }

                        int size = tasks.size();
                        if (size > 0) {
                            HlsDownloadTask[] arr = tasks.toArray(new HlsDownloadTask[size]);
                            // The DAO's return value decides the outcome. For two tasks where it
                            // returns 2, result is 2 > 0, so event.result becomes 1; a return of
                            // 0, no tasks or empty params all end in 2.
                            result = database.getWebResourceDao().delete(arr);
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 0;
                    }

                    event.result = (result > 0) ? 1 : 2;
                    forward(event);
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public void onEvent(final MessageEvent event) {
        switch (mode) {
            case MODE_MESSAGE: {
                event.withTarget(event.target);
                forward(event);
                break;
            }
        }
    }

    @Override
    public void onFinish(final MessageEvent event) {
        switch (mode) {
            case MODE_WEBSRC_DB_OPS: {
                // After a 289 deletion, result 1 marks the TalneNo cache as loaded and shows a
                // success toast; any other result shows a failure toast and leaves the cache flag
                // alone.
                if (289 == event.what) {
                    final MessageSink toast;
                    if (1 == event.result) {
                        TalneNoCache.InstanceHolder.INSTANCE.loaded = true;
                        toast = new MessageSink(AppContext.instance, "删除成功", 1);
                    } else {
                        toast = new MessageSink(AppContext.instance, "删除失败", 1);
                    }

                    toast.show();
                }
            }

            break;

            default:
                break;

        }
    }

}
