package scheduler;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class RxPlugins {

    /**
     * Returns the supplier's scheduler; a null result becomes NullPointerException, and any
     * throwable, checked or not, goes through ExceptionHelper.wrapOrThrow.
     */
    public static Scheduler callRequireNonNull(Callable<Scheduler> supplier) {
        try {
            return Objects.requireNonNull(supplier.call(), "Scheduler Callable result can't be null");
        } catch (Throwable t) {
            throw ExceptionHelper.wrapOrThrow(t);
        }
    }


    /**
     * Global hook for errors that cannot be delivered. Errors of unexpected types are wrapped,
     * then printed and handed to the current thread's uncaught exception handler.
     * @param e the undeliverable exception
     */
    public static void onError(Throwable e) {
        if (e == null) {
            e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            boolean isThrown = false;
            // These types are passed on unchanged; any other throwable is wrapped in UndeliverableException first.
            if(e instanceof OnErrorNotImplementedException) {
                isThrown = true;
            } else if(e instanceof IllegalStateException) {
                isThrown = true;
            } else if(e instanceof NullPointerException) {
                isThrown = true;
            } else if(e instanceof IllegalArgumentException) {
                isThrown = true;
            } else if(e instanceof CompositeException) {
                isThrown = true;
            }

            if (!isThrown) {
                e = new UndeliverableException(e);
            }
        }
        e.printStackTrace();
        Thread currentThread = Thread.currentThread();

        // The thread's own handler, or its thread group if none is set, receives the error.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }
}
