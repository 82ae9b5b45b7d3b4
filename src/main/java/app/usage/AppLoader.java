/*
 * Builds an in-memory map of installed non-system apps, keyed by package name, and answers queries
 * against it and against app records kept in a database. load first calls loadInstalledApps, which
 * rebuilds the map only while stale is set, and then serves the query by kind: a keyword search
 * ranked into three tiers, or a package-name lookup in the database. Any other kind is handled by
 * flags: two filtered and sorted listings, a merge of database records into the map, or the
 * subclass's queryApps for every other value. load and the rebuild both lock on the loader, so a
 * rebuild never runs while a query is being served, and invalid database records met by a lookup
 * or merge are deleted.
 */
package app.usage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.util.LibUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import collection.ResultChain;
import app.db.AppDbModule;
import model.AppInfo;
import org.ixrotor.dike.app.ixralor.module.appmanager.db.AppDatabase;

/**
 * 获取手机所有已安装的应用
 *
 */
public abstract class AppLoader
{

    public Context context;
    /**
     * Raw map from package name to AppInfo. It is cleared and refilled on each rebuild, and the
     * INCLUDE_DB_CACHE branch of load also adds database-only records to it, which stay until the
     * next rebuild.
     */
    public HashMap apps;
    /**
     * True means the map must be rebuilt before use. It is volatile so the unlocked check in
     * loadInstalledApps sees a write made on another thread; the constructor sets it and only a
     * finished rebuild clears it.
     */
    public volatile boolean stale;


