/*
 * Orders Long values largest first: compare(5, 3) gives -1, equal values give 0, and compare(3, 5)
 * gives 1.
 */
package app.usage;

import java.util.Comparator;

public final class DescendingLongComparator implements Comparator
{
    @Override
    public int compare(Object l, Object r)
    {
        Long left = (Long) l;
        Long right = (Long) r;
        return (left.longValue() > right.longValue() ? -1 : (left.longValue() == right.longValue() ? 0 : 1));
    }
}
