/*
 * Builds and binds the statement that rewrites every column of the row whose id matches the task.
 * UPDATE OR ABORT makes a constraint clash, such as a url already used by another row, fail the
 * statement with an error.
 */
package talneno.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.HlsDownloadTask;

public final class WebResourceUpdateAdapter extends EntityDeletionOrUpdateAdapter<HlsDownloadTask> {
    public WebResourceUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `web_resource` SET"
                + " `type` = ?,`name` = ?,`url` = ?,`host_url` = ?"
                + ",`status` = ?,`localFileDir` = ?,`id` = ?"
                + " WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, HlsDownloadTask download) {
        // There are eight placeholders: the seven SET values in column order, then the id for the
        // WHERE clause.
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

        // The id is bound twice, once as the SET value and once for the WHERE match, so the row
        // keeps its id. For example, id 5 rewrites only row 5 and leaves its id at 5.
        statement.bindLong(_inx++, download.id);
        statement.bindLong(_inx++, download.id);
    }
}
