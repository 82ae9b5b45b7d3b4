/*
 * Room database declaration; its abstract appDao accessor is implemented by the AppDatabase_Impl
 * subclass.
 */
package org.ixrotor.dike.app.ixralor.module.appmanager.db;

import androidx.room.RoomDatabase;

import app.db.AppDao;

import annotations.DatabaseName;

@DatabaseName(
        name = "app_manager_db_app"
)
public abstract class AppDatabase extends RoomDatabase {
    public abstract AppDao appDao();
}
