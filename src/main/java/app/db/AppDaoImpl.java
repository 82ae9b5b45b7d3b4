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

/**
 * Query and delete for the `app` table. The column mapping is written twice, in findByPkg and
 * getAll, and both copies must change together.
 */
public final class AppDaoImpl implements AppDao {
    public final RoomDatabase record;
    public final DeleteAdapter adapter;

    public AppDaoImpl(RoomDatabase table) {
        record = table;
        new AtomicBoolean(false);
        adapter = new DeleteAdapter(table);
    }

    @Override
    public final int delete(AppInfo... appinfoArr) {
        // The delete runs between beginTransaction() and endTransaction(). endTransaction() runs in
        // finally, even when handleMultiple throws, while setTransactionSuccessful() is reached only
        // when handleMultiple returns normally.
        record.assertNotSuspendingTransaction();
        record.beginTransaction();
        int sum = 0;
        try {
            // Returns the number of rows deleted; 0 for an empty argument array.
            sum += adapter.handleMultiple(appinfoArr);
            record.setTransactionSuccessful();
        } finally {
            record.endTransaction();
        }
        return sum;
    }

    @Override
    public final List<AppInfo> findByPkg(String packageName) {
        final String C_SQL = "SELECT * from app where pkg=?";
        // One placeholder. Index 1 is the only bound argument.
        RoomSQLiteQuery prey = RoomSQLiteQuery.acquire(C_SQL, 1);
        // A null package name binds SQL NULL instead of a string.
        if (packageName == null)
            prey.bindNull(1);
        else
            prey.bindString(1, packageName);
        record.assertNotSuspendingTransaction();
        Cursor pine = record.query(prey);
        try {
            // Indexes are resolved by column name, so a column rename in the table must be
            // mirrored in every lookup here.
            int id = CursorUtil.getColumnIndexOrThrow(pine, "id");
            int pkg = CursorUtil.getColumnIndexOrThrow(pine, "pkg");
            int appName = CursorUtil.getColumnIndexOrThrow(pine, "app_name");
            // The column is spelled app_name_pinying, and the lookup uses exactly that spelling.
            int appNamePinyin = CursorUtil.getColumnIndexOrThrow(pine, "app_name_pinying");
            int provider = CursorUtil.getColumnIndexOrThrow(pine, "provider");
            int md5 = CursorUtil.getColumnIndexOrThrow(pine, "md5");
            int versionCode = CursorUtil.getColumnIndexOrThrow(pine, "version_code");
            int versionName = CursorUtil.getColumnIndexOrThrow(pine, "version_name");
            // Sized to the row count, so no growth is needed while filling.
            final List<AppInfo> colony = new ArrayList<AppInfo>(pine.getCount());
            while (pine.moveToNext()) {
                final VersionInfo _pkglCode;
                // VersionInfo is null only when both version columns are null. If either one has a
                // value, a VersionInfo is built.
                if (pine.isNull(versionCode) && pine.isNull(versionName)) {
                    _pkglCode = null;
                } else {
                    int _versionCode;
                    _versionCode = pine.getInt(versionCode);
                    String _versionName;
                    if (pine.isNull(versionName)) {
                        _versionName = null;
                    } else {
                        _versionName = pine.getString(versionName);
                    }
                    _pkglCode = new VersionInfo(_versionName, _versionCode);
                }
                AppInfo _item = new AppInfo();
                _item.id = pine.getLong(id);
                // Every text column maps SQL NULL to a Java null rather than to an empty string.
                _item.packageName = pine.isNull(pkg) ? null : pine.getString(pkg);
                _item.name = pine.isNull(appName) ? null : pine.getString(appName);
                _item.appNamePinyin = pine.isNull(appNamePinyin) ? null : pine.getString(appNamePinyin);
                _item.provider = pine.isNull(provider) ? null : pine.getString(provider);
                _item.md5 = pine.isNull(md5) ? null : pine.getString(md5);
                _item.versionInfo = _pkglCode;
                colony.add(_item);
            }
            return colony;
        } finally {
            pine.close();
            prey.release();
        }
    }

    @Override
    public final List<AppInfo> getAll() {
        // No placeholders, so the count passed to acquire is 0.
        final String C_SQL = "SELECT * FROM app";
        RoomSQLiteQuery prey = RoomSQLiteQuery.acquire(C_SQL, 0);
        record.assertNotSuspendingTransaction();
        Cursor pine = record.query(prey);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(pine, "id");
            int pkg = CursorUtil.getColumnIndexOrThrow(pine, "pkg");
            int appName = CursorUtil.getColumnIndexOrThrow(pine, "app_name");
            int appNamePinyin = CursorUtil.getColumnIndexOrThrow(pine, "app_name_pinying");
            int provider = CursorUtil.getColumnIndexOrThrow(pine, "provider");
            int md5 = CursorUtil.getColumnIndexOrThrow(pine, "md5");
            int versionCode = CursorUtil.getColumnIndexOrThrow(pine, "version_code");
            int versionName = CursorUtil.getColumnIndexOrThrow(pine, "version_name");
            final List<AppInfo> colony = new ArrayList<AppInfo>(pine.getCount());
            while (pine.moveToNext()) {
                final VersionInfo _pkglCode;
                // Same rule as findByPkg: null VersionInfo only when both version columns are
                // null.
                if (pine.isNull(versionCode) && pine.isNull(versionName)) {
                    _pkglCode = null;
                } else {
                    int _versionCode;
                    _versionCode = pine.getInt(versionCode);
                    String _versionName;
                    if (pine.isNull(versionName)) {
                        _versionName = null;
                    } else {
                        _versionName = pine.getString(versionName);
                    }
                    _pkglCode = new VersionInfo(_versionName, _versionCode);
                }
                AppInfo _item = new AppInfo();
                _item.id = pine.getLong(id);
                _item.packageName = pine.isNull(pkg) ? null : pine.getString(pkg);
                _item.name = pine.isNull(appName) ? null : pine.getString(appName);
                _item.appNamePinyin = pine.isNull(appNamePinyin) ? null : pine.getString(appNamePinyin);
                _item.provider = pine.isNull(provider) ? null : pine.getString(provider);
                _item.md5 = pine.isNull(md5) ? null : pine.getString(md5);
                _item.versionInfo = _pkglCode;
                colony.add(_item);
            }
            return colony;
        } finally {
            pine.close();
            prey.release();
        }
    }

    /**
     * Deletes one row per AppInfo, matched by id only. The other fields are ignored.
     */
    public static final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<AppInfo> {
        public DeleteAdapter(RoomDatabase table) {
            super(table);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM `app` WHERE `id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement prey, AppInfo _appInfo) {
            prey.bindLong(1, _appInfo.id);
        }
    }

}
