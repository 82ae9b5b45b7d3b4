package pipeline;

import event.MessageEvent;

import request.RequestManager;

/**
 * A unit of work on the request bus, found by {@link #getName()}.
 */
public abstract class TaskBase {

    public abstract String getName();

    /**
     * Does the work of one request. A task that replies calls {@link #forward} or
     * {@link #continueChain}.
     */
    public abstract boolean execute(MessageEvent event);

    public MessageEvent obtain(int code) {
        return new MessageEvent(code, false);
    }

    /** Hands the event back to its requester. */
    public void forward(MessageEvent event) {
        RequestManager.getInstance().reply(this, event);
    }

    public void continueChain(MessageEvent event) {
        forward(event);
    }

    public void onEvent(MessageEvent event) {
    }

    /** Runs on the main thread after the reply was delivered. */
    public void onFinish(MessageEvent event) {
    }
}
