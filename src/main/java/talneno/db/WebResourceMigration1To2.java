/*
 * Rebuilds web_resource for schema version 2: creates a new table with NOT NULL integers and an
 * autoincrement id, copies every row across in matching column order, drops the old table and
 * renames the copy. All of this runs in one transaction, so a failure leaves the original table in
 * place.
 */
package talneno.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class WebResourceMigration1To2 extends Migration {
    public WebResourceMigration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.beginTransaction();
        try {
            // create the new table
            db.execSQL("CREATE TABLE IF NOT EXISTS `web_resource_t` (`type` INTEGER NOT NULL, `name` TEXT, `url` TEXT, `host_url` TEXT, `status` INTEGER NOT NULL, `localFileDir` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");

            // copy old data
            db.execSQL("INSERT INTO web_resource_t SELECT type, name,url,host_url,status,localFileDir,id FROM web_resource");

            // drop table
            db.execSQL("DROP TABLE web_resource");

            // rename table
            db.execSQL("ALTER TABLE web_resource_t RENAME TO web_resource");

            // set transaction successful
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
