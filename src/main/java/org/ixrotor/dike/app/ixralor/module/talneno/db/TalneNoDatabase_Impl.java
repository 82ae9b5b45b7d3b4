/*
 * Room database implementation for the single table web_resource. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops and validates that table and forwards create, open
 * and destructive-migration events to the callbacks registered on the database, then hands it to
 * the configured SQLite open helper factory. onOpen stores the live connection in mDatabase and
 * starts invalidation tracking, which createInvalidationTracker points at web_resource.
 * clearAllTables empties the table inside a transaction and then compacts the file.
 * getWebResourceDao creates one DAO on first use and returns that same instance to every later
 * caller.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talneno.db.WebResourceDao;
import talneno.db.WebResourceDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TalneNoDatabase_Impl extends TalneNoDatabase {

    /**
     * Written under the instance lock in getWebResourceDao and read outside it; volatile ensures a
     * thread that sees a non-null value also sees a fully built DAO.
     */
    public volatile WebResourceDaoImpl webResourceDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 3, the end of the 1-to-2 and 2-to-3 migrations registered in
        // TalneNoDatabaseConfig. The first hash passed here must stay equal to the identity hash
        // inserted into room_master_table at creation.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {

            @Override
            public final void createAllTables(SupportSQLiteDatabase _database) {
                // Column names, types and nullability must match the expectations built in
                // onValidateSchema(). Any change here needs the same change there.
                _database.execSQL("CREATE TABLE IF NOT EXISTS `web_resource` (`type` INTEGER NOT NULL, `name` TEXT, `url` TEXT, `host_url` TEXT, `status` INTEGER NOT NULL, `localFileDir` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The same unique index that WebResourceMigration2To3 adds to older databases.
                _database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_url` ON `web_resource` (`url`)");
                // Room keeps one row, id 42, here and compares its identity_hash on each open with
                // the expected hash, so a schema change without a version bump is detected.
                _database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row even if this runs against a file that
                // already has one.
                _database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a500d54238cd67ad3522279136d02bf')");
            }

            // Used for destructive migration: the table is dropped, each callback is told, and
            // Room then recreates the schema through createAllTables.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `web_resource`");
                // mCallbacks is null when no callbacks were added to the builder, so every loop
                // over it is guarded.
                List<Callback> _callbacks = TalneNoDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once, right after createAllTables, on a newly created file; it only notifies
            // callbacks.
            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                List<Callback> _callbacks = TalneNoDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // The base class runs its later queries through mDatabase, and tracking is set up
                // before user callbacks run, so they see a fully ready database.
                TalneNoDatabase_Impl.this.mDatabase = _db;
                TalneNoDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<Callback> _callbacks = TalneNoDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing to restore afterwards, because createAllTables defines no FTS tables.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before migrations run; this schema creates
                // none, so there are none to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of web_resource. There are seven columns, so the capacity is 7.
                // Only id is a primary key. type, status and id are NOT NULL, matching the CREATE
                // statement. url carries the unique index index_url.
                final HashMap<String, TableInfo.Column> _columnsWebResource = new HashMap<String, TableInfo.Column>(7);
                // Arguments are name, type, not-null flag, primary key position (0 means not part
                // of the key), default value and where the column was defined.
                _columnsWebResource.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsWebResource.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("host_url", new TableInfo.Column("host_url", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsWebResource.put("localFileDir", new TableInfo.Column("localFileDir", "TEXT", false, 0, null, 1));
                // Primary key position 1 makes id the first and only key column.
                _columnsWebResource.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // No foreign keys, so the table read from disk must report none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysWebResource = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWebResource = new HashSet<TableInfo.Index>(1);
                _indicesWebResource.add(new TableInfo.Index("index_url", true, Arrays.asList("url"), Arrays.asList("ASC")));
                final TableInfo _infoWebResource = new TableInfo("web_resource", _columnsWebResource, _foreignKeysWebResource, _indicesWebResource);
                // Reads the live table's columns, foreign keys and indices from the open database
                // for comparison.
                final TableInfo _existingWebResource = TableInfo.read(_db, "web_resource");
                // Any mismatch, including a missing table, fails validation, and RoomOpenHelper
                // raises an error carrying this expected-versus-found text.
                if (!_infoWebResource.equals(_existingWebResource)) {
                    return new RoomOpenHelper.ValidationResult(false, "web_resource(org.ixrotor.dike.app.ixralor.module.talneno.entities.WebResourceItem).\n"
                            + " Expected:\n" + _infoWebResource + "\n"
                            + " Found:\n" + _existingWebResource);
                }
                // Schema matches and opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2a500d54238cd67ad3522279136d02bf", "f6558b10fb5cdd07f8c29e057609adfa");
        // The configured factory (the framework SQLite helper by default) builds the opener; the
        // configuration builder rejects a null context.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * The two empty maps mean there are no FTS shadow tables and no views that depend on
     * web_resource.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "web_resource");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // One entry per DAO listing the type converters it needs; WebResourceDao needs none, so
        // its list is empty.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(WebResourceDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration specs are declared.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared. The manual ones come from TalneNoDatabaseConfig.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Running the DELETE in a transaction lets invalidation observers be notified once,
            // when it ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `web_resource`");
            super.setTransactionSuccessful();
        } finally {
            // In finally, so a failed DELETE still ends the transaction; without
            // setTransactionSuccessful it rolls back.
            super.endTransaction();
            // A full WAL checkpoint copies pending pages into the main file, so the VACUUM below
            // can reclaim the freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final WebResourceDao getWebResourceDao() {
        // Double-checked locking: the fast path avoids the lock once the DAO exists, and the
        // second check inside the lock stops two threads that both saw null from each creating
        // one.
        if (webResourceDao != null) {
            return webResourceDao;
        } else {
            synchronized(this) {
                if(webResourceDao == null) {
                    webResourceDao = new WebResourceDaoImpl(this);
                }
                return webResourceDao;
            }
        }
    }
}
