/*
 * Implements the web resource DAO over a Room database by hand. Writes go through three statement
 * adapters that the constructor builds once. Each write runs in its own transaction, which is
 * committed only if the adapter returns without throwing. Reads run a query, copy each cursor row
 * onto a new HlsDownloadTask, then close the cursor and release the query. Column "url" fills the
 * task's key field, and "host_url" fills pageUrl.
 */
package talneno.db;

import android.database.Cursor;

import app.download.HlsDownloadTask;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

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
        // Throws if a suspending transaction is open on this thread, because this blocking call
        // cannot join one.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per task, in argument order. A task with id 0 gets a new id. A
            // task whose id or url matches an existing row replaces that row.
            long[] _result = insertionAdapter.insertAndReturnIdsArray(tasks);
            // If this mark is never reached, endTransaction rolls back, so an exception part way
            // through discards every row in the batch.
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
            // handleMultiple adds up the rows changed for each task. A task whose id matches no
            // row adds 0, so the result can be less than tasks.length.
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
        final Cursor cursor = database.query(statement);
        try {
            // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
            // if a column is missing, for example on a table that was never migrated.
            final int typeIndex =   CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int nameIndex =   CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int urlIndex =    CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int hosturlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "host_url");
            final int statusIndex =  CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int dirIndex =     CursorUtil.getColumnIndexOrThrow(cursor, "localFileDir");
            final int idIndex =      CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // The list is sized to the row count, and an empty table gives an empty list rather
            // than null.
            final List<HlsDownloadTask> result = new ArrayList<HlsDownloadTask>(cursor.getCount());

            HlsDownloadTask _item;
            while (cursor.moveToNext()) {
                _item = new HlsDownloadTask();
                _item.type = cursor.getInt(typeIndex);
                // Nullable text columns are checked with isNull, so SQL NULL becomes Java null.
                // The NOT NULL integer columns are read directly.
                if (cursor.isNull(nameIndex)) _item.name = null;
                else _item.name = cursor.getString(nameIndex);
                if (cursor.isNull(urlIndex)) _item.key = null;
                else  _item.key = cursor.getString(urlIndex);
                if (cursor.isNull(hosturlIndex)) _item.pageUrl = null;
                else _item.pageUrl = cursor.getString(hosturlIndex);
                _item.status = cursor.getInt(statusIndex);
                if (cursor.isNull(dirIndex)) _item.dirPath = null;
                else _item.dirPath = cursor.getString(dirIndex);
                _item.id = cursor.getLong(idIndex);
                result.add(_item);
            }
            return result;
        } finally {
            // The cursor is closed and the query released even when mapping throws; the released
            // statement must not be reused.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public HlsDownloadTask findByUrl(String url) {
        final String _sql = "SELECT * FROM web_resource WHERE url=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql,1);
        int _argIndex = 1;
        // A null url is bound as NULL, but "url = NULL" never matches in SQL, so this case always
        // returns null.
        if (url == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, url);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(statement);
        try {
            final int typeIndex =   CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int nameIndex =   CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int urlIndex =    CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int hosturlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "host_url");
            final int statusIndex =  CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int dirIndex =     CursorUtil.getColumnIndexOrThrow(cursor, "localFileDir");
            final int idIndex =      CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final HlsDownloadTask _result;
            // Only the first row is read; the unique index on url makes a second match impossible.
            // No match returns null.
            if (cursor.moveToFirst()) {
                _result = new HlsDownloadTask();
                _result.type = cursor.getInt(typeIndex);
                if (cursor.isNull(nameIndex)) _result.name = null;
                else _result.name = cursor.getString(nameIndex);
                if (cursor.isNull(urlIndex)) _result.key = null;
                else  _result.key = cursor.getString(urlIndex);
                if (cursor.isNull(hosturlIndex)) _result.pageUrl = null;
                else _result.pageUrl = cursor.getString(hosturlIndex);
                _result.status = cursor.getInt(statusIndex);
                if (cursor.isNull(dirIndex)) _result.dirPath = null;
                else _result.dirPath = cursor.getString(dirIndex);
                _result.id = cursor.getLong(idIndex);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int delete(HlsDownloadTask... task) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int result = 0;
            // Rows are matched on id alone, and the other fields of each task are ignored; the
            // result is the number of rows deleted.
            result += deletionAdapter.handleMultiple(task);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
