/*
 * Casts each emitted value to a raw List and forwards it to listener, which must be non-null or
 * accept throws.
 */
package talneno;

import io.reactivex.functions.Consumer;

import app.common.ResultCallback;

import java.util.List;

public final class ListConsumer implements Consumer<Object> {
    public final ResultCallback listener;

    public ListConsumer(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object o) {
        List result = (List) o;
        listener.onResult(result);
    }
}
