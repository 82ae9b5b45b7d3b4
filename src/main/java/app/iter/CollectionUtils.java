/*
 * Helpers that wrap an iterator as a single-use sequence and copy a range of an array, with
 * defaults chosen by bit flags.
 */
package app.iter;

import java.util.Iterator;

import app.base.CollectionsBase;
import log.Logger;

public class CollectionUtils extends CollectionsBase {

    public static final Sequence asIterable(Iterator iterator) {
        Logger.checkNotNull(iterator, "<this>");
        Sequence sequence = new IteratorIterable(iterator);
        // The sequence is wrapped in OnceSequence unless it already is one.
        return (sequence instanceof OnceSequence ? sequence : (Sequence) new OnceSequence(sequence));
    }

    public static Object[] copyArray(Object[] source, Object[] destination,
                                    int destinationOffset, int startIndex, int endIndex, int mask) {
        // Bit 2 resets destinationOffset to 0, bit 4 resets startIndex to 0 and bit 8 sets
        // endIndex to source.length. With mask 14 and a five-element source, all five elements are
        // copied to the start of destination.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        Logger.checkNotNull(source, "<this>");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
