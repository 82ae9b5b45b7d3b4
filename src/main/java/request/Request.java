package request;

import event.MessageEvent;

/**
 * A request to the task registered under {@link Builder#key}.
 */
public final class Request {

    public final String key;
    public final int event;
    public final Object[] params;
    public final MessageEvent.Receiver receiver;
    public final boolean sync;
    public final long delay;

    public Request(Builder builder) {
        key = builder.key;
        event = builder.event;
        params = builder.params;
        receiver = builder.receiver;
        sync = builder.sync;
        delay = builder.delay;
    }

    /** ignoreSame, interval and priority are set by callers; the bus does not act on them. */
    public static final class Builder {
        public String key;
        public int event;
        public Object[] params;
        public MessageEvent.Receiver receiver;
        public boolean sync;
        public boolean ignoreSame;
        public long delay;
        public long interval;
        public int priority;
    }
}
