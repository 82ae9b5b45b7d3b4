package talneno.db;

import app.database.DatabaseMigration;

public final class WebResourceMigration2To3 extends DatabaseMigration {
    public WebResourceMigration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(c2.a_2 db_) {
        d2.a_2 db = (d2.a_2)db_;
        // Fails if existing rows share a non-null url. Several NULL urls are still allowed.
        db.l("CREATE UNIQUE INDEX index_url on web_resource(url)");
    }
}
