package org.ixrotor.lib.utils;

import java.lang.reflect.Method;

public final class ReflectInvokeUtil {

    /**
     * Calls the named method of className on target (null for a static method); null on any
     * failure.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types == null ? new Class[0] : types);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            return null;
        }
    }
}
