package org.ixrotor.dike.app.ixralor.module.talneno.db;

import a2.d_2;

import android.content.Context;

import talneno.db.WebResourceDao;
import dao.WebResourceDao_Impl;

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

public final class TalneNoDatabase_Impl extends TalneNoDatabase {

    public volatile WebResourceDao_Impl webResourceDao;

    @Override
    public final c2.b_2 e(y1.b_2 configuration) {
        // Schema version is 2. The first hash passed here must stay equal to the identity hash
        // inserted into room_master_table at creation.
        k_2 openHelper = new k_2(configuration, new k_2.a_2(2) {

            @Override
            public final void a(c2.a_2 _db) {
                d2.a_2 _database = (d2.a_2) _db;
                // Column names, types and nullability must match the expectations built in f().
                // Any change here needs the same change there.
                _database.l("CREATE TABLE IF NOT EXISTS `web_resource` (`type` INTEGER NOT NULL, `name` TEXT, `url` TEXT, `host_url` TEXT, `status` INTEGER NOT NULL, `localFileDir` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _database.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The schema identity row is written once per create and replaced if present. Keep
                // this hash equal to the one given to the open helper.
                _database.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a500d54238cd67ad3522279136d02bf')");
            }

            @Override
            public final void b() {
                List<j_2.a_2> _callbacks = TalneNoDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(TalneNoDatabase_Impl.this.f.get(_i));
                    }
                }
            }

            @Override
            public final void c(c2.a_2 _db) {
                TalneNoDatabase_Impl.this.a = _db;
                TalneNoDatabase_Impl.this.l(_db);
                List<j_2.a_2> _callbacks = TalneNoDatabase_Impl.this.f;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(TalneNoDatabase_Impl.this.f.get(_i));
                    }
                }
            }

            @Override
            public final void d() {
            }

            @Override
            public final void e(c2.a_2 _db) {
                a2.c.a(_db);
            }

            @Override
            public final k_2.b_2 f(c2.a_2 _db) {
                // Expected shape of web_resource. There are seven columns, so the capacity is 7.
                // Only id is a primary key. type, status and id are NOT NULL, matching the CREATE
                // statement.
                final HashMap<String, d_2.a_2> _columnsWebResource = new HashMap<String, d_2.a_2>(7);
                _columnsWebResource.put("type", new d_2.a_2("type", "INTEGER", true, 0, null, 1));
                _columnsWebResource.put("name", new d_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("url", new d_2.a_2("url", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("host_url", new d_2.a_2("host_url", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("status", new d_2.a_2("status", "INTEGER", true, 0, null, 1));
                _columnsWebResource.put("localFileDir", new d_2.a_2("localFileDir", "TEXT", false, 0, null, 1));
                _columnsWebResource.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                final HashSet<d_2.b_2> _foreignKeysWebResource = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesWebResource = new HashSet<d_2.d_3>(0);
                final d_2 _infoWebResource = new d_2("web_resource", _columnsWebResource, _foreignKeysWebResource, _indicesWebResource);
                final d_2 _existingWebResource = d_2.a(_db, "web_resource");
                // A table that differs from the expected one yields an invalid result carrying
                // both descriptions, rather than throwing here.
                if (!_infoWebResource.equals(_existingWebResource)) {
                    return new k_2.b_2(false, "web_resource(org.ixrotor.dike.app.ixralor.module.talneno.entities.WebResourceItem).\n"
                            + " Expected:\n" + _infoWebResource + "\n"
                            + " Found:\n" + _existingWebResource);
                }
                return new k_2.b_2(true, null);
            }
        }, "2a500d54238cd67ad3522279136d02bf", "f6558b10fb5cdd07f8c29e057609adfa");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before the opener is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new d2.b_2(_context, _name, openHelper, false);
    }

    @Override
    public final h_2 d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only web_resource is tracked. There are no shadow tables or views.
        return new h_2(this, _shadowTablesMap, _viewTables, "web_resource");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO uses no type converters.
        _typeConvertersMap.put(WebResourceDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends z1.a_2>> g() {
        // No auto-migration specs are declared.
        final HashSet<Class<? extends z1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends z1.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<z1.b_2> f() {
        // No manual migrations are registered.
        return Arrays.asList(new z1.b_2[0]);
    }

    @Override
    public final WebResourceDao getWebResourceDao() {
        // Double-checked lazy init. The volatile field lets readers skip the lock once it is set.
        // The recheck inside the lock keeps a single DAO instance.
        if (webResourceDao != null) {
            return webResourceDao;
        } else {
            synchronized(this) {
                if(webResourceDao == null) {
                    webResourceDao = new WebResourceDao_Impl(this);
                }
                return webResourceDao;
            }
        }
    }
}
