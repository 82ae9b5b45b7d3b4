package app.update;

import flow.Pipeline;
import dialogs.ValueCallback;

public final class UpdateCancelCallback implements ValueCallback {

    public final UpdateManager manager;
    public final boolean force;
    public final Pipeline pipeline;
    public final UpdateRequest request;

    public UpdateCancelCallback(UpdateManager manager, boolean force,UpdateRequest request, Pipeline pipeline) {
        this.manager = manager;
        this.force = force;
        this.request = request;
        this.pipeline = pipeline;
    }

    @Override
    public void accept(Object arg) {
        // The callback value is ignored. Every call takes the background update path with the
        // force flag, request and pipeline captured at construction.
        UpdateManager.handleBackgroundUpdate(manager,force, request, pipeline);
    }
}
