package app.usage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.util.LibUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import model.AppInfo;

/**
 * 获取正在活动的应用列表
 *
 */
public final class UsageAppLoader extends AppLoader
{

    public UsageAppLoader(Context context)
    {
        super(context);
    }

    /**
     * in the cases below ,we return {@link AppInfo}(s)
     * 1.the recently used apps within the time span given as the query value
     *
     * @param query Query
     */
    @Override
    public final List<AppInfo> queryApps(Query query)
    {
        // Returns an empty list unless flags equal RECENTLY_PLEASE_USE exactly.
        List<AppInfo> appList = new LinkedList< AppInfo >();
        if (Query.RECENTLY_PLEASE_USE == query.flags)
        {
            // query.value must be a boxed Long span in milliseconds. The window is from now minus
            // the span up to now.
            final long time_span = (long) query.value;
            UsageStatsManager usageStatsManager = (UsageStatsManager)
                    context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - time_span;
            // Without usage access granted, this yields an empty list, so the result is empty too.
            List<UsageStats> usageStatsList = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, beginTime, endTime);

            if (null != usageStatsList && usageStatsList.size() > 0)
            {
                /**
                 * order by lastTimeUsed DESC
                 */
                TreeMap orderedMap = new TreeMap(new RecentFirstComparator());
                for (UsageStats usageStats : usageStatsList)
                {
                    orderedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                for (UsageStats usage : (Collection< UsageStats >) orderedMap.values())
                {
                    // Packages not in apps, such as the system apps skipped by loadInstalledApps,
                    // are logged and left out.
                    AppInfo _app_ = (AppInfo) apps.get(usage.getPackageName());
                    if (null == _app_)
                    {
                        LibUtils.logInfo("runing app-->null:" + usage.getPackageName());
                    }
                    else if (!appList.contains(_app_))
                    {
                        // Stats are attached to the shared AppInfo instance, so they stay on it
                        // for other queries. A package with records in several monthly buckets is
                        // listed once, with its latest record, which comes first.
                        _app_.usageStats = usage;
                        appList.add(_app_);
                        LibUtils.logInfo("runing app-->" + usage.getPackageName());
                    }
                }
            }
        }
        return appList;
    }

}
