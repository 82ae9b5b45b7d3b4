/*
 * Parts of a priority-ordered image-loading pool: a factory for named daemon threads and a
 * comparator for its work queue.
 */
package executor;

import java.util.Comparator;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorUtils {
    /**
     * Threads of the shared image pool; 0 until first computed.
     */
    public static int poolSize;

    public static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads do not keep the JVM alive; the counter numbers threads from 1.
            Thread thread = new Thread(r, "ImageLoader_disco-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Orders queued work by PriorityTask priority, highest first; other work comes last.
     */
    public static final class PriorityComparator implements Comparator<Runnable> {
        @Override
        public int compare(Runnable a, Runnable b) {
            PriorityTask ta = PriorityThreadPoolExecutor.taskOf(a);
            PriorityTask tb = PriorityThreadPoolExecutor.taskOf(b);
            // Work without a priority sorts after work with one, and two such items compare equal;
            // e.g. (null, task) gives 1, placing the plain runnable later.
            if (ta == null || tb == null) {
                return ta == null ? (tb == null ? 0 : 1) : -1;
            }
            return ta.compareTo(tb);
        }
    }
}
