/*
 * Binds an action to a RemoteCall made by the subclass. setup copies the parameter fields into
 * that call. run either executes the call at once through the action's Listener or posts it to the
 * listener's handler after a delay. setup has to come first, because getTask throws while the call
 * is null.
 */
package app.task;

import android.os.Bundle;
import android.os.Message;

import java.util.Objects;

import ipc.aidl.RemoteCall;
import listener.Listener;
import log.Logger;

/**
 *BaseAction<br/>
 * 1.Binding a task to a action,using setup method<br/>
 *
 */
public abstract class BaseAction implements Action {

    public RemoteCall task;

    public final RemoteCall getTask(){
        // Throws NullPointerException when createTask returned null, so every getTask call in
        // setup fails for that case.
        Objects.requireNonNull(task,"method IAction.getTask() should be not return null");
        return task;
    }

    public abstract RemoteCall createTask(int what);
    /*
    * 获取一个实例，并初始化其state和bundle
    * */
    @Override
    public final void setup(ActionParams params) {
        RemoteCall task = createTask(params.what);
        this.task = task;
        //这是调度任务唯一标识
        if(task != null){
            task.key = getKey();
        }
        //工作单元唯一标识
        getTask().key = params.name;
        //工作单元类型
        getTask().kind = params.priority;
        // The delay is stored in createdAt, and run reads it back from there as milliseconds.
        getTask().createdAt = params.delay;
        getTask().level = 10;
        getTask().label = params.tag;
        //参数列表
        getTask().args = params.args;

        // Extras are merged into the call's existing bundle, and a bundle is created only when
        // none is present.
        Bundle b = getTask().bundle;
        if(b==null){
            b = new Bundle();
            getTask().bundle = b;
        }
        b.putAll(params.extras);


        getTask().shared = false;
        getTask().stoped = params.sticky;
        getTask().token = null;
    }

    @Override
    public final void run() {
        RemoteCall task = getTask();
        // Subclasses must also implement Listener, or this cast throws ClassCastException.
        final Listener task2 = (Listener)this;
        if(task != null){
            final long delay = task.createdAt;
            if(delay > 0){
                Message msg = Message.obtain();
                msg.obj = new Object[]{task2,task};
                // The message code is the hash of the call's full key. Repeated runs of the same
                // call therefore share one code.
                msg.what = task.buildFullKey().hashCode();
                // An earlier delayed message with the same code is cancelled, so only the most
                // recent run stays scheduled.
                if(task2.getHandler().hasMessages(msg.what)){
                    task2.getHandler().removeMessages(msg.what);
                    Logger.info(String.format("Task[ActionName=%1$s,What=%2$d] has send to execute",
                            task.key,task.id));
                }
                task2.getHandler().sendMessageDelayed(msg,delay);
            }else{
                // A delay of zero or less executes synchronously on the calling thread.
                task2.execute(task);
            }
        }
    }
}
