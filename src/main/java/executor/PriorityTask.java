package executor;

/**
 * Work queued in a PriorityThreadPoolExecutor; a higher priority runs first.
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    private final int priority;

    public PriorityTask(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    @Override
    public final int compareTo(PriorityTask other) {
        return Integer.compare(other.priority, priority);
    }
}
