package reflect;

import java.lang.reflect.Field;

public final class ReflectUtils {

    /** Reads the field declared by the named class from target. */
    public static Object getFieldValue(String className, Object target, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Sets the field, declared by target's class or a superclass, on target. */
    public static void setFieldValue(String fieldName, Object target, Object value) throws Exception {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
