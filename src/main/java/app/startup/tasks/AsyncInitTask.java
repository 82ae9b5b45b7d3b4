/*
 * Initializes Umeng analytics at most once per instance and then passes the event on down the
 * chain; later calls do nothing and return true.
 */
package app.startup.tasks;

import app.util.LibUtils;

import com.umeng.commonsdk.UMConfigure;

import event.MessageEvent;

import base.AppContext;

public final class AsyncInitTask extends ObtainableTask {

    public volatile boolean initialized = false;

    @Override
    public String getName() {
        return "framework_init_async";
    }

    @Override
    public boolean execute(final MessageEvent event) {
        if (!initialized) { //只初始化一次
            //友盟
            UMConfigure.init(AppContext.instance, "YOUR_UMENG_APP_KEY",
                    AppContext.instance.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
            LibUtils.logErrorWithTag("umeng", " async init ok");

            continueChain(event);
            // The flag is set only after continueChain returns, so the chain continues before the
            // flag is raised.
            initialized = true;
        }
        return true;
    }
}
