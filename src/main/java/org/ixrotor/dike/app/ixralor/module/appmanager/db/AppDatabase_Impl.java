/*
 * Room implementation of AppDatabase backed by a single `app` table at schema version 3.
 * createOpenHelper wraps a delegate that creates, drops, validates and opens that table, and
 * stores an identity hash that the open helper checks on later opens. The delegate's onCreate,
 * onOpen and dropAllTables hooks forward to any registered Callbacks. createInvalidationTracker
 * watches the same table, clearAllTables empties it and compacts the file, and appDao builds one
 * shared AppDaoImpl on first use.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AppDao;
import app.db.AppDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Null until the first appDao call, and written only under the lock there.
     */
    public volatile AppDaoImpl _appDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Version 3 is the schema version; Room accepts the stored hash if it matches the first
        // string or, failing that, the second, and refuses to open otherwise.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Creates the app table and the master table, then stores an identity hash. That hash
            // must equal the first hash string passed to the RoomOpenHelper constructor below.
            @Override
            public final void createAllTables(final SupportSQLiteDatabase db) {
                // Only id is NOT NULL and it autoincrements; every other column accepts null, and
                // these definitions must stay in step with onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT, `app_name` TEXT, `app_name_pinying` TEXT, `provider` TEXT, `md5` TEXT, `version_code` INTEGER, `version_name` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed key 42 with INSERT OR REPLACE keeps exactly one hash row however often
                // this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1b73742665bea0ea2bd2f798b7268d4')");
            }

            @Override
            public final void dropAllTables(final SupportSQLiteDatabase db) {
                // Only `app` is dropped and the master table stays; callbacks then learn that the
                // data was discarded by a destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `app`");
                final List<Callback> mCallbacks = AppDatabase_Impl.this.mCallbacks;
                // A null callback list means none were registered, so there is nothing to notify.
                if (mCallbacks == null) {
                    return;
                }
                int size = mCallbacks.size();
                for (int j = 0; j < size; j++) {
                    mCallbacks.get(j).onDestructiveMigration(db);
                }
            }

            // Runs for a newly created file after createAllTables, so callbacks see the empty
            // table.
            @Override
            public final void onCreate(final SupportSQLiteDatabase db) {
                final List<Callback> mCallbacks = AppDatabase_Impl.this.mCallbacks;
                if (mCallbacks == null) {
                    return;
                }
                int size = mCallbacks.size();
                for (int j = 0; j < size; j++) {
                    mCallbacks.get(j).onCreate(db);
                }
            }

            @Override
            public final void onOpen(final SupportSQLiteDatabase db) {
                // The database is stored before the invalidation tracker is set up and before the
                // callbacks run.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<Callback> mCallbacks = AppDatabase_Impl.this.mCallbacks;
                if (mCallbacks == null) {
                    return;
                }
                int size = mCallbacks.size();
                for (int j = 0; j < size; j++) {
                    mCallbacks.get(j).onOpen(db);
                }
            }

            @Override
            public final void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public final void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(8);
                // Column arguments are name, type, not-null flag and primary-key position, then
                // default value and origin; id is the sole key column at position 1, and the rest
                // use 0.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String) null, 1));
                hashMap.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0, (String) null, 1));
                hashMap.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, (String) null, 1));
                hashMap.put("app_name_pinying", new TableInfo.Column("app_name_pinying", "TEXT", false, 0, (String) null, 1));
                hashMap.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, (String) null, 1));
                hashMap.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, (String) null, 1));
                hashMap.put("version_code", new TableInfo.Column("version_code", "INTEGER", false, 0, (String) null, 1));
                hashMap.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, (String) null, 1));
                final HashSet<TableInfo.ForeignKey> hashSet = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> set = new HashSet<TableInfo.Index>(0);
                final TableInfo expected = new TableInfo("app", hashMap, hashSet, set);
                final TableInfo existing = TableInfo.read(db, "app");
                // A mismatch in any column's name, type, nullability or key position fails equals,
                // and the message prints both schemas to show where a migration went wrong.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "app(org.ixrotor.dike.app.ixralor.module.appmanager.entity.App).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b1b73742665bea0ea2bd2f798b7268d4", "e9e635c1bc10ed1b3bf67500a2e0fd14");
        // The configured factory (the framework SQLite helper by default) builds the opener; the
        // configuration builder rejects a null context.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<Class<?>, List<Class<?>>>();
        // AppDao maps to an empty list because it needs no type converters.
        hashMap.put(AppDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> hashMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> hashMap2 = new HashMap<String, Set<String>>(0);
        // Tracks only `app`, with no shadow tables or views, so observers are told when that table
        // changes.
        return new InvalidationTracker(this, hashMap, hashMap2, "app");
    }

    @Override
    public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, so any upgrade path comes from the configuration.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public final void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Rows are deleted inside a transaction that is marked successful only if the delete
            // returns normally.
            _db.execSQL("DELETE FROM `app`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint and VACUUM run after the transaction ends so that freed pages go
            // back to the file; VACUUM is skipped while an outer transaction is still open,
            // because SQLite does not allow it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final AppDao appDao() {
        // Double-checked creation. The volatile field lets the unlocked read see a fully built
        // instance, and the lock ensures only one AppDaoImpl is created.
        if (this._appDao != null) {
            return this._appDao;
        }
        synchronized (this) {
            if (this._appDao == null) {
                this._appDao = new AppDaoImpl(this);
            }
            return this._appDao;
        }
    }
}
