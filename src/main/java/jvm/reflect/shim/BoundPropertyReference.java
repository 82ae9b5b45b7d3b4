/*
 * A bound property reference whose value a() is the receiver's simple class name and which serves
 * as its own reflected form.
 */
package jvm.reflect.shim;

import util.DimensionUtils;

public class BoundPropertyReference extends PropertyReference implements d6.a_2 {
    @Override
    public final Object a() {
        return DimensionUtils.getClassSimpleName(receiver);
    }

    @Override
    public final i6.a_2 computeReflected() {
        return this;
    }

    public BoundPropertyReference(Object receiver) {
        super(receiver);
    }
}
