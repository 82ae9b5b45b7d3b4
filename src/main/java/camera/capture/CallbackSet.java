/*
 * Holds a listener collection and removes listeners under the instance lock. The no-arg
 * constructor supplies an insertion-ordered LinkedHashSet; the other accepts any object.
 */
package camera.capture;

import events.Listener;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CallbackSet {
    public final Object callbacks;

    /**
     * Casts to Set, so a callbacks object given to the one-arg constructor that is not a Set
     * throws ClassCastException here.
     */
    public final synchronized void removeCallback(Listener listener) {
        ((Set) this.callbacks).remove(listener);
    }

    public CallbackSet(Object callbacks) {
        this.callbacks = callbacks;
    }

    public CallbackSet() {
        final Set<Listener> callbacks = new LinkedHashSet<>();
        this.callbacks = callbacks;
    }
}
