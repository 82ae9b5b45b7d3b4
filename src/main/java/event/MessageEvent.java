package event;

/**
 * A request as a task sees it and the reply its requester gets back. Events can be pooled: see
 * {@link app.startup.tasks.ObtainableTask}.
 */
public final class MessageEvent {

    public static final Object sPoolSync = new Object();
    public static MessageEvent sPool;
    public static int sPoolSize;

    public MessageEvent next;
    public boolean inUse;

    /** Name of the task the request was sent to. */
    public String key;
    public int what;
    public int originWhat;
    public int result;
    public boolean sticky;
    /** Arguments of the request. */
    public Object[] params;
    /** What the task hands back. */
    public Object[] data;
    /** The requester, or null when the reply goes to the current screen. */
    public Object target;

    public MessageEvent(int what, boolean sticky) {
        this.what = what;
        this.originWhat = what;
        this.sticky = sticky;
    }

    public MessageEvent withTarget(Object target) {
        this.target = target;
        return this;
    }

    /**
     * The argument at index in params, or with index -1 the first one of the given class, looked
     * up in params and then in data.
     */
    public <T> T getArg(Class<T> cls, int index) {
        if (index >= 0) {
            return params != null && index < params.length && cls.isInstance(params[index])
                    ? cls.cast(params[index]) : null;
        }
        T arg = first(cls, params);
        return arg != null ? arg : first(cls, data);
    }

    private static <T> T first(Class<T> cls, Object[] values) {
        if (values != null) {
            for (Object value : values) {
                if (cls.isInstance(value)) {
                    return cls.cast(value);
                }
            }
        }
        return null;
    }

    /** Whoever asks the bus for work and takes its replies. */
    public interface Receiver {
        boolean onMessageEvent(MessageEvent event);
    }
}
