/*
 * Disposable that wraps a Runnable, which runs when the disposable is first disposed.
 */
package app.disposable;

import text.StringFormatter;

public final class RunnableDisposable extends ReferenceDisposable<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public final String toString() {
        // Produces text such as RunnableDisposable(disposed=false, ...) using the held runnable's
        // own string, or null for the value once disposed.
        return StringFormatter.newBuilder("RunnableDisposable(disposed=").append(get() == null)
                .append(", ").append(get()).append(")").toString();
    }
}
