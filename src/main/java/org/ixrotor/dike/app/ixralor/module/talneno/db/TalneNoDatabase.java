/*
 * Declares the Room database stored as db_talneno, whose one declared accessor returns the
 * WebResourceDao.
 */
package org.ixrotor.dike.app.ixralor.module.talneno.db;

import androidx.room.RoomDatabase;

import annotations.DatabaseName;

import talneno.db.WebResourceDao;

@DatabaseName(name = "db_talneno")
public abstract class TalneNoDatabase extends RoomDatabase {

    abstract public WebResourceDao getWebResourceDao();

}
