package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Name under which a RoomDatabase subclass is registered with a DatabaseManager. Read at run time
 * by DatabaseManager.getDatabase(Context, Class).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseName {
    String name();
}
