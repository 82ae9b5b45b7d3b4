/*
 * Builds and binds the insert-or-replace statement for one download task; the DAO's insert runs it
 * for each task it is given.
 */
package talneno.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.HlsDownloadTask;

public final class WebResourceInsertionAdapter extends EntityInsertionAdapter<HlsDownloadTask> {
    public WebResourceInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh autoincrement id; any
        // other id is kept. OR REPLACE overwrites a row that has the same id or the same url.
        return "INSERT OR REPLACE INTO `web_resource` ("
                + "`type`,`name`,`url`,`host_url`,`status`,`localFileDir`,`id`)"
                + " VALUES (?,?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, HlsDownloadTask download) {
        // Values are bound in the order of the column list in createQuery: seven binds for seven
        // placeholders. Reordering either side shifts every value into the wrong column.
        int _inx = 1;
        statement.bindLong(_inx++, download.type);
        if (download.name == null)
            statement.bindNull(_inx++);
        else
            statement.bindString(_inx++, download.name);

        if (download.key == null)
            statement.bindNull(_inx++);
        else
            statement.bindString(_inx++, download.key);

        if (download.pageUrl == null)
            statement.bindNull(_inx++);
        else
            statement.bindString(_inx++, download.pageUrl);

        statement.bindLong(_inx++, download.status);

        if (download.getDirPath() == null)
            statement.bindNull(_inx++);
        else
            statement.bindString(_inx++, download.getDirPath());

        statement.bindLong(_inx++, download.id);
    }
}
