package jvm.reflect.shim;

/**
 * Gives access to the Java Class behind a class container.
 */
public interface JvmClassContainer extends i6.c_2 {
    Class<?> getJClass();
}
