package app.update;

/**
 * What travels down the update pipeline: whether the user asked (interactive, set once the
 * update dialog is shown), the update info and whether the user declined (cancelled).
 */
public final class UpdateRequest<F, T> {
    public F interactive;
    public T updateInfo;
    public Boolean cancelled = Boolean.FALSE;

    public UpdateRequest(F interactive, T updateInfo) {
        this.interactive = interactive;
        this.updateInfo = updateInfo;
    }
}
