package u5;

import app.reactive.d_2;

import java.util.Objects;
import java.util.concurrent.Callable;

import k5.b_2;

public final class a_2 {

    /**
     * Returns the supplier's scheduler; a null result becomes NullPointerException, and any
     * throwable, checked or not, goes through t5.a_2.a.
     */
    public static d_2 a(Callable<d_2> supplier) {
        try {
            return Objects.requireNonNull(supplier.call(), "Scheduler Callable result can't be null");
        } catch (Throwable t) {
            throw t5.a_2.a(t);
        }
    }


    /**
     * Global hook for errors that cannot be delivered. Errors of unexpected types are wrapped,
     * then printed and handed to the current thread's uncaught exception handler.
     * @param e the undeliverable exception
     */
    public static void b(Throwable e) {
        if (e == null) {
            e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            boolean isThrown = false;
            // These types are passed on unchanged; any other throwable is wrapped in k5.d_2 first.
            if(e instanceof b_2) {
                isThrown = true;
            } else if(e instanceof IllegalStateException) {
                isThrown = true;
            } else if(e instanceof NullPointerException) {
                isThrown = true;
            } else if(e instanceof IllegalArgumentException) {
                isThrown = true;
            } else if(e instanceof k5.a_2) {
                isThrown = true;
            }

            if (!isThrown) {
                e = new k5.d_2(e);
            }
        }
        e.printStackTrace();
        Thread currentThread = Thread.currentThread();

        // The thread's own handler, or its thread group if none is set, receives the error.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }
}
