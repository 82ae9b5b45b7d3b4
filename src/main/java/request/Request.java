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
    public final boolean ignoreSame;
    public final long delay;
    public final long interval;
    public final int priority;

    public Request(Builder builder) {
        key = builder.key;
        event = builder.event;
        params = builder.params;
        receiver = builder.receiver;
        sync = builder.sync;
        ignoreSame = builder.ignoreSame;
        delay = builder.delay;
        interval = builder.interval;
        priority = builder.priority;
    }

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
