package talneno;

/**
 * Discards everything it receives. It serves as the error handler in addResource.
 */
public final class ErrorConsumer implements i6.b_2 {
    @Override
    public final void a(Object error) {
        // 忽略错误
    }
}
