package talneno.db;

import android.database.Cursor;

import app.download.HlsDownloadTask;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

/**
 * Maps HlsDownloadTask objects to rows of web_resource. Writes go through the adapters, and reads
 * map cursor columns by name.
 */
public final class WebResourceDaoImpl implements WebResourceDao {
    public final RoomDatabase database;

    public final WebResourceInsertionAdapter insertionAdapter;

    public final WebResourceDeletionAdapter deletionAdapter;

    public final WebResourceUpdateAdapter updateAdapter;

    public WebResourceDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new WebResourceInsertionAdapter(database);
        deletionAdapter = new WebResourceDeletionAdapter(database);
        updateAdapter = new WebResourceUpdateAdapter(database);
    }

    @Override
    public long[] insert(HlsDownloadTask... tasks) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The call after the adapter is reached only when it returns without throwing. The
            // finally call runs either way.
            long[] _result = insertionAdapter.insertAndReturnIdsArray(tasks);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(HlsDownloadTask... tasks) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int result = 0;
            // Sums the affected-row count. A task whose id has no row adds 0.
            result += updateAdapter.handleMultiple(tasks);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<HlsDownloadTask> getAll() {
        final String _sql = "SELECT * FROM web_resource";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);

        database.assertNotSuspendingTransaction();
        final Cursor c = database.query(statement);
        try {
            // Column positions are resolved by name, so the column order left by the 1-to-2 table
            // rebuild does not matter here.
            final int typeIndex =   CursorUtil.getColumnIndexOrThrow(c, "type");
            final int nameIndex =   CursorUtil.getColumnIndexOrThrow(c, "name");
            final int urlIndex =    CursorUtil.getColumnIndexOrThrow(c, "url");
            final int hosturlIndex = CursorUtil.getColumnIndexOrThrow(c, "host_url");
            final int statusIndex =  CursorUtil.getColumnIndexOrThrow(c, "status");
            final int dirIndex =     CursorUtil.getColumnIndexOrThrow(c, "localFileDir");
            final int idIndex =      CursorUtil.getColumnIndexOrThrow(c, "id");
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
                if (c.isNull(urlIndex)) _item.key = null;
                else  _item.key = c.getString(urlIndex);
                if (c.isNull(hosturlIndex)) _item.pageUrl = null;
                else _item.pageUrl = c.getString(hosturlIndex);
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
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql,1);
        int _argIndex = 1;
        // A null url binds SQL NULL. Because "url = NULL" never matches, a null argument always
        // returns null.
        if (url == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, url);
        }
        database.assertNotSuspendingTransaction();
        final Cursor c = database.query(statement);
        try {
            final int typeIndex =   CursorUtil.getColumnIndexOrThrow(c, "type");
            final int nameIndex =   CursorUtil.getColumnIndexOrThrow(c, "name");
            final int urlIndex =    CursorUtil.getColumnIndexOrThrow(c, "url");
            final int hosturlIndex = CursorUtil.getColumnIndexOrThrow(c, "host_url");
            final int statusIndex =  CursorUtil.getColumnIndexOrThrow(c, "status");
            final int dirIndex =     CursorUtil.getColumnIndexOrThrow(c, "localFileDir");
            final int idIndex =      CursorUtil.getColumnIndexOrThrow(c, "id");
            final HlsDownloadTask _result;
            // Only the first row is read. Since the unique index from version 3, at most one row
            // can match a given url.
            if (c.moveToFirst()) {
                _result = new HlsDownloadTask();
                _result.type = c.getInt(typeIndex);
                if (c.isNull(nameIndex)) _result.name = null;
                else _result.name = c.getString(nameIndex);
                if (c.isNull(urlIndex)) _result.key = null;
                else  _result.key = c.getString(urlIndex);
                if (c.isNull(hosturlIndex)) _result.pageUrl = null;
                else _result.pageUrl = c.getString(hosturlIndex);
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
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int result = 0;
            // Rows are matched by id only, and the other task fields are ignored. Returns the
            // number of rows removed.
            result += deletionAdapter.handleMultiple(task);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
