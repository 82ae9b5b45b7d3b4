package org.ixrotor.dike.app.ixralor.module.countdown.db;

import a2.d_2;

import android.content.Context;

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

import y1.h_2;
import y1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDownDatabase_Impl extends CountDownDatabase {

    // Volatile, so the unlocked null check in countDownDao sees a fully built instance published
    // by another thread.
    public volatile CountDownDao_Impl _countDownDao;

    @Override
    public final c2.b_2 e(y1.b_2 configuration) {
        final k_2 db = new k_2(configuration,
                new k_2.a_2(2) {
                    @Override
                    public final void a(c2.a_2 db) {
                        d2.a_2 database = (d2.a_2) db;
                        // These columns must agree with the expected description built in f below.
                        // Changing only one of them makes validation fail.
                        database.l("CREATE TABLE IF NOT EXISTS `countdown_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `target_date` INTEGER, `description` TEXT, `target_date_type` INTEGER NOT NULL)");
                        database.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Row 42 holds the identity hash. It is the same string passed as the
                        // first hash argument below, so both must change together.
                        database.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39b09c81ae6efa59d67e7c244f5d4c03')");
                    }

                    @Override
                    public final void c(c2.a_2 db) {
                        CountDownDatabase_Impl.this.a = db;
                        CountDownDatabase_Impl.this.l(db);
                        if (CountDownDatabase_Impl.this.f != null) {
                            int size = CountDownDatabase_Impl.this.f.size();

                            for(int i = 0; i < size; ++i) {
                                // Each entry of f is only checked for null; a null entry throws
                                // NullPointerException.
                                Objects.requireNonNull(CountDownDatabase_Impl.this.f.get(i));
                            }
                        }

                    }

                    @Override
                    public final void d() {
                    }

                    @Override
                    public final void e(c2.a_2 db) {
                        a2.c.a(db);
                    }

                    @Override
                    public final void b() {
                        if (CountDownDatabase_Impl.this.f != null) {
                            int size = CountDownDatabase_Impl.this.f.size();

                            for(int i = 0; i < size; ++i) {
                                Objects.requireNonNull(CountDownDatabase_Impl.this.f.get(i));
                            }
                        }

                    }

                    @Override
                    public final k_2.b_2 f(c2.a_2 db) {
                        // Expected countdown_items table: these five columns, no foreign keys and
                        // no indices. It is compared with the table actually found in the open
                        // database.
                        HashMap<String, d_2.a_2> _columnsCountdownItems = new HashMap(5);
                        _columnsCountdownItems.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                        _columnsCountdownItems.put("title", new d_2.a_2("title", "TEXT", false, 0, null, 1));
                        _columnsCountdownItems.put("target_date", new d_2.a_2("target_date", "INTEGER", false, 0, null, 1));
                        _columnsCountdownItems.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
                        _columnsCountdownItems.put("target_date_type", new d_2.a_2("target_date_type", "INTEGER", true, 0, null, 1));
                        HashSet<d_2.b_2> _foreignKeysCountdownItems = new HashSet(0);
                        HashSet<d_2.d_3> _indicesCountdownItems = new HashSet(0);
                        d_2 _infoCountdownItems = new d_2("countdown_items", _columnsCountdownItems, _foreignKeysCountdownItems, _indicesCountdownItems);
                        d_2 _existingCountdownItems = d_2.a(db, "countdown_items");
                        // On a mismatch the result carries false and a message listing both the
                        // expected and the found description. A match returns true with no
                        // message.
                        if (!_infoCountdownItems.equals(_existingCountdownItems)) {
                            return new k_2.b_2(false, "countdown_items(org.ixrotor.dike.app.ixralor.module.countdown.entities.CountDownItem).\n Expected:\n" + _infoCountdownItems + "\n Found:\n" + _existingCountdownItems);
                        } else {
                            return new k_2.b_2(true, null);
                        }
                    }
                }, "39b09c81ae6efa59d67e7c244f5d4c03", "c9a58d72f910cd67a5f026c197d2bfa0");
        Context context = configuration.b;
        String name = configuration.c;
        // A null context is rejected before the helper is created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            return new d2.b_2(context, name, db, false);
        }
    }

    @Override
    public final List f() {
        // Always an empty list.
        return Arrays.asList(new z1.b_2[0]);
    }

    @Override
    public final Set<Class<? extends z1.a_2>> g() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        // The DAO is registered with no type converters.
        _typeConvertersMap.put(CountDownDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final h_2 d() {
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // Only countdown_items is tracked, with no shadow tables and no views.
        return new h_2(this, shadowTablesMap, viewTables, "countdown_items");
    }

    @Override
    public final CountDownDao countDownDao() {
        // Double-checked creation: a fast path without the lock, then a recheck inside it, so only
        // one CountDownDao_Impl is ever created for this database.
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
