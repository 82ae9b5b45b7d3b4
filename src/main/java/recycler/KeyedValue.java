package recycler;

import java.util.Objects;

/**
 * Section key of a row (e.g. "A"); rows with equal keys share one sticky header. headerOffsetY is
 * scratch space for StickyHeaderDecoration while it draws.
 */
public class KeyedValue {
    public String key;
    public int headerOffsetY;

    public KeyedValue() {
    }

    public KeyedValue(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(key, ((KeyedValue) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
