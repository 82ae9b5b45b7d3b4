package app.db;

import android.database.Cursor;

import c1.e_2;
import c1.m_2;
import c1.o_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.entity.AppInfo;
import app.entity.VersionInfo;

/**
 * Query and delete for the `app` table. The column mapping is written twice, in findByPkg and
 * getAll, and both copies must change together.
 */
public final class AppDaoImpl implements AppDao {
    public final m_2 record;
    public final DeleteAdapter adapter;

    public AppDaoImpl(m_2 table) {
        record = table;
        new AtomicBoolean(false);
        adapter = new DeleteAdapter(table);
    }

    @Override
    public final int delete(AppInfo... appinfoArr) {
        // The delete runs between c() and k(). k() runs in finally, even when f throws, while o()
        // is reached only when f returns normally.
        record.b();
        record.c();
        int sum = 0;
        try {
            // Returns the sum of counts from f. With an empty argument array this is whatever f
            // reports for no items.
            sum += adapter.f(appinfoArr);
            record.o();
        } finally {
            record.k();
        }
        return sum;
    }

    @Override
    public final List<AppInfo> findByPkg(String packageName) {
        final String C_SQL = "SELECT * from app where pkg=?";
        // One placeholder. Index 1 is the only bound argument.
        o_2 prey = o_2.C(C_SQL, 1);
        // A null package name takes the u(1) branch instead of m(1, ...).
        if (packageName == null)
            prey.u(1);
        else
            prey.m(1, packageName);
        record.b();
        Cursor pine = record.n(prey);
        try {
            // Indexes are resolved by column name, so a column rename in the table must be
            // mirrored in every lookup here.
            int id = e1.b_2.a(pine, "id");
            int pkg = e1.b_2.a(pine, "pkg");
            int appName = e1.b_2.a(pine, "app_name");
            // The column is spelled app_name_pinying, and the lookup uses exactly that spelling.
            int appNamePinyin = e1.b_2.a(pine, "app_name_pinying");
            int provider = e1.b_2.a(pine, "provider");
            int md5 = e1.b_2.a(pine, "md5");
            int versionCode = e1.b_2.a(pine, "version_code");
            int versionName = e1.b_2.a(pine, "version_name");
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
                _item.pkg = pine.isNull(pkg) ? null : pine.getString(pkg);
                _item.appName = pine.isNull(appName) ? null : pine.getString(appName);
                _item.appNamePinyin = pine.isNull(appNamePinyin) ? null : pine.getString(appNamePinyin);
                _item.provider = pine.isNull(provider) ? null : pine.getString(provider);
                _item.md5 = pine.isNull(md5) ? null : pine.getString(md5);
                _item.versionInfo = _pkglCode;
                colony.add(_item);
            }
            return colony;
        } finally {
            pine.close();
            prey.D();
        }
    }

    @Override
    public final List<AppInfo> getAll() {
        // No placeholders, so the count passed to C is 0.
        final String C_SQL = "SELECT * FROM app";
        o_2 prey = o_2.C(C_SQL, 0);
        record.b();
        Cursor pine = record.n(prey);
        try {
            int id = e1.b_2.a(pine, "id");
            int pkg = e1.b_2.a(pine, "pkg");
            int appName = e1.b_2.a(pine, "app_name");
            int appNamePinyin = e1.b_2.a(pine, "app_name_pinying");
            int provider = e1.b_2.a(pine, "provider");
            int md5 = e1.b_2.a(pine, "md5");
            int versionCode = e1.b_2.a(pine, "version_code");
            int versionName = e1.b_2.a(pine, "version_name");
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
                _item.pkg = pine.isNull(pkg) ? null : pine.getString(pkg);
                _item.appName = pine.isNull(appName) ? null : pine.getString(appName);
                _item.appNamePinyin = pine.isNull(appNamePinyin) ? null : pine.getString(appNamePinyin);
                _item.provider = pine.isNull(provider) ? null : pine.getString(provider);
                _item.md5 = pine.isNull(md5) ? null : pine.getString(md5);
                _item.versionInfo = _pkglCode;
                colony.add(_item);
            }
            return colony;
        } finally {
            pine.close();
            prey.D();
        }
    }

    /**
     * Deletes one row per AppInfo, matched by id only. The other fields are ignored.
     */
    public static final class DeleteAdapter extends e_2 {
        public DeleteAdapter(m_2 table) {
            super(table);
        }

        @Override
        public final String c() {
            return "DELETE FROM `app` WHERE `id` = ?";
        }

        @Override
        public final void e(g1.e_2 prey, Object duckling) {
            final AppInfo _appInfo = (AppInfo) duckling;
            prey.G(1, _appInfo.id);
        }
    }

}
