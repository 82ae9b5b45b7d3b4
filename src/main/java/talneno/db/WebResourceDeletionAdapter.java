package talneno.db;

import y1.d_2;
import y1.j_2;

import app.download.HlsDownloadTask;

public final class WebResourceDeletionAdapter extends d_2 {
    public WebResourceDeletionAdapter(j_2 database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM `web_resource` WHERE `id` = ?";
    }

    @Override
    public void e(c2.e_2 statement, Object entity) {
        // Only the id is bound. A task whose id matches no row deletes nothing.
        statement.E(1, ((HlsDownloadTask)entity).id);
    }
}
