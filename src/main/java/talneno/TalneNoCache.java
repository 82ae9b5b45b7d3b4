/*
 * Keeps the list of stored download tasks and checks new candidates before announcing them to
 * listeners. addResource sends a task through type resolution, an HTTP header check and a merge
 * with the stored list on the IO scheduler. On the main thread it then dedupes the task by a title
 * key into latestByUrl and resourcesByUrl and notifies listeners. loadResources fills resources
 * from the database while loaded is true, then clears that flag. Tasks with status 3 skip both
 * checks and have their download fields reset.
 */
package talneno;

import action.ResourceRemover;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.LibUtils;

import base.AppContext;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import app.download.HlsDownloadTask;

import exception.InvalidResourceException;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

import talneno.db.TalneNoDatabaseConfig;

import util.KeyUtil;

import webresource.DownloadManager;

public final class TalneNoCache {
  /**
   * Shared with loadResources, findByTaskId and TaskConsumer; loadResources locks on this list
   * while it refills it.
   */
  public final LinkedList<HlsDownloadTask> resources = new LinkedList<>();
  /**
   * True means the list must be read from the database. It starts true, and loadResources sets it
   * false after a load; it is volatile for the unlocked first check there.
   */
  public volatile boolean loaded = true;
  /**
   * Holds the first task seen per title key for the page in currentUrl. It is written by the
   * main-thread success handler and cleared by restartAll.
   */
  public final HashMap<String, HlsDownloadTask> latestByUrl = new HashMap<>();
  /**
   * Uses the same keys as latestByUrl but covers every page; a key already present here suppresses
   * further onResourceReady calls.
   */
  public final HashMap<String, HlsDownloadTask> resourcesByUrl = new HashMap<>();
  public final HashSet<Listener> listeners = new HashSet<>();
  public volatile String currentUrl;
  /** Fetches candidate resources to check their first bytes. */
  public OkHttpClient client;
  /** Delivers pipeline results on the main thread. */
  public static final Scheduler MAIN_THREAD =
      Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

  /**
   * Lazy singleton holder: INSTANCE is built when this class is first accessed.
   */
  public static final class InstanceHolder {
    public static final TalneNoCache INSTANCE = new TalneNoCache();
  }

