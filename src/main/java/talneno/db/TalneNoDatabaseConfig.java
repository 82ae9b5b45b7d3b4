/*
 * Registers the TalneNo database class under the name "db_talneno" on the given manager, with the
 * migrations for schema versions 1 to 2 and 2 to 3.
 */
package talneno.db;

import app.database.DatabaseManager;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

public final class TalneNoDatabaseConfig extends DatabaseManager {
    @Override
    public void configure(DatabaseManager db) {
        db.registerDatabase(TalneNoDatabase.class, "db_talneno",
                new WebResourceMigration1To2(), new WebResourceMigration2To3());
    }

    /**
     * Holds a single shared instance, which is created when this holder class is first
     * initialized.
     */
    public static final class InstanceHolder {
        public static final TalneNoDatabaseConfig instance =
                new TalneNoDatabaseConfig();
    }
}
