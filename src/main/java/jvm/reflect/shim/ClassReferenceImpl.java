/*
 * Wraps a Java Class as a declaration container. Two wrappers are equal exactly when the classes
 * they wrap are equal, and the string form names the class.
 */
package jvm.reflect.shim;

public final class ClassReferenceImpl implements JvmClassContainer {
    @Override
    public final Class<?> getJClass() {
        return jClass;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ClassReferenceImpl && java.util.Objects.equals(jClass, ((ClassReferenceImpl) other).jClass);
    }

    @Override
    public final int hashCode() {
        // Matches equals, since both depend only on jClass.
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }

    public ClassReferenceImpl(Class jClass) {
        this.jClass = jClass;
    }

    public final Class<?> jClass;
}
