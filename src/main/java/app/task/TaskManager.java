/*
 * Keeps a registry of actions by name and runs an action by name. execute looks up the action
 * registered under params.name, configures it with setup, then calls run. Actions must be
 * registered before they can be executed, and an unknown name only logs a warning.
 */
package app.task;

import java.util.HashMap;

import app.task.Action.ActionParams;
import log.Logger;

/**
 *TaskManager
 * 1.check registering before register a action
 */
public final class TaskManager {

    public static volatile TaskManager instance;

    public HashMap<String, Action> tasks = new HashMap<String,Action>();

    public TaskManager(){}


    public final void execute(ActionParams params){
        // The lookup uses the shared instance's registry, not this object's, so actions registered
        // on a separately constructed TaskManager are not found.
        TaskManager mgr = TaskManager.getInstance();
        Action action = mgr.tasks.get(params.name);
        if(action==null){
            Logger.warn(params.name+" not found");
            return;
        }
        action.setup(params);
        action.run();

    }



    public static TaskManager getInstance(){
        if(instance==null){
            synchronized (TaskManager.class){
                if(instance==null){
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }


    /**
     * The first registration for a key is kept. A duplicate key returns false and leaves the
     * earlier action in place.
     */
    public final boolean register(Action action) {
        if(tasks.containsKey(action.getKey())){
            return false;
        }
        tasks.put(action.getKey(),action);
        return true;
    }

}
