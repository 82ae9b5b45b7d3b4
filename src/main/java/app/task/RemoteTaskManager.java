/*
 * Sends RemoteCall objects to a bound remote service and routes calls to registered listeners.
 * sendToRemote binds on demand through ensureServiceBound. Until the connection callback sets
 * remoteService, calls wait in pendingTasks, and flushPending resends them after the connection is
 * made. dispatch gives a call to weakly held, running TaskListeners chosen by its kind and level,
 * then recycles it. connectionState moves from READY to BINDING on a successful bind, to BOUND on
 * connect, and back to READY on disconnect.
 */
package app.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import core.ActionHandler;
import core.ServiceHost;
import core.TaskListener;
import ipc.aidl.IRemoteCallFromClient;
import ipc.aidl.RemoteCall;
import listener.Listener;
import log.Logger;

public final class RemoteTaskManager {

    /**
     * The singleton created by getInstance. It is volatile so that the double-checked locking
     * there sees a fully built object.
     */
    public static volatile RemoteTaskManager _instance;

    public ServiceHost host;

    public ContextActionParams params;
    /**
     * Shared between callers of sendToRemote and the connection callback. Every access
     * synchronizes on the list itself.
     */
    public volatile LinkedList<RemoteCall> pendingTasks = new LinkedList<RemoteCall>();
    public volatile int connectionState = SC_READY;
    public volatile IRemoteCallFromClient remoteService = null;
    public final ServiceConnection connection = new RemoteConnection();
    private static final int SC_READY = 1;
    private static final int SC_BINDING = 2;
    private static final int SC_BOUND = 3;
    public Callback callback;

    public ActionHandler handler;

    /**
     * Keyed by the listener's key. Weak references mean registration does not keep a listener
     * alive. Cleared entries are skipped in dispatch but never removed.
     */
    public ConcurrentHashMap<String,WeakReference<TaskListener>> listeners =
            new ConcurrentHashMap<String,WeakReference<TaskListener>>();

    /**
     * Monitor used only by getInstance.
     */
    public static final byte[] lock = new byte[1];

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final boolean ensureServiceBound() {
        // A bind is tried only when no service is connected and no bind is in progress. Otherwise
        // the method just reports the current state.
        if (remoteService == null && SC_READY == connectionState) {
            try {
                // no service class name or action is configured here
                Objects.requireNonNull(host.getConfig());
                String className = null;
                if (!TextUtils.isEmpty(className)) {
                    Objects.requireNonNull(host.getConfig());
                    String action = null;
                    Intent service = new Intent(action);
                    service.setPackage(host.getContext().getPackageName());
                    Context context = host.getContext();
                    Objects.requireNonNull(host.getConfig());
                    ActivityManager am =
                            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> runningServices =
                            am.getRunningServices(Integer.MAX_VALUE);
                    boolean bRunning = false;
                    // Searches the running services for the configured class name. If it is not
                    // found, the service is started explicitly before binding, so it is both
                    // started and bound.
                    if (runningServices.size() > 0) {
                        for (int i = 0; i < runningServices.size(); i++) {
                            if (runningServices.get(i).service.getClassName().equals(className)) {
                                bRunning = true;
                                break;
                            }
                        }
                    }
                    if (!bRunning) {
                        host.getContext().startService(service);
                    }
                    // The state becomes BINDING only if bindService succeeds. A failed bind leaves
                    // READY, so the next send tries again.
                    bRunning = host.getContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
                    if (bRunning) {
                        connectionState = SC_BINDING;
                    }
                } else {
                    Logger.error("MVCS","try start a empty service action name is not allowed!!!");
                }
            } catch (Exception e) {
                // Any exception is logged and leaves the state as it was, so the method then
                // returns false from READY.
                Logger.error("MVCS",e.getMessage());
            }
        }
        // Returns true for both BINDING and BOUND. This is why sendToRemote also checks
        // remoteService, which stays null until the connection arrives.
        return connectionState != SC_READY;
    }

