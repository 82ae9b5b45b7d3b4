package talneno.db;

import app.database.DatabaseConfig;

import org.ixrotor.dike.app.ixralor.module.talneno.db.TalneNoDatabase;

/**
 * Migrations must chain from version 1 to 3 with no gap. A new schema version needs another step
 * registered here.
 */
public final class TalneNoDatabaseConfig extends DatabaseConfig {
    @Override
    public void configure(DatabaseConfig db) {
        db.setDatabase(TalneNoDatabase.class, "db_talneno");
        db.addMigration(new WebResourceMigration1To2());
        db.addMigration(new WebResourceMigration2To3());
    }

    public static final class InstanceHolder {
        public static final TalneNoDatabaseConfig instance =
                new TalneNoDatabaseConfig();
    }
}
