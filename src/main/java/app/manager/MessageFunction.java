/*
 * For events 513 and 529, marks the shared app loader stale and replaces the event data with its
 * String argument. Every event is then forwarded, and false is returned.
 */
package app.manager;

import app.startup.tasks.ObtainableTask;
import app.usage.AppLoaderManager;
import event.MessageEvent;
import base.AppContext;

public final class MessageFunction extends ObtainableTask {
    @Override
    public final boolean execute(MessageEvent event) {
        switch (event.what) {
            case 513:
            case 529:
                AppLoaderManager.getInstance(AppContext.context).appLoader.stale = true;
                event.data = new Object[]{event.getArg(String.class, -1)};
                break;
        }

        forward(event);

        return false;
    }

    @Override
    public final String getName() {
        return "app_manager:message";
    }
}
