/*
 * Queues four startup tasks on the given request manager in a fixed order: asynchronous init,
 * bitmap, multi-mode with argument 0, then synchronous init. Each call creates new task instances.
 */
package org.ixrotor.dike.app.ixralor.framework.base.actions;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.IKeep;

import request.RequestManager;

import app.startup.tasks.AsyncInitTask;
import app.startup.tasks.BitmapTask;
import app.startup.tasks.MultiModeTask;
import app.startup.tasks.SyncInitTask;

public final class ActionLoader implements IKeep {

    public static final void loadActions(RequestManager requestManager) {
        requestManager.add(new AsyncInitTask());
        requestManager.add(new BitmapTask());
        requestManager.add(new MultiModeTask(0));
        requestManager.add(new SyncInitTask());
    }
}