    /**
     * Every shown path returns a list, never null. Both kinds read query.value as a String. In
     * every other case flags are compared for equality, so a combined value such as 4 | 128 = 132
     * matches none of 4, 12 or 128 and goes to queryApps.
     */
    public final synchronized List<AppInfo> load(Query query)
    {
        // Runs for every kind, including the package-name lookup, which reads only the database.
        loadInstalledApps();

        List<AppInfo> resultSet = null;
        switch (query.kind)
        {
            case Query.QUERY_BY_KEYWORD:
            {
                /**
                 * match by apps{@link AppInfo#label},{@link AppInfo#packageName}，
                 * 用关键字搜索匹配的app，的名字或者包名
                 * 排序规则：精确查找>包含>模糊查找
                 */
                final ResultChain.Node _HEAD_ = null;
                // An empty keyword is contained in every string, so each app that is not a precise
                // match lands in the contains tier and the fuzzy tier stays empty.
                final String keyword = ((String) query.value).toLowerCase();
                // Each tier keeps a head and a tail node in the shared chain. The first app of a
                // tier is placed relative to another tier's node; later ones are inserted after
                // that tier's own head.
                ResultChain.Node _PRECISE_HEAD_ = _HEAD_;
                ResultChain.Node _PRECISE_TAIL_ = _HEAD_;
                ResultChain.Node _MATCH_HEAD_ = _HEAD_;
                ResultChain.Node _MATCH_TAIL_ = _HEAD_;
                ResultChain.Node _FUZZY_HEAD_ = _HEAD_;
                ResultChain.Node _FUZZY_TAIL_ = _HEAD_;
                ResultChain<AppInfo> chain = new ResultChain<>();
                resultSet = chain;
                // HashMap iteration order is not defined, so the order of apps within a tier
                // follows whatever order the map yields.
                for (AppInfo _app_ : (Collection< AppInfo >) apps.values())
                {
                    // Tiers are tested in the order precise, contains, fuzzy. The continue
                    // statements keep a matched app out of the lower tiers, and an app that
                    // matches none of them is left out.
                    boolean __PRECISE_MATCH__ = false;
                    boolean __MATCHING__ = false;
                    boolean __FUZZY_MATCH__ = false;

                    /**
                     * precise search
                     */
                    if (_app_.getLabel(context).equalsIgnoreCase(keyword) || _app_.getName().equalsIgnoreCase(keyword)
                            || _app_.packageName.equalsIgnoreCase(keyword))
                    {
                        __PRECISE_MATCH__ = true;
                    }
                    if (__PRECISE_MATCH__)
                    {
                        ResultChain.Node node = null;
                        if (null != _PRECISE_HEAD_)
                        {
                            // insert after precise_head
                            node = chain.insertAfter(_PRECISE_HEAD_, _app_);
                            // The tail moves only while the tier holds one node, so it ends as the
                            // tier's second node. With precise apps A, B and C met in turn, A is
                            // the head, B becomes the tail, and C is inserted after A again.
                            if (_PRECISE_TAIL_ == _PRECISE_HEAD_)
                                _PRECISE_TAIL_ = node;
                        }
                        else
                        {
                            // When no precise head exists yet and every other tail is null, no
                            // tier has started and the chain is empty, which is the only case that
                            // gets a null anchor.
                            if (null != _MATCH_TAIL_)
                            {
                                node = chain.insertAfter(_MATCH_TAIL_, _app_);
                            }
                            else if (null != _FUZZY_TAIL_)
                            {
                                node = chain.insertAfter(_FUZZY_TAIL_, _app_);
                            }
                            else
                            {
                                node = chain.insertLeft(null, _app_);
                            }
                            _PRECISE_HEAD_ = _PRECISE_TAIL_ = node;
                        }
                        continue;
                    }

                    /**
                     * contains the matching words
                     */
                    if (_app_.getLabel(context).toLowerCase().contains(keyword) || _app_.getName().toLowerCase()
                            .contains(keyword) || _app_.packageName.toLowerCase().contains(keyword))
                    {
                        __MATCHING__ = true;
                    }
                    if (__MATCHING__)
                    {
                        ResultChain.Node node = null;
                        if (null != _MATCH_HEAD_)
                        {
                            // insert after match_head
                            node = chain.insertAfter(_MATCH_HEAD_, _app_);
                            if (_MATCH_TAIL_ == _MATCH_HEAD_)
                                _MATCH_TAIL_ = node;
                        }
                        else
                        {
                            // The first contains-tier app is anchored by insertLeft on the precise
                            // head if there is one, and otherwise after the fuzzy tail.
                            if (null != _PRECISE_HEAD_)
                            {
                                node = chain.insertLeft(_PRECISE_HEAD_, _app_);
                            }
                            else if (null != _FUZZY_TAIL_)
                            {
                                node = chain.insertAfter(_FUZZY_TAIL_, _app_);
                            }
                            else
                            {
                                node = chain.insertLeft(null, _app_);
                            }
                            _MATCH_HEAD_ = _MATCH_TAIL_ = node;
                        }
                        continue;
                    }

                    /**
                     * fuzzy search some char-word
                     */
                    String __APP_LABEL__ = _app_.getLabel(context).toLowerCase();
                    String __PACKAGE_NAME__ = _app_.getName().toLowerCase();
                    // An app counts as fuzzy when any single keyword character occurs in its
                    // lowercased label or getName() value. Example: with keyword "kq", label
                    // "quiz" and name "app.quiz", 'k' is found in neither, then 'q' is found, so
                    // the loop breaks.
                    char[] fuzzyKeys = keyword.toCharArray();
                    for (char _key_ : fuzzyKeys)
                    {
                        if (-1 != __APP_LABEL__.indexOf(_key_) || -1 != __PACKAGE_NAME__.indexOf(_key_))
                        {
                            __FUZZY_MATCH__ = true;
                            break;
                        }
                    }
                    if (__FUZZY_MATCH__)
                    {
                        ResultChain.Node node = null;
                        if (null != _FUZZY_HEAD_)
                        {
                            // insert after fuzzy_head
                            node = chain.insertAfter(_FUZZY_HEAD_, _app_);
                            if (_FUZZY_TAIL_ == _FUZZY_HEAD_)
                                _FUZZY_TAIL_ = node;
                        }
                        else
                        {
                            // The first fuzzy app is anchored by insertLeft on the contains head
                            // if there is one, and otherwise on the precise head.
                            if (null != _MATCH_HEAD_)
                            {
                                node = chain.insertLeft(_MATCH_HEAD_, _app_);
                            }
                            else if (null != _PRECISE_HEAD_)
                            {
                                node = chain.insertLeft(_PRECISE_HEAD_, _app_);
                            }
                            else
                            {
                                node = chain.insertLeft(null, _app_);
                            }
                            _FUZZY_HEAD_ = _FUZZY_TAIL_ = node;
                        }
                    }
                }
            }
            break;
            case Query.QUERY_BY_PACKAGE_NAME:
            {
                // Results are the database records for this package and do not come from the
                // installed-app map.
                String packageName = ((String) query.value);

                resultSet = new LinkedList<>();

                List<AppInfo> list = AppDbModule.Holder.INSTANCE.getDatabase(this.context, AppDatabase.class).appDao().findByPkg(packageName);
                // A null list leaves the result empty. Invalid records are gathered and then
                // deleted in one batch call after the loop.
                if (null != list)
                {
                    LinkedList<AppInfo> invalidAppInfos = new LinkedList<>();
                    for (AppInfo appInfo : list)
                    {
                        if (appInfo.isValid())
                        {
                            resultSet.add(appInfo);
                        }
                        else
                        {
                            invalidAppInfos.add(appInfo);
                        }
                    }
                    int delSize = invalidAppInfos.size();
                    /**
                     * remove the invalid app record(s)，regardless of the flag(s) argument in-query
                     */
                    if (delSize > 0)
                    {
                        AppInfo[] array = new AppInfo[delSize];
                        invalidAppInfos.toArray(array);
                        AppDbModule.Holder.INSTANCE.getDatabase(this.context, AppDatabase.class).appDao().delete(array);
                    }
                }
            }
            break;
            default:
            {
                // Only the exact values 4 and 12 reach these listings. Each listing keeps the apps
                // whose hasFlags matches the same value and sorts them by AppInfo's natural order.
                if (Query.FLAGS_GETANYWAY == query.flags)
                {
                    resultSet = new LinkedList<>();
                    for (AppInfo _app_ : (Collection< AppInfo >) apps.values())
                    {
                        if (_app_.hasFlags(Query.FLAGS_GETANYWAY))
                            resultSet.add(_app_);
                    }
                    Collections.sort(resultSet);
                }
                else if (Query.FLAGS_GETUSERAPPS == query.flags)
                {
                    resultSet = new LinkedList<>();
                    for (AppInfo _app_ : (Collection< AppInfo >) apps.values())
                    {
                        if (_app_.hasFlags(Query.FLAGS_GETUSERAPPS))
                            resultSet.add(_app_);
                    }
                    Collections.sort(resultSet);
                }
                else if (Query.INCLUDE_DB_CACHE == query.flags)
                {
                    resultSet = new LinkedList<>();
                    // Holds the map entries touched in this call. It becomes the unsorted result,
                    // and it also records whether an app's record list has already been reset
                    // during this call.
                    Set<AppInfo> updateSet = new HashSet<>();

                    List<AppInfo> list = AppDbModule.Holder.INSTANCE.getDatabase(this.context, AppDatabase.class).appDao().getAll();
                    if (null != list)
                    {
                        LinkedList<AppInfo> invalidAppInfos = new LinkedList<>();
                        for (AppInfo _app_ : list)
                        {
                            if (!_app_.isValid())
                                invalidAppInfos.add(_app_);
                            else
                            {
                                AppInfo existed = (AppInfo) apps.get(_app_.packageName);
                                if (null != existed)
                                {
                                    // INCLUDE_DB_CACHE marks an installed app that also has
                                    // database records. Each such query lists its records
                                    // anew.
                                    existed.addFlags(Query.INCLUDE_DB_CACHE);
                                    // Example: installed app P has records R1 and R2. At R1, P is
                                    // not yet in updateSet, so cachedRecords is replaced by a new
                                    // list holding R1; at R2 it is, so R2 is appended, and extra
                                    // ends as R2's value.
                                    if (null == existed.cachedRecords || !updateSet.contains(existed))
                                    {
                                        existed.cachedRecords = new LinkedList<>();
                                    }

                                    existed.cachedRecords.add(_app_);
                                    existed.extra = _app_.getExtra();
                                    updateSet.add(existed);
                                }
                                else
                                {
                                    // A valid record whose package is not in the map goes into the
                                    // map itself, so a later record with the same package name
                                    // finds it as existing and is attached to its cachedRecords.
                                    _app_.flags = 130;
                                    apps.put(_app_.packageName, _app_);
                                    updateSet.add(_app_);
                                }
                            }
                        }

                        int delSize = invalidAppInfos.size();

                        /**
                         * remove the invalid app record(s)，regardless of the flag(s) argument in-query
                         */
                        if (delSize > 0)
                        {
                            AppInfo[] array = new AppInfo[delSize];
                            invalidAppInfos.toArray(array);
                            AppDbModule.Holder.INSTANCE.getDatabase(this.context, AppDatabase.class).appDao().delete(array);
                        }
                        resultSet.addAll(updateSet);
                    }
                }
                else
                {
                    // Every other flags value, the default 0 included, goes to the subclass and
                    // still runs under this method's lock.
                    return queryApps(query);
                }
            }
            break;
        }
        return resultSet;
    }

