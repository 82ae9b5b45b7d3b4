/*
 * Runs work on the calling thread rather than handing it to another thread. b and c run the given
 * runnable at once and return j6.c.INSTANCE. Workers from a() keep a priority queue ordered by
 * execTime and then by sequence. The thread whose enqueue finds no pending count drains the queue
 * itself, also running tasks that other threads add meanwhile. Later enqueuers get back a handle
 * whose Remover can take their task out. Setting a worker's disposed flag stops both queueing and
 * draining.
 */
package app.scheduler;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SynchronousScheduler extends e6.e_2 {

    public static final SynchronousScheduler INSTANCE;

    /**
     * Waits until execTime before running the task, checking disposed before and after the wait.
     * The wait blocks the draining thread, so tasks behind it wait too.
     */
    public static final class DelayedTask implements Runnable {
        public final Runnable task;
        public final Worker worker;
        public final long execTime;
        public DelayedTask(Runnable task, Worker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }

        public void run() {
            if (worker.disposed)
                return;
            long now = worker.b();
            // Example: execTime 1500 with b() returning 1200 gives a 300 ms sleep; a delay that is
            // not positive runs the task at once.
            long delay = execTime - now;
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, hands the exception to r6.a_2.b and skips the
                    // task.
                    Thread.currentThread().interrupt();
                    r6.a_2.b(e);
                    return;
                }
            }
            if (!worker.disposed) {
                task.run();
            }
        }
    }

    /**
     * sequence numbers the tasks so that equal execTimes keep their enqueue order; pendingCount
     * counts the enqueues that the drain loop has not yet accounted for.
     */
    public static final class Worker extends e6.e_2.b_2 {
        public final PriorityBlockingQueue<TimedTask> queue = new PriorityBlockingQueue<>();
        public final AtomicInteger sequence = new AtomicInteger();
        public final AtomicInteger pendingCount = new AtomicInteger();
        public volatile boolean disposed;

        /**
         * Queued tasks are cleared at the drainer's next check, and later enqueues return at once.
         */
        @Override
        public void a() {
            disposed = true;
        }

        @Override
        public g6.b_2 d(Runnable task) {
            long now = b();
            return enqueue(task, now);
        }

        @Override
        public g6.b_2 e(Runnable task, TimeUnit timeUnit) {
            long now = b();
            long execTime = now + TimeUnit.NANOSECONDS.toMillis(0L);
            return enqueue(new DelayedTask(task, this, execTime), execTime);
        }

        public g6.b_2 enqueue(Runnable task, long execTime) {
            j6.c empty = j6.c.INSTANCE;
            if (disposed) {
                return empty;
            }
            TimedTask timedTask = new TimedTask(task, execTime, sequence.incrementAndGet());
            queue.add(timedTask);
            // getAndIncrement returning 0 means no drain is running, so this thread becomes the
            // drainer.
            if (pendingCount.getAndIncrement() == 0) {
                // the first caller drains the queue on its own thread
                int missed = 1;
                for(;;) {
                    if (disposed) {
                        queue.clear();
                        return empty;
                    }
                    TimedTask polled = queue.poll();
                    if (polled != null) {
                        if (!polled.disposed) {
                            polled.task.run();
                        }
                    } else {
                        // Subtracts the enqueues already covered; a non-zero result means more
                        // arrived during the drain. Example: A enqueues (0 to 1) and drains, and B
                        // enqueues during A's task (1 to 2), so B's task runs in A's loop. When
                        // the queue is empty A gets 1 and loops, then gets 0 and returns.
                        missed = pendingCount.addAndGet(-missed);
                        if (missed == 0) {
                            return empty;
                        }
                        continue;
                    }
                }
            } else {
                // Another thread is draining, so this task runs there; the returned g6.d_2 wraps a
                // Remover that can cancel it.
                return new g6.d_2(new Remover(timedTask));
            }
        }

        public final class Remover implements Runnable {
            public final TimedTask timedTask;

            public Remover(TimedTask timedTask) {
                this.timedTask = timedTask;
            }

            public void run() {
                // The flag also covers a task that has already been polled, since the drainer
                // checks it before running.
                timedTask.disposed = true;
                queue.remove(timedTask);
            }
        }
    }
    /**
     * Ordered by execTime and then by sequence: (100, 3) comes before (100, 5), which comes before
     * (120, 1).
     */
    public static final class TimedTask implements Comparable {
        public final Runnable task;
        public final long execTime;
        public final int sequence;
        public volatile boolean disposed;

        public TimedTask(Runnable task, Long execTime, int sequence) {
            this.task = task;
            this.execTime = execTime.longValue();
            this.sequence = sequence;
        }

        public int compareTo(Object o) {
            TimedTask rhs = (TimedTask) o;

            int compare = 0;

            if (this.execTime < rhs.execTime) {
                compare = -1;
            } else if (this.execTime > rhs.execTime) {
                compare = 1;
            }

            if (compare == 0) {
                if (this.sequence < rhs.sequence) {
                    compare = -1;
                } else if (this.sequence > rhs.sequence) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            }

            return compare;
        }
    }

    /**
     * Each call gives a new worker with its own queue and disposed flag.
     */
    @Override
    public e6.e_2.b_2 a() {
        return new Worker();
    }

    /**
     * Runs the runnable at once on the calling thread; it must be an n6.g_2.b_2, or the cast
     * throws ClassCastException.
     */
    @Override
    public g6.b_2 b(Runnable run) {
        ((n6.g_2.b_2) run).run();
        return j6.c.INSTANCE;
    }

    /**
     * Like b, runs the runnable on the calling thread, here after a zero-length sleep.
     */
    @Override
    public g6.b_2 c(Runnable run) {
        try {
            TimeUnit.NANOSECONDS.sleep(0L);
            ((n6.g_2.b_2) run).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            r6.a_2.b(e);
        }
        return j6.c.INSTANCE;
    }

    static {
        INSTANCE = new SynchronousScheduler();
    }
}
