/*
 * A declaration container that can return the Java Class it stands for.
 */
package jvm.reflect.shim;

public interface JvmClassContainer extends reflect.DeclarationContainer {
    Class<?> getJClass();
}