    /**
     * A double-checked rebuild. The unlocked read skips the lock when the map is current, and the
     * second check stops a thread that waited on the lock from rebuilding again after another
     * thread has finished.
     */
    public final void loadInstalledApps()
    {
        if (!stale)
        {
            return;
        }
        synchronized (this)
        {
            if (stale)
            {
                // Clearing also drops the database-only entries that INCLUDE_DB_CACHE queries
                // added.
                apps.clear();
                AppInfo _app_ = null;
                // Only installed packages, not those removed while their data was kept.
                List<PackageInfo> installedList = context.getPackageManager().getInstalledPackages(0);
                if (null != installedList)
                {
                    for (PackageInfo packageInfo : installedList)
                    {
                        // FLAG_SYSTEM is the value 1, so this test is true exactly when the system
                        // bit is set.
                        if (1 == (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM))
                        {
                            continue;
                        }
                        _app_ = new AppInfo(packageInfo);
                        _app_.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                        // The logged running value is true when the FLAG_STOPPED bit is clear. It
                        // is only logged and is never stored.
                        LibUtils.logInfo(
                                "local app-->all:" + _app_.packageName + ";running=" + ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0));
                        apps.put(_app_.packageName, _app_);
                    }
                }
                // Cleared only after the map is filled; if anything above throws, stale stays true
                // and the next call rebuilds the map.
                stale = false;
            }
        }
    }

    /**
     * Called only from load for flags that load does not handle, under the loader's lock and after
     * the map is current; the list it returns is handed back unchanged.
     */
    abstract public List<AppInfo> queryApps(Query query);

    public AppLoader(Context context)
    {
        this.context = context;
        apps = new HashMap<>();
        stale = true;
    }
}
