package app.common;

/**
 * Callback that receives a result.
 */

public interface ResultCallback<P, R> {
    /**
     * @param result the result as supplied by the callee
     */
    void onResult(P result);
}
