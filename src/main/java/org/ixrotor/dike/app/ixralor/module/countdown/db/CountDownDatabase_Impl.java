/*
 * Builds the Room database for the countdown_items table. createOpenHelper wraps a version 2
 * delegate in a RoomOpenHelper; the delegate creates and drops the table, runs registered
 * callbacks, and checks the live schema against an expected description. The result goes to the
 * configured SQLite helper factory. The invalidation tracker watches countdown_items, and
 * clearAllTables deletes its rows inside a transaction off the main thread. countDownDao creates
 * the DAO lazily, once, using double-checked locking.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.CountDownDao;
import dao.CountDownDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDownDatabase_Impl extends CountDownDatabase {

    // volatile so the unlocked read in countDownDao sees a fully built instance published by
    // another thread.
    public volatile CountDownDao_Impl _countDownDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two trailing strings are the identity hash, which must match the value stored by
        // createAllTables, and the legacy hash; Room rejects a database whose stored hash differs.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(2) {
                    @Override
                    public final void createAllTables(SupportSQLiteDatabase database) {
                        // These columns must agree with the expected description built in
                        // onValidateSchema below. Changing only one of them makes validation fail.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `countdown_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `target_date` INTEGER, `description` TEXT, `target_date_type` INTEGER NOT NULL)");
                        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // room_master_table keeps the schema identity hash in row 42, and
                        // RoomOpenHelper reads it on open to detect a schema change.
                        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39b09c81ae6efa59d67e7c244f5d4c03')");
                    }

                    @Override
                    public final void dropAllTables(SupportSQLiteDatabase db) {
                        // Only countdown_items is dropped; Room calls this when it rebuilds the
                        // schema destructively.
                        db.execSQL("DROP TABLE IF EXISTS `countdown_items`");
                    }

                    @Override
                    public final void onOpen(SupportSQLiteDatabase db) {
                        // The database and invalidation tracker are set up before callbacks run,
                        // so the tracker works from the first query.
                        CountDownDatabase_Impl.this.mDatabase = db;
                        CountDownDatabase_Impl.this.internalInitInvalidationTracker(db);
                        if (CountDownDatabase_Impl.this.mCallbacks != null) {
                            int size = CountDownDatabase_Impl.this.mCallbacks.size();

                            for(int i = 0; i < size; ++i) {
                                // Each entry of mCallbacks is only checked for null; a null
                                // entry throws NullPointerException.
                                Objects.requireNonNull(CountDownDatabase_Impl.this.mCallbacks.get(i));
                            }
                        }

                    }

                    @Override
                    public final void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public final void onPreMigrate(SupportSQLiteDatabase db) {
                        // Removes any FTS sync triggers Room created before a migration; this
                        // schema declares no FTS tables.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public final void onCreate(SupportSQLiteDatabase db) {
                        // Mirrors the callback pass in onOpen, here when the database file is
                        // first created.
                        if (CountDownDatabase_Impl.this.mCallbacks != null) {
                            int size = CountDownDatabase_Impl.this.mCallbacks.size();

                            for(int i = 0; i < size; ++i) {
                                Objects.requireNonNull(CountDownDatabase_Impl.this.mCallbacks.get(i));
                            }
                        }

                    }

                    @Override
                    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        // Capacity 5 matches the five columns. Each Column holds name, type,
                        // not-null flag, primary key position, default value and origin; for
                        // example id is INTEGER, not null, key position 1, as in the CREATE
                        // statement.
                        HashMap<String, TableInfo.Column> _columnsCountdownItems = new HashMap(5);
                        _columnsCountdownItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsCountdownItems.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                        _columnsCountdownItems.put("target_date", new TableInfo.Column("target_date", "INTEGER", false, 0, null, 1));
                        _columnsCountdownItems.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                        _columnsCountdownItems.put("target_date_type", new TableInfo.Column("target_date_type", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysCountdownItems = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesCountdownItems = new HashSet(0);
                        TableInfo _infoCountdownItems = new TableInfo("countdown_items", _columnsCountdownItems, _foreignKeysCountdownItems, _indicesCountdownItems);
                        // TableInfo.read reads the live table definition; equals compares columns,
                        // foreign keys and indices, and a false result makes Room refuse to open
                        // the database, reporting the Expected and Found text.
                        TableInfo _existingCountdownItems = TableInfo.read(db, "countdown_items");
                        if (!_infoCountdownItems.equals(_existingCountdownItems)) {
                            return new RoomOpenHelper.ValidationResult(false, "countdown_items(org.ixrotor.dike.app.ixralor.module.countdown.entities.CountDownItem).\n Expected:\n" + _infoCountdownItems + "\n Found:\n" + _existingCountdownItems);
                        } else {
                            return new RoomOpenHelper.ValidationResult(true, null);
                        }
                    }
                }, "39b09c81ae6efa59d67e7c244f5d4c03", "c9a58d72f910cd67a5f026c197d2bfa0");
        // The configured factory (the framework SQLite helper by default) builds the opener; the
        // configuration builder rejects a null context.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, so schema changes need manual migrations or a
        // destructive rebuild.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // The DAO needs no type converters, so its entry is an empty list.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(CountDownDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // Only countdown_items is observed; there are no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "countdown_items");
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `countdown_items`");
            // If the DELETE throws, this line is skipped and endTransaction in finally rolls the
            // deletion back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final CountDownDao countDownDao() {
        // The unlocked fast path returns the cached DAO; the check is repeated inside the lock so
        // two threads cannot both create one.
        if (this._countDownDao != null) {
            return this._countDownDao;
        } else {
            synchronized(this) {
                if (this._countDownDao == null) {
                    this._countDownDao = new CountDownDao_Impl(this);
                }

                return this._countDownDao;
            }
        }
    }
}
