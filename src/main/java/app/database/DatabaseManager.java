package app.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import annotations.DatabaseName;

import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one lazily built database instance per registered name.
 */
public abstract class DatabaseManager {

    public ConcurrentHashMap<String, DatabaseEntry> databases = new ConcurrentHashMap<>();

    public abstract void configure(DatabaseManager manager);

    public DatabaseManager() {
        // configure runs from this constructor, before subclass field initializers, so it must not
        // depend on subclass fields.
        configure(this);
    }

    public final void registerDatabase(Class<? extends RoomDatabase> tClass, String name, Migration... migrations) {
        // A null or empty name falls back to the class name.
        if (TextUtils.isEmpty(name)) {
            name = tClass.getName();
        }
        DatabaseManager.DatabaseEntry entry = databases.get(name);
        if (entry == null) {
            entry = new DatabaseManager.DatabaseEntry();
            entry.databaseClass = tClass;
            // Re-registering the same class keeps the cached instance. A different class replaces
            // it and drops the instance, so the next createDatabase builds anew.
            databases.put(name, entry);
        } else if (!entry.databaseClass.getName().equals(tClass.getName())) {
            // replace the old database class
            entry.databaseClass = tClass;
            entry.database = null;
        }
        // Migrations are handed to Room when the database is first built.
        Collections.addAll(entry.migrations, migrations);
    }

    /**
     * Returns the cached instance, or builds, validates and caches one. An unregistered name logs
     * and returns null.
     */
    public final <T extends RoomDatabase> T createDatabase(Context context, String name) {
        //noinspection unchecked
        DatabaseEntry entry = databases.get(name);
        if (entry == null) {
            Log.e("DatabaseManager", String.format("can not find database class who's name is [%1s] ,please make sure call 'registerDatabase(dbclass,[%2s])'" +
                    " to add the database class", name, name));
            return null;
        }
        if (entry.database != null) {
            return (T) entry.database;
        }
        // Room.databaseBuilder loads the generated <Outer_Inner>_Impl class through the database
        // class's loader, uses the IO executor and the framework SQLite helper, enables
        // write-ahead logging unless the device reports low RAM, and checks the required
        // auto-migration specs and type converters.
        T instance = (T) Room.databaseBuilder(context, entry.databaseClass, name)
                .addMigrations(entry.migrations.toArray(new Migration[0]))
                .build();
        // The instance is cached only after every check passes. A failed build leaves the entry
        // empty, so the next call tries again.
        entry.database = instance;
        return instance;
    }

    public static final class DatabaseEntry {
        public Class<? extends RoomDatabase> databaseClass;
        public RoomDatabase database;
        public LinkedList<Migration> migrations = new LinkedList<>();
    }

    /**
     * The name comes from the DatabaseName annotation on the database class. If that annotation
     * is missing, this throws NullPointerException.
     */
    public final <T extends RoomDatabase> T getDatabase(Context context, Class<T> databaseClass) {
        DatabaseName dbAnnotation = databaseClass.getAnnotation(DatabaseName.class);
        return createDatabase(context, dbAnnotation.name());
    }
}
