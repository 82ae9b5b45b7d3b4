package talneno.db;

import y1.d_2;
import y1.j_2;

import app.download.HlsDownloadTask;

public final class WebResourceUpdateAdapter extends d_2 {
    public WebResourceUpdateAdapter(j_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // OR ABORT means that setting a url already held by another row breaks the unique index
        // and aborts the statement. Returns 0 if no row has the id.
        return "UPDATE OR ABORT `web_resource` SET"
                + " `type` = ?,`name` = ?,`url` = ?,`host_url` = ?"
                + ",`status` = ?,`localFileDir` = ?,`id` = ?"
                + " WHERE `id` = ?";
    }

    @Override
    public void e(c2.e_2 statement, Object entity) {
        HlsDownloadTask download = (HlsDownloadTask)entity;
        int _inx = 1;

        statement.E(_inx++, download.type);
        if (download.name == null)
            statement.s(_inx++);
        else
            statement.d(_inx++, download.name);

        if (download.url == null)
            statement.s(_inx++);
        else
            statement.d(_inx++, download.url);

        if (download.hostUrl == null)
            statement.s(_inx++);
        else
            statement.d(_inx++, download.hostUrl);

        statement.E(_inx++, download.status);
        if (download.getDirPath() == null)
            statement.s(_inx++);
        else
            statement.d(_inx++, download.getDirPath());

        // The first bind sets id, and the second fills the WHERE clause. Both use the same value,
        // so a row keeps its id.
        statement.E(_inx++, download.id);
        statement.E(_inx++, download.id);
    }
}
