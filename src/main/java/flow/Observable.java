package flow;

import io.reactivex.Scheduler;

/**
 * One step of a small step pipeline (Just, MapOperator, SchedulerOperator). Unlike RxJava,
 * subscribeOn(s) means "run this step on s", and SchedulerOperator(src, s) hands src's result
 * (and the final result or error) on to s. A step without a scheduler runs on the thread its
 * input arrives on. subscribeWith starts the pipeline; a Mapper can pause it through its
 * Pipeline, and Pipeline.emit resumes it with the next step.
 */
public abstract class Observable<T> {

    /** The step before this one; null for the first. */
    public final Observable<?> upstream;
    /** Where this step runs; null = the thread the input arrives on. */
    public Scheduler runOn;
    /** Where this step's result is handed on; null = the same thread. */
    public Scheduler deliverOn;

    public Observable(Observable<?> upstream) {
        this.upstream = upstream;
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        runOn = scheduler;
        return this;
    }

    /** This step's work: turns the upstream result into this step's result. */
    public abstract Object apply(Object input, Pipeline pipeline);

    public final void subscribeWith(ConsumerPair<?> consumer) {
        new Pipeline(this, consumer).start();
    }
}