    public final void dispatch(RemoteCall task){
        if(task == null){
            return ;
        }

        // The call's own listener gets beforeDispatch and then onDispatch before any routing. Both
        // run for every kind.
        Listener la = task.listener;
        if(la!=null){
            la.beforeDispatch(task);
        }

        if(la!=null){
            la.onDispatch(task);
        }

        WeakReference<TaskListener> ref;
        TaskListener l;
        // the kind decides which running listeners may take the task
        switch (task.kind){
            case 1:
            case 273:
                for(Iterator<WeakReference<TaskListener>>
                    it = listeners.values().iterator();it.hasNext();){
                ref = it.next();
                if(ref!=null && (l = ref.get())!=null){
                    if(l.isRunning()){
                        l.prepareDispatch();
                        // This break leaves the for loop, not the switch. Scanning stops at the
                        // first running listener whose handleTask returns true. ConcurrentHashMap
                        // iteration order is not registration order.
                        if(10 == task.level && l.handleTask(task))break;
                    }
                }
            }
            break;
            case 16:
                for(Iterator<WeakReference<TaskListener>>
                            it = listeners.values().iterator();it.hasNext();){
                    ref = it.next();
                    if(ref!=null && (l = ref.get())!=null){
                        if(l.isRunning()){
                            l.prepareDispatch();
                            if(10 > task.level && l.handleTask(task))break;
                        }
                    }
                }
                break;

            case 17:
                for(Iterator<WeakReference<TaskListener>>
                            it = listeners.values().iterator();it.hasNext();){
                    ref = it.next();
                    if(ref!=null && (l = ref.get())!=null){
                        if(l.isRunning()){
                            l.prepareDispatch();
                            if(10 >= task.level && l.handleTask(task))break;
                        }
                    }
                }
                break;

            case 256:
                for(Iterator<WeakReference<TaskListener>>
                            it = listeners.values().iterator();it.hasNext();){
                    ref = it.next();
                    if(ref!=null && (l = ref.get())!=null){
                    if(l.isRunning()){
                        l.prepareDispatch();
                        if(10 < task.level && l.handleTask(task))break;
                    }
                }
                }
                break;

            case 257:
                for(Iterator<WeakReference<TaskListener>>
                            it = listeners.values().iterator();it.hasNext();){
                    ref = it.next();
                    if(ref!=null && (l = ref.get())!=null){
                        if(l.isRunning()){
                            l.prepareDispatch();
                            if(10 <= task.level && l.handleTask(task))break;
                        }
                    }
                }


                break;

            // Kind 272 goes to no listener, but the call is still recycled below.
            case 272:
                break;
            default:
                // Any other kind is sent only to the listener registered under the call's label.
                // Blank labels are ignored, prepareDispatch is not called, and the result of
                // handleTask is not used.
                String callId = task.label;
                if(callId!=null && callId.trim().length()>0){
                    ref = listeners.get(callId);
                    if(ref != null){
                        l = ref.get();
                        if (l!=null && l.isRunning()){
                            l.handleTask(task);
                        }
                    }
                }
                break;
        }

        // Runs on every path, including kind 272 and calls no listener took.
        task.pooled = true;
        task.recycle();

    }

    public static void flushPending(RemoteTaskManager manager){
        LinkedList<RemoteCall> tempory = null;
        // The pending list is copied under the lock so that sendToRemote runs outside it.
        // sendToRemote can call addPending, which takes the same lock.
        synchronized (manager.pendingTasks) {
            if (manager.pendingTasks.size() > 0) {
                tempory = new LinkedList<RemoteCall>();
                tempory.addAll(manager.pendingTasks);
            }
        }
        if (tempory != null) {
            Logger.debug("handle pending remote: count " + tempory.size());
            // Walking backwards means removing index i from the copy does not shift entries not
            // yet visited. For pending calls [A, B, C], they are sent in the order C, B, A.
            for (int i = tempory.size() - 1; i >= 0; i--) {
                if(manager.sendToRemote(tempory.get(i))){
                    synchronized (manager.pendingTasks) {
                        // tempory.remove(i) returns the call that was sent, which is then removed
                        // from the shared list as well.
                        manager.pendingTasks.remove(tempory.remove(i));
                    }
                }
            }
        }
    }

