package org.ixrotor.dike.app.ixralor.module.appmanager.actions;

import appactions.AppDetailAction;
import appactions.MessageAction;

import modeactions.MultiModeAction;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.IKeep;

import requests.RequestManager;

public final class ActionLoader implements IKeep {
    /**
     * Registers the actions in this order. MultiModeAction is added twice, with arguments 1 and 2.
     */
    public static final void loadActions(RequestManager manager) {
        manager.addAction(new AppDetailAction());
        manager.addAction(new MultiModeAction(1));
        manager.addAction(new MessageAction());
        manager.addAction(new MultiModeAction(2));
    }
}
