package app.update;

import flow.Downloader;
import dialogs.ValueCallback;

public final class UpdateCancelCallback implements ValueCallback {

    public final UpdateManager manager;
    public final boolean force;
    public final Downloader downloader;
    public final UpdateRequest request;

    public UpdateCancelCallback(UpdateManager manager, boolean force,UpdateRequest request, Downloader downloader) {
        this.manager = manager;
        this.force = force;
        this.request = request;
        this.downloader = downloader;
    }

    @Override
    public void accept(Object arg) {
        // The callback value is ignored. Every call takes the background update path with the
        // force flag, request and downloader captured at construction.
        UpdateManager.handleBackgroundUpdate(manager,force, request, downloader);
    }
}
