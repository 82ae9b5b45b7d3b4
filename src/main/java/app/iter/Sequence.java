package app.iter;

import java.util.Iterator;

/**
 * A lazily walked run of values; iterator() hands out the walk.
 */
public interface Sequence<T> {
    Iterator<T> iterator();
}
