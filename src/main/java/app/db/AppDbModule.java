/*
 * Registers AppDatabase with a DatabaseManager under the name "app_manager_db_app"; Holder creates
 * one shared instance the first time it is accessed.
 */
package app.db;

import app.database.DatabaseManager;

import org.ixrotor.dike.app.ixralor.module.appmanager.db.AppDatabase;

public final class AppDbModule extends DatabaseManager {
    public static final class Holder {
        public static final AppDbModule INSTANCE = new AppDbModule();
    }

    @Override
    public final void configure(DatabaseManager binder) {
        binder.registerDatabase(AppDatabase.class, "app_manager_db_app");
    }
}
