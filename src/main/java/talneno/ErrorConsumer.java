/*
 * Discards every error, so failed pipelines end silently without reporting.
 */
package talneno;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer<Object> {
    @Override
    public final void accept(Object error) {
        // 忽略错误
    }
}
