/*
 * Adapts one iterator to a Sequence. iterator returns the same object every time, so the sequence
 * can be walked only once.
 */
package app.iter;

import java.util.Iterator;

public final class IteratorIterable implements Sequence<Object> {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}
