/*
 * Collects every element of a sequence, in iteration order, into a list.
 */
package app.iter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.util.DimensionUtils;

public final class IterableUtils extends CollectionUtils {

    public final static List toList(Sequence iter) {
        final Collection collection = new ArrayList();
        Iterator iterator = iter.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            collection.add(item);
        }
        // The filled ArrayList passes through DimensionUtils.optimizeList, so the returned list
        // may be a different object.
        return DimensionUtils.optimizeList((List) collection);
    }

}
