package app.manager;

import app.startup.tasks.ObtainableTask;
import app.usage.UsageTracker;
import messaging.MessageEvent;
import core.AppContext;

public final class MessageFunction extends ObtainableTask {
    @Override
    public final boolean handle(MessageEvent event) {
        switch (event.action) {
            // Both actions refresh the usage store first and then pass the event's String
            // parameter on as the payload.
            case 513:
            case 529:
                UsageTracker.getInstance(AppContext.context).store.refresh();
                event.payload = event.getParam(String.class, -1);
                break;
        }

        // Every action is finished here, including ones not listed above.
        finish(event);

        return false;
    }

    @Override
    public final String getKey() {
        return "app_manager:message";
    }
}
