/*
 * Thread pool that keeps the submitted runnable inside the future it queues, so a priority
 * comparator on the queue can order work. submit wraps runnables in PriorityFuture, and taskOf
 * unwraps them again for the comparator.
 */
package executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool whose queue orders work by priority: submit() keeps the PriorityTask reachable from the
 * FutureTask it queues.
 */
public final class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int core, int max, BlockingQueue<Runnable> queue, ThreadFactory factory) {
        // Threads above the core count end after 60 seconds idle.
        super(core, max, 60L, TimeUnit.SECONDS, queue, factory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFuture<>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Callables are wrapped in a plain FutureTask, so taskOf finds no priority for them and
        // they sort last.
        return new FutureTask<>(callable);
    }

    static PriorityTask taskOf(Runnable r) {
        if (r instanceof PriorityFuture) {
            // Unwraps one PriorityFuture to reach the submitted runnable; a PriorityTask passed to
            // execute arrives unwrapped and is matched directly.
            r = ((PriorityFuture<?>) r).task;
        }
        return r instanceof PriorityTask ? (PriorityTask) r : null;
    }

    static final class PriorityFuture<T> extends FutureTask<T> {
        final Runnable task;

        PriorityFuture(Runnable task, T value) {
            super(task, value);
            this.task = task;
        }
    }
}
