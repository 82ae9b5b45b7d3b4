/*
 * Reads and deletes rows of the `app` table through a Room database, mapping each row into an
 * AppInfo with a nested VersionInfo. Both reads take a pooled RoomSQLiteQuery, run it with
 * database.query, resolve column positions by name once, then walk the cursor and build one
 * AppInfo per row. Each read closes its cursor and releases its statement in finally, so nothing
 * stays open when mapping throws. Deletion goes through the nested DeleteAdapter, which matches
 * rows by id only. Every method calls database.assertNotSuspendingTransaction() before it touches
 * the database.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import model.AppInfo;
import model.VersionInfo;

public final class AppDaoImpl implements AppDao {
    /**
     * Shared with the delete adapter, so reads and deletes run on the same database.
     */
    public final RoomDatabase database;
    public final DeleteAdapter adapter;

    public AppDaoImpl(RoomDatabase database) {
        this.database = database;
        new AtomicBoolean(false);
        adapter = new DeleteAdapter(database);
    }

    @Override
    public final int delete(AppInfo... appinfoArr) {
        // The delete runs between beginTransaction() and endTransaction(). endTransaction() runs in
        // finally, even when handleMultiple throws, while setTransactionSuccessful() is reached only
        // when handleMultiple returns normally.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        int sum = 0;
        try {
            // Returns the number of rows deleted; 0 for an empty argument array.
            sum += adapter.handleMultiple(appinfoArr);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return sum;
    }

    @Override
    public final List<AppInfo> findByPkg(String packageName) {
        final String C_SQL = "SELECT * from app where pkg=?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(C_SQL, 1);
        // A null package name binds SQL NULL instead of a string.
        if (packageName == null)
            statement.bindNull(1);
        else
            statement.bindString(1, packageName);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);
        try {
            // Each index is looked up by column name, and getColumnIndexOrThrow throws when the
            // result lacks that column, so a renamed column fails here instead of being read from
            // the wrong position.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pkg = CursorUtil.getColumnIndexOrThrow(cursor, "pkg");
            int appName = CursorUtil.getColumnIndexOrThrow(cursor, "app_name");
            int appNamePinyin = CursorUtil.getColumnIndexOrThrow(cursor, "app_name_pinying");
            int provider = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
            int md5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int versionCode = CursorUtil.getColumnIndexOrThrow(cursor, "version_code");
            int versionName = CursorUtil.getColumnIndexOrThrow(cursor, "version_name");
            // Sized to the cursor's row count so the list does not have to grow while rows are
            // added.
            final List<AppInfo> result = new ArrayList<AppInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                final VersionInfo _tmpVersionInfo;
                // VersionInfo is null only when both version columns are NULL; if only
                // version_name is NULL, it is still built, e.g. version_code 12 gives
                // VersionInfo(null, 12).
                if (cursor.isNull(versionCode) && cursor.isNull(versionName)) {
                    _tmpVersionInfo = null;
                } else {
                    int _versionCode;
                    _versionCode = cursor.getInt(versionCode);
                    String _versionName;
                    if (cursor.isNull(versionName)) {
                        _versionName = null;
                    } else {
                        _versionName = cursor.getString(versionName);
                    }
                    _tmpVersionInfo = new VersionInfo(_versionName, _versionCode);
                }
                AppInfo _item = new AppInfo();
                _item.id = cursor.getLong(id);
                _item.packageName = cursor.isNull(pkg) ? null : cursor.getString(pkg);
                _item.name = cursor.isNull(appName) ? null : cursor.getString(appName);
                _item.appNamePinyin = cursor.isNull(appNamePinyin) ? null : cursor.getString(appNamePinyin);
                _item.provider = cursor.isNull(provider) ? null : cursor.getString(provider);
                _item.md5 = cursor.isNull(md5) ? null : cursor.getString(md5);
                _item.versionInfo = _tmpVersionInfo;
                result.add(_item);
            }
            // When no row has this package, the result is an empty list rather than null; several
            // rows with the same package each produce an item.
            return result;
        } finally {
            // Runs on both return and exception, closing the cursor and handing the statement back
            // to Room's query pool.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public final List<AppInfo> getAll() {
        // No placeholders, so the count passed to acquire is 0.
        final String C_SQL = "SELECT * FROM app";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(C_SQL, 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pkg = CursorUtil.getColumnIndexOrThrow(cursor, "pkg");
            int appName = CursorUtil.getColumnIndexOrThrow(cursor, "app_name");
            int appNamePinyin = CursorUtil.getColumnIndexOrThrow(cursor, "app_name_pinying");
            int provider = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
            int md5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int versionCode = CursorUtil.getColumnIndexOrThrow(cursor, "version_code");
            int versionName = CursorUtil.getColumnIndexOrThrow(cursor, "version_name");
            final List<AppInfo> result = new ArrayList<AppInfo>(cursor.getCount());
            // Row mapping is the same as in findByPkg, so a change to a column or its handling
            // must be made in both places.
            while (cursor.moveToNext()) {
                final VersionInfo _tmpVersionInfo;
                if (cursor.isNull(versionCode) && cursor.isNull(versionName)) {
                    _tmpVersionInfo = null;
                } else {
                    int _versionCode;
                    _versionCode = cursor.getInt(versionCode);
                    String _versionName;
                    if (cursor.isNull(versionName)) {
                        _versionName = null;
                    } else {
                        _versionName = cursor.getString(versionName);
                    }
                    _tmpVersionInfo = new VersionInfo(_versionName, _versionCode);
                }
                AppInfo _item = new AppInfo();
                _item.id = cursor.getLong(id);
                _item.packageName = cursor.isNull(pkg) ? null : cursor.getString(pkg);
                _item.name = cursor.isNull(appName) ? null : cursor.getString(appName);
                _item.appNamePinyin = cursor.isNull(appNamePinyin) ? null : cursor.getString(appNamePinyin);
                _item.provider = cursor.isNull(provider) ? null : cursor.getString(provider);
                _item.md5 = cursor.isNull(md5) ? null : cursor.getString(md5);
                _item.versionInfo = _tmpVersionInfo;
                result.add(_item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Room's delete adapter: handleMultiple prepares the query from createQuery, binds it once per
     * entity with bind, executes it and adds up the rows changed.
     */
    public static final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<AppInfo> {
        public DeleteAdapter(RoomDatabase database) {
            super(database);
        }

        @Override
        public final String createQuery() {
            // The single placeholder is filled by bind with the entity's id.
            return "DELETE FROM `app` WHERE `id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, AppInfo _appInfo) {
            // Only id is bound, so the other AppInfo fields have no effect on which row is
            // removed; an id that matches no row adds 0 to the total.
            statement.bindLong(1, _appInfo.id);
        }
    }

}
