package flow;

import io.reactivex.Scheduler;

/**
 * Hands the result of source on to the given scheduler. subscribeOn on this operator sets where
 * source itself runs.
 */
public final class SchedulerOperator<T> extends Observable<T> {

    public SchedulerOperator(Observable<?> source, Scheduler scheduler) {
        super(source);
        source.deliverOn = scheduler;
        deliverOn = scheduler;
    }

    @Override
    public Observable<T> subscribeOn(Scheduler scheduler) {
        ((Observable<?>) upstream).runOn = scheduler;
        return this;
    }

    @Override
    public Object apply(Object input, Pipeline pipeline) {
        return input;
    }
}
