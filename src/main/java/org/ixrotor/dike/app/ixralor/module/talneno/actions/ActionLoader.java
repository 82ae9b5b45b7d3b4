/*
 * Registers startup work with the given request manager: loadActions adds one MultiModeTask, built
 * with the argument 3, to that manager.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.actions;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.IKeep;

import request.RequestManager;

import app.startup.tasks.MultiModeTask;

public final class ActionLoader implements IKeep {

    public static final void loadActions(RequestManager requestManager) {
        requestManager.add(new MultiModeTask(3));
    }


}
