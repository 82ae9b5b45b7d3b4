/*
 * Disposable that holds one value atomically and runs it on the first dispose; a null value marks
 * the disposed state.
 */
package app.disposable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

public abstract class ReferenceDisposable<T> extends AtomicReference<T>
        implements Disposable
{

    private static final long serialVersionUID = 6537757548749041217L;

    public ReferenceDisposable(T value) {
        super(value);
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet hands the value to only one caller, so concurrent disposes run it at most
            // once. The get check skips the write once the value is already null.
            T value = getAndSet(null);
            if (value != null) {
                ((Runnable) value).run();
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
