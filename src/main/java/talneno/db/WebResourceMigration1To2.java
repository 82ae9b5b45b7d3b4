package talneno.db;

import app.database.DatabaseMigration;

public final class WebResourceMigration1To2 extends DatabaseMigration {
    public WebResourceMigration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(c2.a_2 db_) {
        d2.a_2 db = (d2.a_2)db_;
        // The table is rebuilt by create, copy, drop and rename. The old table must be dropped
        // before the rename, because its name is still in use until then.
        db.g();
        try {
            // create the new table
            db.l("CREATE TABLE IF NOT EXISTS `web_resource_t` (`type` INTEGER NOT NULL, `name` TEXT, `url` TEXT, `host_url` TEXT, `status` INTEGER NOT NULL, `localFileDir` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");

            // copy old data
            db.l("INSERT INTO web_resource_t SELECT type, name,url,host_url,status,localFileDir,id FROM web_resource");

            // drop table
            db.l("DROP TABLE web_resource");

            // rename table
            db.l("ALTER TABLE web_resource_t RENAME TO web_resource");

            // set transaction successful
            db.F();
        } finally {
            db.f();
        }
    }
}
