package app.update;

/**
 * What travels down the update pipeline: whether the user asked (force, set once the update
 * dialog is shown), the update info (task) and whether the user declined (cancelled).
 */
public final class UpdateRequest<F, T> {
    public F force;
    public T task;
    public Boolean cancelled = Boolean.FALSE;

    public UpdateRequest(F force, T task) {
        this.force = force;
        this.task = task;
    }
}
