package request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.util.LibUtils;

import base.BaseFragmentActivity;

import core.ActivityStack;

import event.MessageEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import pipeline.TaskBase;

/**
 * The request bus: routes each request to the task registered under its key and hands the task's
 * reply back to the requester on the main thread.
 */
public final class RequestManager {

    private static volatile RequestManager instance;

    private final Map<String, TaskBase> tasks = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void add(TaskBase task) {
        tasks.put(task.getName(), task);
    }

    /**
     * A sync request without delay runs on the calling thread; any other runs on a worker thread,
     * after its delay on the main looper's clock.
     */
    public void submit(Request.Builder builder) {
        Request request = new Request(builder);
        final TaskBase task = tasks.get(request.key);
        if (task == null) {
            LibUtils.logErrorWithTag("RequestManager", "no task for " + request.key);
            return;
        }
        final MessageEvent event = task.obtain(request.event);
        event.key = request.key;
        event.params = request.params;
        event.target = request.receiver;
        Runnable work = () -> task.execute(event);
        if (request.sync && request.delay <= 0) {
            work.run();
        } else if (request.delay > 0) {
            mainHandler.postDelayed(() -> worker.execute(work), request.delay);
        } else {
            worker.execute(work);
        }
    }

    /**
     * Delivers the reply to its requester, or with none to the current screen, then lets the task
     * finish.
     */
    public void reply(final TaskBase task, final MessageEvent event) {
        Runnable delivery = () -> {
            if (event.target instanceof MessageEvent.Receiver) {
                ((MessageEvent.Receiver) event.target).onMessageEvent(event);
            } else {
                Activity activity = ActivityStack.getInstance().currentActivity();
                if (activity instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) activity).dispatchMessage(event);
                }
            }
            task.onFinish(event);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }
}
