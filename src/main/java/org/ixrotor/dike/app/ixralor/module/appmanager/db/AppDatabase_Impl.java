package org.ixrotor.dike.app.ixralor.module.appmanager.db;

import a2.d_2;

import a2.c;

import appdao.AppDao;
import appdao.AppDao_Impl;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import y1.h_2;
import y1.j_2;
import y1.k_2;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile AppDao_Impl _appDao;

    @Override
    public final c2.b_2 e(final y1.b_2 configuration) {
        final k_2 _openCallback = new k_2(configuration, new k_2.a_2(3) {
            // Creates the app table and the master table, then stores an identity hash. That hash
            // must equal the first hash string passed to the k_2 constructor below.
            @Override
            public final void a(final c2.a_2 db) {
                ((d2.a_2) db).l("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT, `app_name` TEXT, `app_name_pinying` TEXT, `provider` TEXT, `md5` TEXT, `version_code` INTEGER, `version_name` TEXT)");
                ((d2.a_2) db).l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((d2.a_2) db).l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1b73742665bea0ea2bd2f798b7268d4')");
            }

            @Override
            public final void b() {
                // Each registered callback is only null-checked. A null entry throws
                // NullPointerException.
                final List<j_2.a_2> mCallbacks = AppDatabase_Impl.this.f;
                if (mCallbacks == null) {
                    return;
                }
                int size = mCallbacks.size();
                for (int j = 0; j < size; j++) {
                    Objects.requireNonNull(AppDatabase_Impl.this.f.get(j));
                }
            }

            @Override
            public final void c(final c2.a_2 db) {
                // The database is stored before l(db) runs and before the callbacks are checked.
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.l(db);
                final List<j_2.a_2> mCallbacks = AppDatabase_Impl.this.f;
                if (mCallbacks == null) {
                    return;
                }
                int size = mCallbacks.size();
                for (int j = 0; j < size; j++) {
                    Objects.requireNonNull(AppDatabase_Impl.this.f.get(j));
                }
            }

            @Override
            public final void d() {
            }

            @Override
            public final void e(final c2.a_2 sb) {
                c.a(sb);
            }

            // Compares the live app table with the expected columns. On a mismatch it returns
            // false with both descriptions. Any column change must be made both here and in the
            // CREATE statement above.
            @Override
            public final k_2.b_2 f(final c2.a_2 db) {
                final HashMap<String, a2.d_2.a_2> hashMap = new HashMap<String, a2.d_2.a_2>(8);
                // id is the only column marked non-null with primary-key position 1. Every other
                // column has position 0.
                hashMap.put("id", new a2.d_2.a_2("id", "INTEGER", true, 1, (String) null, 1));
                hashMap.put("pkg", new a2.d_2.a_2("pkg", "TEXT", false, 0, (String) null, 1));
                hashMap.put("app_name", new a2.d_2.a_2("app_name", "TEXT", false, 0, (String) null, 1));
                hashMap.put("app_name_pinying", new a2.d_2.a_2("app_name_pinying", "TEXT", false, 0, (String) null, 1));
                hashMap.put("provider", new a2.d_2.a_2("provider", "TEXT", false, 0, (String) null, 1));
                hashMap.put("md5", new d_2.a_2("md5", "TEXT", false, 0, (String) null, 1));
                hashMap.put("version_code", new a2.d_2.a_2("version_code", "INTEGER", false, 0, (String) null, 1));
                hashMap.put("version_name", new d_2.a_2("version_name", "TEXT", false, 0, (String) null, 1));
                final HashSet<a2.d_2.b_2> hashSet = new HashSet<a2.d_2.b_2>(0);
                final HashSet<a2.d_2.d_3> set = new HashSet<a2.d_2.d_3>(0);
                final d_2 expected = new d_2("app", hashMap, hashSet, set);
                final d_2 existing = d_2.a(db, "app");
                if (!expected.equals(existing)) {
                    return new k_2.b_2(false, "app(org.ixrotor.dike.app.ixralor.module.appmanager.entity.App).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new k_2.b_2(true, null);
            }
        }, "b1b73742665bea0ea2bd2f798b7268d4", "e9e635c1bc10ed1b3bf67500a2e0fd14");
        final Context context = configuration.b;
        final String c = configuration.c;
        // A null context makes the open fail with IllegalArgumentException.
        if (context != null) {
            return new d2.b_2(context, c, _openCallback, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        final HashMap hashMap = new HashMap();
        // AppDao is the only entry, and its list is empty.
        hashMap.put(AppDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final h_2 d() {
        final HashMap hashMap = new HashMap(0);
        final HashMap hashMap2 = new HashMap(0);
        return new h_2(this, hashMap, hashMap2, "app");
    }

    @Override
    public final List f() {
        return Arrays.asList();
    }

    @Override
    public final Set<Class<? extends z1.a_2>> g() {
        return new HashSet<Class<? extends z1.a_2>>();
    }

    @Override
    public final AppDao appDao() {
        // Double-checked creation. The volatile field lets the unlocked read see a fully built
        // instance, and the lock ensures only one AppDao_Impl is created.
        if (this._appDao != null) {
            return this._appDao;
        }
        synchronized (this) {
            if (this._appDao == null) {
                this._appDao = new AppDao_Impl(this);
            }
            return this._appDao;
        }
    }
}
