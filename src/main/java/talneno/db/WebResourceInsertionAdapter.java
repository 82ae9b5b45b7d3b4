package talneno.db;

import y1.d_2;
import y1.j_2;

import app.download.HlsDownloadTask;

public final class WebResourceInsertionAdapter extends d_2 {
    public WebResourceInsertionAdapter(j_2 database) {
        super(database);
    }

    @Override
    public String c() {
        // OR REPLACE removes any row with the same id or the same url, then inserts this one.
        // nullif turns id 0 into NULL, so a new task with id 0 gets a fresh id.
        return "INSERT OR REPLACE INTO `web_resource` ("
                + "`type`,`name`,`url`,`host_url`,`status`,`localFileDir`,`id`)"
                + " VALUES (?,?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    public void e(c2.e_2 statement, Object entity) {
        HlsDownloadTask download = (HlsDownloadTask)entity;
        // Binds must follow the column order above: seven values, with id last.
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

        statement.E(_inx++, download.id);
    }
}
