package app.update;

import p8.Downloader;
import dialogs.ValueCallback;

public final class UpdateCallback implements ValueCallback {

    public final UpdateOwner owner;
    public final boolean force;
    public final Downloader downloader;
    public final UpdateRequest request;

    public UpdateCallback(UpdateOwner owner, boolean force,UpdateRequest request, Downloader downloader) {
        this.owner = owner;
        this.force = force;
        this.request = request;
        this.downloader = downloader;
    }

    @Override
    public void accept(Object arg) {
        // The callback value is ignored. Every call takes the background update path with the
        // force flag, request and downloader captured at construction.
        UpdateManager.handleBackgroundUpdate(owner.manager,force, request, downloader);
    }
}
