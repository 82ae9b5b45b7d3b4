/*
 * Registers the countdown module's request actions by adding one CountDownAction to the given
 * RequestManager.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.actions;

import action.CountDownAction;

import org.ixrotor.dike.app.ixralor.framework.base.assistant.IKeep;

import request.RequestManager;

public final class ActionLoader implements IKeep {

    public static final void loadActions(RequestManager requestManager) {
        requestManager
                .add(new CountDownAction())

        ;
    }
}