  /** 添加资源 */
  public final void addResource(HlsDownloadTask result) {
    // Nothing runs until the subscribe at the end. The map steps then run on an IO thread, and any
    // exception thrown in a step skips the rest and goes to ErrorConsumer.
    Single<Object> observable = Single.just(result);
    ResourceTypeResolver resolver = new ResourceTypeResolver();
    Single<Object> resolved = observable.map(resolver);
    // Fetches the key over HTTP and compares its leading bytes with the signatures for the type
    // set by the resolver; tasks with status 3 are not fetched.
    Function<Object, Object> checkM3u8 = new Function<Object, Object>() {

      @Override
      public final Object apply(Object o) throws InvalidResourceException {
        HlsDownloadTask result = (HlsDownloadTask) o;
        LibUtils.logInfoFormat("TalneNo", "check m3u8 thread=%s", Thread.currentThread());

        // 已存在的直接使用，其余校验文件头
        if (3 != result.status) {
          boolean valid = false;
          String url = result.key;
          int fileFormat = result.type;
          Request req = new Request.Builder().url(url).get().build();
          Response rsp;
          try {
            if (client == null) {
              client = new OkHttpClient.Builder().build();
            }
            rsp = client.newCall(req).execute();
          } catch (IOException ioexception) {
            ioexception.printStackTrace();
            rsp = null;
          }
          // A failed request or a non-2xx response leaves valid false, so the task is rejected.
          if (rsp != null && rsp.isSuccessful()) {
            String[] keys = null;
            int bytes = 0;
            int offset = 0;
            // A playlist must start with #EXTM3U. For MP4, the first 4 bytes (the box size) are
            // skipped and the next 8 must be ftyp followed by one of three brands.
            if (17 == fileFormat) {
              keys = new String[] {"#EXTM3U"};
              bytes = 7;
            } else if (33 == fileFormat) {
              keys = new String[] {"ftypMSNV", "ftypisom", "ftypmp42"};
              bytes = 8;
              offset = 4;
            }
            if (bytes > 0 && keys != null) {
              String magic;
              // ISO-8859-1 maps each byte to one char, so 7 bytes become a 7-char string that can
              // be compared with the keys.
              Charset charset = Charset.forName("ISO-8859-1");
              BufferedSource source = rsp.body().source();
              try {
                if (offset > 0) {
                  source.skip(offset);
                }
                magic = source.readByteString(bytes).string(charset);
                source.close();
              } catch (IOException ioexception) {
                LibUtils.printStackTrace(ioexception);
                // A null magic equals no key, so a failed read rejects the task.
                magic = null;
              }
              LibUtils.logInfoFormat(
                  "TalneNo",
                  "fileFormat=%d,magic=%1s,url=%s",
                  fileFormat,
                  magic,
                  url);
              for (int i = 0, n = keys.length; i < n; ++i) {
                if (keys[i].equals(magic)) {
                  valid = true;
                  break;
                }
              }
            }
          }
          // The response is closed whether or not its body was read.
          if (rsp != null) {
            rsp.close();
          }
          if (!valid) {
            result.type = 0;
            throw new InvalidResourceException();
          }
        }
        return result;
      }
    };
    Single<Object> checked = resolved.map(checkM3u8);

    // Swaps the incoming task for the stored instance equal to it, so later changes land on the
    // object held in resources. The reset depends on the incoming task's status, which is read
    // before the swap.
    Function<Object, Object> syncState = new Function<Object, Object>() {
      @Override
      public final Object apply(Object o) {
        HlsDownloadTask result = (HlsDownloadTask) o;
        List myResources = loadResources(TalneNoCache.this);
        int index = myResources.indexOf(result);
        int status = result.status;
        if (-1 != index) {
          result = (HlsDownloadTask) myResources.get(index);
        }
        if (3 == status) {
          // 重置已存在资源的状态
          result.downloadState = 0;
          result.percent = -1;
          result.taskId = -1L;
        }
        return result;
      }
    };
    // Subscribing on io keeps the HTTP and database work off the caller's thread, and observeOn
    // delivers the result through MAIN_THREAD.
    Single<Object> scheduled =
        checked.map(syncState).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    Consumer<Object> onSuccess = new Consumer<Object>() {

      @Override
      public final void accept(Object o) {
        HlsDownloadTask result = (HlsDownloadTask) o;
        int status = result.status;
        // Statuses 0 and 3 both become 5 before the announcement; other statuses are kept.
        switch (status) {
          case 0:
          case 3:
            result.status = 5;
            break;
        }

        // Tasks are deduplicated by this title key, so a later task with the same name, or the
        // same key when unnamed, notifies nobody.
        String key =
            !TextUtils.isEmpty(result.name) ? result.name : result.key;
        String keyAsTitle = KeyUtil.keyOf(key);
        String url = currentUrl;
        // A "latest" notification fires only when the task's page is currentUrl.
        boolean shouldNotify =
            url != null && result.pageUrl != null ? url.equals(result.pageUrl) : false;
        // 最新资源
        if (shouldNotify && !latestByUrl.containsKey(keyAsTitle)) {
          latestByUrl.put(keyAsTitle, result);
          // A new key on the current page triggers both onResourceChanged and onResourceReady; a
          // new key on another page triggers only onResourceReady.
          notifyListeners(result, 1);
        }
        // 所有资源
        if (!resourcesByUrl.containsKey(keyAsTitle)) {
          resourcesByUrl.put(keyAsTitle, result);
          notifyListeners(result, 2);
        }
      }
    };

    ErrorConsumer onError = new ErrorConsumer();
    scheduled.subscribe(onSuccess, onError);
  }

