/*
 * Holds a shared reflection factory and a helper that wraps classes. The static initializer tries
 * to create the Kotlin full-reflection factory by class name. It falls back to a plain l_2 when
 * that class is missing, cannot be instantiated, or has the wrong type.
 */
package jvm.reflect.shim;

import jvm.reflect.shim.d_2;
import jvm.reflect.shim.l_2;

public final class Reflection {

    public static i6.b_2 createKotlinClass(Class jClass) {
        return new d_2(jClass);
    }

    public static final l_2 factory;
    public static final i6.b_2[] emptyClasses = {};

    static {
        l_2 result = null;
        try {
            result = (l_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        if (result == null)
            result = new l_2();
        factory = result;
    }
}
