/*
 * Casts each emitted value to Boolean and hands it to listener when one is set; a non-Boolean
 * value throws ClassCastException.
 */
package talneno;

import io.reactivex.functions.Consumer;

import app.common.ResultCallback;

public final class BooleanConsumer implements Consumer<Object> {
    public final ResultCallback listener = null;

    @Override
    public final void accept(Object o) {
        Boolean result = (Boolean) o;
        ResultCallback listener = this.listener;
        if (null != listener) {
            listener.onResult(result);
        }
    }
}
