package org.ixrotor.dike.app.ixralor.module.appmanager.actions;

import app.manager.MessageFunction;
import app.manager.detail.AppDetailFunction;

import app.startup.tasks.MultiModeTask;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.IKeep;

import request.RequestManager;

public final class ActionLoader implements IKeep {
    /**
     * Registers the actions in this order. MultiModeTask is added twice, with arguments 1 and 2.
     */
    public static final void loadActions(RequestManager manager) {
        manager.add(new AppDetailFunction());
        manager.add(new MultiModeTask(1));
        manager.add(new MessageFunction());
        manager.add(new MultiModeTask(2));
    }
}
