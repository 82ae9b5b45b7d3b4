/*
 * Callback that takes a pipeline's final result or the error a step threw.
 */
package flow;

public interface ResultConsumer {
    void accept(Object value);
}
