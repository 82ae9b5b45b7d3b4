package app.database;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import annotations.DatabaseInfo;

import c1.m_2;
import c1.p_2;

import d1.b_2;

import h1.c_2;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.ixrotor.dike.app.ixralor.module.appmanager.db.AppDatabase;

import util.StringFormatter;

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

    public final void registerDatabase(Class<? extends m_2> tClass, String name) {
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
    }

    /**
     * Returns the cached instance, or builds, validates and caches one. An unregistered name logs
     * and returns null.
     */
    public final <T extends m_2> T createDatabase(Context context, String name) {
        //noinspection unchecked
        DatabaseEntry entry = databases.get(name);
        Integer defaultVersion = 0;
        if (entry == null) {
            Log.e("DatabaseManager", String.format("can not find database class who's name is [%1s] ,please make sure call 'addDatabase(dbclass,[%2s])'" +
                    " to add the database class", name, name));
            return null;
        }
        if (entry.database != null) {
            return (T) entry.database;
        }
        Class<T> klass = (Class<T>) entry.databaseClass;
        String dbName = name;
        if (dbName == null || dbName.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name."
                    + " If you are trying to create an in memory database, use Room"
                    + ".inMemoryDatabaseBuilder");
        }
        b_2[] migrations;
        m_2.b_2 builder = new m_2.b_2();
        LinkedList<b_2> entries = entry.migrations;
        // Registered migrations are passed to the builder only when the list is non-empty.
        if (entries != null) {
            int len = entries.size();
            if (len > 0) {
                migrations = new b_2[len];
                entry.migrations.toArray(migrations);
                final Set<Integer> migrationVersions = new HashSet<>();
                for (b_2 migration : migrations) {
                    Objects.requireNonNull(migration);
                    migrationVersions.add(defaultVersion);
                    migrationVersions.add(defaultVersion);
                }
                builder.a(migrations);
            }
        }

        if (context == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        if (klass == null) {
            throw new IllegalArgumentException("Must provide an abstract class that"
                    + " extends RoomDatabase");
        }
        Executor queryExecutor = k.a_2.d;
        Executor transactionExecutor = queryExecutor;
        c_2 factory = new c_2();

        // Devices that report low RAM, or where no ActivityManager is available, get mode 2
        // instead of 3.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // journal mode: 3 = write-ahead logging, 2 = truncate
        final c1.c_2 configuration =
                new c1.c_2(context, name, factory, builder, activityManager != null
                        && !activityManager.isLowRamDevice() ? 3 : 2, queryExecutor,
                        transactionExecutor);
        // The generated class name joins nested class names with underscores and adds "_Impl". For
        // example, a.b.Outer.Db becomes a.b.Outer_Db_Impl.
        final String fullPackage = klass.getPackage().getName();
        String name1 = klass.getCanonicalName();
        final String postPackageName = fullPackage.isEmpty()
                ? name1
                : (name1.substring(fullPackage.length() + 1));
        final String implName = postPackageName.replace('.', '_') + "_Impl";
        T instance;
        // The class is loaded through the database class's own loader. Every lookup or
        // instantiation failure is rethrown as RuntimeException.
        try {
            final String fullClassName = fullPackage.isEmpty() ? implName : fullPackage + "." + implName;
            @SuppressWarnings("unchecked") final Class<T> aClass =
                    (Class<T>) Class.forName(fullClassName, true, klass.getClassLoader());
            //noinspection deprecation
            instance = aClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(StringFormatter.newBuilder("cannot find implementation for ")
                    .append(klass.getCanonicalName()).append(". ").append(implName)
                    .append(" does not exist").toString());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(StringFormatter.newBuilder("Cannot access the constructor")
                    .append(klass.getCanonicalName()).toString());
        } catch (InstantiationException e) {
            throw new RuntimeException(StringFormatter.newBuilder("Failed to create an instance of ")
                    .append(klass.getCanonicalName()).toString());
        }

        instance.c = instance.e(configuration);

        // match the required auto migration specs with the configured ones
        Set requiredSpecs = instance.g();
        // Searching from the end means the last assignable entry wins. Each matched index is
        // marked so the loop below can reject configured entries that nothing required.
        BitSet usedSpecs = new BitSet();
        for (Object specObject : requiredSpecs) {
            Class spec = (Class) specObject;
            int foundIndex = -1;
            for (int i = configuration.f.size() - 1; i >= 0; i--) {
                if (spec.isAssignableFrom(configuration.f.get(i).getClass())) {
                    usedSpecs.set(i);
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex < 0) {
                throw new IllegalArgumentException(StringFormatter.newBuilder("A required auto migration spec (")
                        .append(spec.getCanonicalName())
                        .append(") is missing in the database configuration.").toString());
            }
            instance.g.put(spec, (d1.a_2) configuration.f.get(foundIndex));
        }
        // Any configured entry that no requirement matched fails the build.
        for (int i = configuration.f.size() - 1; i >= 0; i--) {
            if (!usedSpecs.get(i)) {
                throw new IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
            }
        }
        for (b_2 autoMigration : (List<b_2>) instance.f()) {
            Map migrationMap = Collections.unmodifiableMap(configuration.d.a);
            Objects.requireNonNull(autoMigration);
            if (!migrationMap.containsKey(defaultVersion)) {
                configuration.d.a(autoMigration);
            }
        }
        p_2 copyHelper = instance.p(p_2.class, instance.c);
        if (copyHelper != null) {
            copyHelper.g = configuration;
        }
        if ((c1.b_2) instance.p(c1.b_2.class, instance.c) != null) {
            Objects.requireNonNull(instance.d);
            throw null;
        }
        // Write-ahead logging is enabled only when journal mode 3 was chosen above.
        boolean writeAheadLogging = configuration.g == 3;
        instance.c.setWriteAheadLoggingEnabled(writeAheadLogging);
        instance.f = null;
        instance.b = configuration.h;
        new ArrayDeque<>();
        instance.e = false;

        // match the required type converters with the configured ones
        Map requiredConverters = instance.h();
        // This uses the same two-pass matching, done per DAO. A converter needed by several DAOs
        // marks the same index more than once.
        BitSet usedConverters = new BitSet();
        for (Map.Entry converterEntry : (Set<Map.Entry>) requiredConverters.entrySet()) {
            Class daoClass = (Class) converterEntry.getKey();
            for (Class converter : (List<Class>) converterEntry.getValue()) {
                int foundIndex = -1;
                for (int i = configuration.e.size() - 1; i >= 0; i--) {
                    if (converter.isAssignableFrom(configuration.e.get(i).getClass())) {
                        usedConverters.set(i);
                        foundIndex = i;
                        break;
                    }
                }
                if (foundIndex < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converter + ") for "
                            + daoClass.getCanonicalName() + " is missing in the database configuration.");
                }
                instance.j.put(converter, configuration.e.get(foundIndex));
            }
        }
        for (int i = configuration.e.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                Object converter = configuration.e.get(i);
                throw new IllegalArgumentException("Unexpected type converter " + converter
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        // The instance is cached only after every check passes. A failed build leaves the entry
        // empty, so the next call tries again.
        entry.database = instance;
        return instance;
    }

    public static final class DatabaseEntry {
        public Class<? extends m_2> databaseClass;
        public m_2 database;
        public LinkedList<b_2> migrations = new LinkedList<>();
    }

    /**
     * The name comes from the DatabaseInfo annotation on AppDatabase. If that annotation is
     * missing, this throws NullPointerException.
     */
    public final m_2 getDatabase(Context context) {
        Class<AppDatabase> databaseClass = AppDatabase.class;
        DatabaseInfo dbAnnotation = databaseClass.getAnnotation(DatabaseInfo.class);
        return createDatabase(context, dbAnnotation.name());
    }
}
