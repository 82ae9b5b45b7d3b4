/*
 * Deletes web resource rows by primary key: bind fills the single placeholder with the task's id,
 * so two tasks with the same id delete the same row.
 */
package talneno.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.HlsDownloadTask;

public final class WebResourceDeletionAdapter extends EntityDeletionOrUpdateAdapter<HlsDownloadTask> {
    public WebResourceDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `web_resource` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, HlsDownloadTask entity) {
        statement.bindLong(1, entity.id);
    }
}
