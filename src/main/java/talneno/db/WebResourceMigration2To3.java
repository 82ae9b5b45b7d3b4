/*
 * Adds a unique index on url for version 3; creating it fails if existing rows already share the
 * same non-null url.
 */
package talneno.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class WebResourceMigration2To3 extends Migration {
    public WebResourceMigration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE UNIQUE INDEX index_url on web_resource(url)");
    }
}