    public final void addPending(RemoteCall task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
            Logger.debug("pending remote: what " + task.id);
        }
    }

    /**
     * Returns true only when dispatchCall succeeded. It returns false when the call was queued or
     * when dispatchCall threw; in the second case the call is logged and neither queued nor
     * recycled.
     */
    public final boolean sendToRemote(RemoteCall task) {
        boolean ret = false;
        boolean sync = ensureServiceBound();
        if (!sync || remoteService == null) {
            addPending(task);
        } else {
            try {
                Logger.info(String.format("####=======2Task[ActionName=%1$s,What=%2$d]send to execute",
                        task.key,task.id));
                remoteService.dispatchCall(task);
                // The call is recycled after a successful send.
                task.pooled = true;
                task.recycle();
                ret = true;
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return ret;
    }

    /**
     * Has no methods. onServiceConnected casts the assigned value to ServiceHost, so only a
     * ServiceHost can be stored in callback.
     */
    public interface Callback{
    }

    /**
     * The first caller's host is used. Hosts passed on later calls are ignored.
     */
    public static RemoteTaskManager getInstance(ServiceHost host) {
        if ( _instance == null) {
            synchronized (lock) {
                if ( _instance == null) {
                    _instance = new RemoteTaskManager(host);
                }
            }
        }
        return _instance;
    }
    public RemoteTaskManager(ServiceHost host){
        this.host = host;
        params = new ContextActionParams(this.host.getContext());
        // The handler is bound to the main looper, whatever thread constructs the manager.
        handler = new ActionHandler(this,Looper.getMainLooper());
        if(this.host.getConfig()!=null){
            Objects.requireNonNull(this.host.getConfig());
        }
    }

    public final void registerListener(TaskListener listener) {
        // A listener with the same key replaces the earlier registration. Null listeners and
        // listeners without a key are ignored.
        if(listener != null && listener.getKey()!=null)
            listeners.put(listener.getKey(), new WeakReference<TaskListener>(listener));

    }

    private class RemoteConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("TViewWatcher ->onServiceConnected()");
            IRemoteCallFromClient remote;
            if (service == null) {
                remote = null;
            } else {
                // queryLocalInterface returns the implementation itself when the service is in the
                // same process. Otherwise a proxy wraps the binder.
                IInterface local = service.queryLocalInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                remote = local instanceof IRemoteCallFromClient
                        ? (IRemoteCallFromClient) local
                        : new IRemoteCallFromClient.Stub.Proxy(service);
            }
            remoteService = remote;
            Logger.debug("TViewWatcher ->serviceCalls=" + remoteService);
            try {
                if (remoteService != null) {
                    // BOUND is set before flushPending runs. Sends made during the flush therefore
                    // find a bound state and a non-null remoteService, and go straight to the
                    // remote instead of being queued again.
                    connectionState = SC_BOUND;
                    remoteService.registerCallback(params);
                    flushPending(RemoteTaskManager.this);
                    Callback cb = callback;
                    if(cb!=null){
                        ((ServiceHost) cb).onRemoteReady();
                    }
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("TViewWatcher ->onServiceDisconnected()");
            if (remoteService != null) {
                try {
                    remoteService.unregisterCallback(params);
                } catch (RemoteException e) {
                    Logger.printThrowable(e);
                }
                remoteService = null;
            }
            // Resetting to READY lets the next sendToRemote start a new bind.
            connectionState = SC_READY;
        }

    }
}
