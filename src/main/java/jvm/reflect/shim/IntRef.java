/*
 * Mutable, serializable int holder whose string form is the bare value.
 */
package jvm.reflect.shim;

import java.io.Serializable;

public final class IntRef implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
