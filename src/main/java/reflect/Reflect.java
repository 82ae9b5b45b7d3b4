package reflect;

import exceptions.ReflectException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;

/** Wraps an object for reflective field writes and builds objects through given constructors. */
public class Reflect {

    /** The argument type that stands for a null argument. */
    public static final class NULL {
    }

    public final Object object;

    public Reflect(Object object) {
        this.object = object;
    }

    public static <T extends AccessibleObject> T accessible(T accessible) {
        if (accessible != null && !accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    public static Reflect construct(Constructor<?> constructor, Object... args) {
        try {
            return new Reflect(accessible(constructor).newInstance(args));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** The boxed type of a primitive type; other types as they are. */
    public static Class<?> wrapper(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        } else if (boolean.class == type) {
            return Boolean.class;
        } else if (int.class == type) {
            return Integer.class;
        } else if (long.class == type) {
            return Long.class;
        } else if (short.class == type) {
            return Short.class;
        } else if (byte.class == type) {
            return Byte.class;
        } else if (double.class == type) {
            return Double.class;
        } else if (float.class == type) {
            return Float.class;
        } else if (char.class == type) {
            return Character.class;
        }
        return Void.class;
    }

    /** Sets the named field, declared by the object's class or a superclass. */
    public Reflect set(String name, Object value) {
        try {
            ReflectUtils.setFieldValue(name, object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(name, e);
        }
    }
}
