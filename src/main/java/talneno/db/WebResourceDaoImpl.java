package talneno.db;

import android.database.Cursor;

import app.download.HlsDownloadTask;

import java.util.ArrayList;
import java.util.List;

import y1.j_2;
import y1.l_2;

/**
 * Maps HlsDownloadTask objects to rows of web_resource. Writes go through the adapters, and reads
 * map cursor columns by name.
 */
public final class WebResourceDaoImpl implements WebResourceDao {
    public final j_2 database;

    public final WebResourceInsertionAdapter insertionAdapter;

    public final WebResourceDeletionAdapter deletionAdapter;

    public final WebResourceUpdateAdapter updateAdapter;

    public WebResourceDaoImpl(j_2 database) {
        this.database = database;
        insertionAdapter = new WebResourceInsertionAdapter(database);
        deletionAdapter = new WebResourceDeletionAdapter(database);
        updateAdapter = new WebResourceUpdateAdapter(database);
    }

    @Override
    public long[] insert(HlsDownloadTask... tasks) {
        database.b();
        database.c();
        try {
            // The call after the adapter is reached only when it returns without throwing. The
            // finally call runs either way.
            long[] _result = insertionAdapter.g(tasks);
            database.o();
            return _result;
        } finally {
            database.k();
        }
    }

    @Override
    public int update(HlsDownloadTask... tasks) {
        database.b();
        database.c();
        try {
            int result = 0;
            // Sums the affected-row count. A task whose id has no row adds 0.
            result += updateAdapter.f(tasks);
            database.o();
            return result;
        } finally {
            database.k();
        }
    }

    @Override
    public List<HlsDownloadTask> getAll() {
        final String _sql = "SELECT * FROM web_resource";
        final l_2 statement = l_2.S(_sql, 0);

        database.b();
        final Cursor c = database.n(statement);
        try {
            // Column positions are resolved by name, so the column order left by the 1-to-2 table
            // rebuild does not matter here.
            final int typeIndex =   a2.b_2.a(c, "type");
            final int nameIndex =   a2.b_2.a(c, "name");
            final int urlIndex =    a2.b_2.a(c, "url");
            final int hosturlIndex = a2.b_2.a(c, "host_url");
            final int statusIndex =  a2.b_2.a(c, "status");
            final int dirIndex =     a2.b_2.a(c, "localFileDir");
            final int idIndex =      a2.b_2.a(c, "id");
            // Pre-sized to the row count. An empty table yields an empty list, never null.
            final List<HlsDownloadTask> result = new ArrayList<HlsDownloadTask>(c.getCount());

            HlsDownloadTask _item;
            while (c.moveToNext()) {
                _item = new HlsDownloadTask();
                // type, status and id are NOT NULL in the schema, so they are read without a null
                // check. The text columns are checked.
                _item.type = c.getInt(typeIndex);
                if (c.isNull(nameIndex)) _item.name = null;
                else _item.name = c.getString(nameIndex);
                if (c.isNull(urlIndex)) _item.url = null;
                else  _item.url = c.getString(urlIndex);
                if (c.isNull(hosturlIndex)) _item.hostUrl = null;
                else _item.hostUrl = c.getString(hosturlIndex);
                _item.status = c.getInt(statusIndex);
                if (c.isNull(dirIndex)) _item.dirPath = null;
                else _item.dirPath = c.getString(dirIndex);
                _item.id = c.getLong(idIndex);
                result.add(_item);
            }
            return result;
        } finally {
            // The cursor is closed and the statement released even if mapping a row throws.
            c.close();
            statement.release();
        }
    }

    @Override
    public HlsDownloadTask findByUrl(String url) {
        final String _sql = "SELECT * FROM web_resource WHERE url=?";
        final l_2 statement = l_2.S(_sql,1);
        int _argIndex = 1;
        // A null url binds SQL NULL. Because "url = NULL" never matches, a null argument always
        // returns null.
        if (url == null) {
            statement.s(_argIndex);
        } else {
            statement.d(_argIndex, url);
        }
        database.b();
        final Cursor c = database.n(statement);
        try {
            final int typeIndex =   a2.b_2.a(c, "type");
            final int nameIndex =   a2.b_2.a(c, "name");
            final int urlIndex =    a2.b_2.a(c, "url");
            final int hosturlIndex = a2.b_2.a(c, "host_url");
            final int statusIndex =  a2.b_2.a(c, "status");
            final int dirIndex =     a2.b_2.a(c, "localFileDir");
            final int idIndex =      a2.b_2.a(c, "id");
            final HlsDownloadTask _result;
            // Only the first row is read. Since the unique index from version 3, at most one row
            // can match a given url.
            if (c.moveToFirst()) {
                _result = new HlsDownloadTask();
                _result.type = c.getInt(typeIndex);
                if (c.isNull(nameIndex)) _result.name = null;
                else _result.name = c.getString(nameIndex);
                if (c.isNull(urlIndex)) _result.url = null;
                else  _result.url = c.getString(urlIndex);
                if (c.isNull(hosturlIndex)) _result.hostUrl = null;
                else _result.hostUrl = c.getString(hosturlIndex);
                _result.status = c.getInt(statusIndex);
                if (c.isNull(dirIndex)) _result.dirPath = null;
                else _result.dirPath = c.getString(dirIndex);
                _result.id = c.getLong(idIndex);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            c.close();
            statement.release();
        }
    }

    @Override
    public int delete(HlsDownloadTask... task) {
        database.b();
        database.c();
        try {
            int result = 0;
            // Rows are matched by id only, and the other task fields are ignored. Returns the
            // number of rows removed.
            result += deletionAdapter.f(task);
            database.o();
            return result;
        } finally {
            database.k();
        }
    }
}