  /**
   * Matches taskId against the taskId field. It returns null when nothing matches. It does not
   * trigger loadResources.
   */
  public final HlsDownloadTask findByTaskId(long taskId) {
    List myResources = resources;
    HlsDownloadTask found = null;
    if (myResources != null) {
      // This is a linear scan that returns the first match; several tasks reset to taskId -1 all
      // match a lookup for -1.
      for (Iterator it = myResources.iterator(); it.hasNext(); ) {
        HlsDownloadTask task = (HlsDownloadTask) it.next();
        if (task.taskId == taskId) {
          found = task;
          break;
        }
      }
    }
    return found;
  }

  /**
   * Double-checked load: the unlocked test skips the lock once loading is done, and the test
   * inside the lock stops two threads from both reading the database. It returns the live list,
   * not a copy.
   */
  public static List loadResources(TalneNoCache cache) {
    if (cache.loaded) {
      synchronized (cache.resources) {
        if (cache.loaded) {
          cache.resources.clear();
          TalneNoDatabase db =
              TalneNoDatabaseConfig.InstanceHolder.instance.getDatabase(
                  AppContext.context, TalneNoDatabase.class);
          List<HlsDownloadTask> tasks = db.getWebResourceDao().getAll();
          for (Iterator it = tasks.iterator(); it.hasNext(); ) {
            HlsDownloadTask task = (HlsDownloadTask) it.next();
            // A status 2 task whose isCached() is false drops back to status 1.
            if (2 == task.status) {
              if (!task.isCached()) {
                task.status = 1;
              }
            }
            // Every loaded task gets downloadState 1, while a restart in addResource resets it to
            // 0.
            task.downloadState = 1;
            // The download's task id is not a column: Aria's own record of the address gives it
            // back, so the item and its download match after a relaunch.
            DownloadEntity entity = Aria.download(DownloadManager.InstanceHolder.INSTANCE)
                .getFirstDownloadEntity(task.key);
            if (entity != null) {
              task.taskId = entity.getId();
            }
            cache.resources.add(task);
          }
          cache.loaded = false;
        }
      }
    }
    return cache.resources;
  }

  public final void restartAll() {
    // The map is copied before both maps are cleared, so each task passes addResource again and is
    // re-announced to listeners.
    HashMap urls = new HashMap(resourcesByUrl);
    latestByUrl.clear();
    resourcesByUrl.clear();
    for (Iterator it = urls.values().iterator(); it.hasNext(); ) {
      HlsDownloadTask task = (HlsDownloadTask) it.next();
      // Status 3 makes both checks pass the task through and makes the merge step reset its
      // download fields.
      task.status = 3;
      addResource(task);
    }
    urls.clear();
  }

  public final void removeResource(HlsDownloadTask result) {
    Single<HlsDownloadTask> async = Single.just(result);
    ResourceRemover remover = new ResourceRemover();
    // ResourceRemover runs on an IO thread, and its result goes to a BooleanConsumer on the main
    // thread.
    async.map(remover)
        .subscribeOn(Schedulers.io())
        .observeOn(MAIN_THREAD)
        .subscribe(new BooleanConsumer());
  }

  /**
   * Writes the task's row back to the database, on the IO scheduler.
   */
  public final void update(HlsDownloadTask task) {
    // The call returns before the write happens, and nothing reports when the write completes or
    // fails.
    Schedulers.io().scheduleDirect(() -> {
      TalneNoDatabase db =
          TalneNoDatabaseConfig.InstanceHolder.instance.getDatabase(
              AppContext.context, TalneNoDatabase.class);
      db.getWebResourceDao().update(task);
    });
  }

  /**
   * Types other than 1 and 2 notify nobody, and null entries are skipped.
   */
  public final void notifyListeners(HlsDownloadTask result, int type) {
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      Listener listener = (Listener) it.next();
      if (listener != null) {
        if (1 == type) {
          listener.onResourceChanged(result);
        } else if (2 == type) {
          listener.onResourceReady(result);
        }
      }
    }
  }

  /**
   * Both callbacks come from the success handler in addResource, on the main thread.
   */
  public interface Listener {

    public abstract void onResourceReady(HlsDownloadTask hlsdownloadtask);

    public abstract void onResourceChanged(HlsDownloadTask hlsdownloadtask);
  }
}
