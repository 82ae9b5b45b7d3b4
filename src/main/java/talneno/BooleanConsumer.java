package talneno;

import app.common.ResultCallback;

/**
 * The listener is final and null, so each Boolean is cast and then dropped.
 */
public final class BooleanConsumer implements i6.b_2 {
    public final ResultCallback listener = null;

    @Override
    public final void a(Object o) {
        Boolean result = (Boolean) o;
        ResultCallback listener = this.listener;
        if (null != listener) {
            listener.onResult(result);
        }
    }
}
