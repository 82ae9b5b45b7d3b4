package flow;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one subscription of a pipeline step by step, each on its scheduler. A step may pause the
 * run (setPaused(true)); emit(value) then continues with the step after it.
 */
public final class Pipeline {

    public final List<Observable<?>> steps = new ArrayList<>();
    public final ConsumerPair<?> consumer;
    /** Where the final result or error is handed on: the last step's deliverOn. */
    public final Scheduler endScheduler;
    public volatile boolean paused;
    public volatile int next;

    public Pipeline(Observable<?> last, ConsumerPair<?> consumer) {
        for (Observable<?> step = last; step != null; step = step.upstream) {
            steps.add(step);
        }
        Collections.reverse(steps);
        this.consumer = consumer;
        this.endScheduler = last.deliverOn;
    }

    public void start() {
        run(0, null);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Resumes a paused run: value goes to the step after the one that paused. */
    public void emit(Object value) {
        run(next, value);
    }

    public void run(final int index, final Object input) {
        if (index >= steps.size()) {
            finish(consumer.onNext, input);
            return;
        }
        final Observable<?> step = steps.get(index);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                final Object output;
                try {
                    output = step.apply(input, Pipeline.this);
                } catch (Throwable e) {
                    finish(consumer.onError, e);
                    return;
                }
                next = index + 1;
                if (paused) {
                    return;
                }
                if (step.deliverOn != null) {
                    step.deliverOn.scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            Pipeline.this.run(index + 1, output);
                        }
                    });
                } else {
                    Pipeline.this.run(index + 1, output);
                }
            }
        };
        if (step.runOn != null) {
            step.runOn.scheduleDirect(work);
        } else {
            work.run();
        }
    }

    public void finish(final ResultConsumer target, final Object value) {
        if (target == null) {
            return;
        }
        if (endScheduler != null) {
            endScheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    target.accept(value);
                }
            });
        } else {
            target.accept(value);
        }
    }
}
