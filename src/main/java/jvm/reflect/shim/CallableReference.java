/*
 * Base for callable references that carry a receiver, an owner class, a name and a signature. The
 * no-argument constructor leaves owner, name and signature null and uses the NoReceiver marker as
 * the receiver. The two-argument constructor fixes them to DimensionUtils and its
 * getClassSimpleName method. getOwner turns the owner class into a declaration container: a
 * ClassReferenceImpl when isTopLevel is set, otherwise whatever Reflection.createKotlinClass
 * returns.
 */
package jvm.reflect.shim;

import java.io.Serializable;

import util.DimensionUtils;

public abstract class CallableReference implements i6.a_2, Serializable {
    /*
     * Marker class to identify no receiver object
     */
    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();

        /**
         * Deserialization hands back the shared INSTANCE, so identity checks against it still
         * hold.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }

    public CallableReference() {
        this.receiver = NoReceiver.INSTANCE;
        this.owner = null;
        this.name = null;
        this.signature = null;
        this.isTopLevel = false;
    }

    public CallableReference(Object receiver, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = DimensionUtils.class;
        this.name = "classSimpleName";
        this.signature = "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;";
        this.isTopLevel = isTopLevel;
    }

    public abstract i6.a_2 computeReflected();

    public final reflect.DeclarationContainer getOwner() {
        Class result = owner;
        if (result == null) {
            return null;
        } else if (isTopLevel) {
            return new ClassReferenceImpl(result);
        } else {
            return Reflection.createKotlinClass(result);
        }
    }

    /**
     * Subclasses fill this from computeReflected on first use; it is transient, so it starts null
     * again after deserialization.
     */
    public transient i6.a_2 reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
}
