package flow;

/**
 * The end of a pipeline: onNext gets the last step's result, onError whatever a step threw.
 */
public final class ConsumerPair<T> {

    public final ResultConsumer onNext;
    public final ResultConsumer onError;

    public ConsumerPair(ResultConsumer onNext, ResultConsumer onError) {
        this.onNext = onNext;
        this.onError = onError;
    }
}
