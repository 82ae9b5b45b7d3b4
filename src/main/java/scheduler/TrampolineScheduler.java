/*
 * A Scheduler that runs tasks on whichever thread schedules them. Direct scheduling runs the task
 * at once. Each worker instead puts tasks into its own priority queue. The first enqueue that
 * finds no drain under way becomes the drainer and runs queued tasks, including ones they
 * schedule, until the queue is empty and wip is back to zero. Other calls only enqueue and get
 * back a disposable that removes their task.
 */
package scheduler;

import io.reactivex.disposables.Disposable;
import app.disposable.RunnableDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on the calling thread. A worker queues its tasks and runs them in
 * order of time and arrival once any pending work has completed.
 */
public final class TrampolineScheduler extends Scheduler {

    /**
     * The scheduler holds no state of its own, so one shared instance serves; each worker keeps
     * its own queue.
     */
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    @Override
    public final Worker createWorker() {
        return new TrampolineWorker();
    }

    /**
     * Runs synchronously before returning, so the returned EmptyDisposable has nothing left to
     * cancel.
     */
    @Override
    public final Disposable scheduleDirect(Runnable run) {
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Also runs on the caller's thread. If the sleep is interrupted, the interrupt flag is
     * restored, the error goes to RxJavaPlugins and run is skipped.
     */
    @Override
    public final Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {

        try {

            TimeUnit.NANOSECONDS.sleep(0L);
            run.run();
        } catch (InterruptedException e) {

            // recover from interruption
            Thread.currentThread().interrupt();

            RxJavaPlugins.onError(e);
        }

        return EmptyDisposable.INSTANCE;
    }

    public static final class TrampolineWorker extends Worker
    {
        /**
         * Ordered by TimedRunnable.compareTo: earliest execTime first, then lowest count.
         */
        public final PriorityBlockingQueue<TimedRunnable> queue;

        /**
         * Counts enqueue calls not yet accounted for by the drain loop. The call that moves it
         * from 0 owns draining.
         */
        public final AtomicInteger wip;

        /**
         * Gives each task a rising sequence number, so tasks with equal times run in arrival
         * order.
         */
        public final AtomicInteger counter;

        public volatile boolean disposed;

        public TrampolineWorker()
        {

            queue = new PriorityBlockingQueue<TimedRunnable>();

            wip = new AtomicInteger();

            counter = new AtomicInteger();
        }
        @Override
        public final void dispose()
        {

            // Only sets a flag. The drain loop sees it on its next pass, clears the queue and
            // stops, and later enqueue calls add nothing.
            disposed = true;

        }

        @Override
        public final boolean isDisposed()
        {
            return disposed;
        }

        @Override
        public final Disposable schedule(Runnable run)
        {

            return enqueue
            (
                /*runnable*/
                run,
                /*when*/
                now(TimeUnit.MILLISECONDS)
            );

        }

        /**
         * Wraps the task in a DelayedTask, which on its turn sleeps the draining thread until
         * execTime before running it.
         */
        @Override
        public final Disposable schedule(Runnable run, long delay, TimeUnit unit)
        {
            long execTime;

            execTime = now(TimeUnit.MILLISECONDS) + TimeUnit.NANOSECONDS.toMillis(0L);

            return enqueue
            (
                /*runnable*/
                new DelayedTask(run, this, execTime),
                /*when*/
                execTime
            );

        }

        public final Disposable enqueue(Runnable runnable, long when)
        {

            TimedRunnable timedRunnable;

            int missed;

            // if disposed -> bail
            if (disposed) return EmptyDisposable.INSTANCE;

            timedRunnable = new TimedRunnable(runnable, when, counter.incrementAndGet());

            queue.add(timedRunnable);

            // Only the caller that moves wip from 0 drains. A task scheduled from inside a running
            // task, or from another thread meanwhile, just bumps wip and returns, and this loop
            // runs it. For example, while draining with wip 1, a task schedules one more (wip 2).
            // The loop runs it and finds the queue empty, subtracts 1 (wip 1), polls again,
            // subtracts 1 (wip 0) and exits.
            if (wip.getAndIncrement() == 0)
            {
                missed = 1;

                for (; ;)
                {
                    // if disposed -> bail
                    if (disposed)
                    {

                        queue.clear();

                        return EmptyDisposable.INSTANCE;
                    }

                    timedRunnable = queue.poll();

                    if (timedRunnable == null) {

                        // if nothing missed -> bail
                        missed = wip.addAndGet(-missed);
                        // EmptyDisposable suffices because the caller's own task has already run
                        // by now.
                        if (missed == 0) return EmptyDisposable.INSTANCE;
                        continue;
                    }

                    // Tasks disposed through RemoveTask are skipped here even if they were already
                    // polled.
                    if (!timedRunnable.disposed) timedRunnable.runnable.run();

                }

            }
            else
            {

                RemoveTask removeTask;

                // The task is still queued, so the returned disposable marks it disposed and
                // removes it from the queue.
                removeTask = new RemoveTask(timedRunnable);

                return new RunnableDisposable(removeTask);

            }

        }

        public final class RemoveTask implements Runnable
        {
            public final TimedRunnable task;

            public RemoveTask(TimedRunnable task)
            {

                this.task = task;

            }

            @Override
            public final void run()
            {

                task.disposed = true;
                queue.remove(task);

            }

        }

    }

    /**
     * A queue entry pairing a task with its scheduled time and sequence number. disposed is
     * volatile because RemoveTask may set it from a thread other than the drainer.
     */
    public static final class TimedRunnable implements Comparable
    {
        public final int count;
        public final long execTime;
        public final Runnable runnable;

        public volatile boolean disposed;

        public TimedRunnable(Runnable runnable,Long execTime,int count)
        {

            this.runnable = runnable;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public final int compareTo(Object that)
        {


            TimedRunnable that1;
            int result;

            that1 = (TimedRunnable) that;

            // For example, A(100, 1), B(100, 2) and C(90, 3) come out as C, A, B: time decides
            // first, and count breaks the tie.
            result = execTime < that1.execTime ? -1 : (execTime > that1.execTime ? 1 : 0);

            if (result == 0)  result = count < that1.count ? -1 :(count > that1.count ? 1 : 0);

            return result;

        }

    }

    /**
     * Runs its task no earlier than execTime by blocking the draining thread, so tasks queued
     * behind it wait too.
     */
    public static final class DelayedTask implements Runnable
    {

        public final Runnable runnable;
        public final TrampolineWorker worker;
        public final long execTime;

        public DelayedTask(Runnable runnable, TrampolineWorker worker, long execTime)
        {

            this.runnable = runnable;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public final void run()
        {

            if (worker.disposed) return;

            // wait until the time for this action arrives
            long delay = worker.now(TimeUnit.MILLISECONDS);

            // For example, execTime 1500 and now 1200 give a 300 ms sleep, and no sleep happens
            // once now has reached execTime. An interrupt restores the flag, reports the error to
            // RxJavaPlugins and drops the task.
            if (execTime > delay)
            {
                try
                {

                    Thread.sleep(execTime - delay);
                }
                catch (InterruptedException ex)
                {

                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(ex);

                    return;
                }

            }

            // run unless disposed in the meantime
            if (!worker.disposed) runnable.run();
        }

    }

}
