/*
 * Room database for countdown items, named "db_countdown", with CountDownDao as its only DAO.
 */
package org.ixrotor.dike.app.ixralor.module.countdown.db;

import dao.CountDownDao;

import androidx.room.RoomDatabase;

@annotations.DatabaseName(name = "db_countdown")
public abstract class CountDownDatabase extends RoomDatabase {

    public abstract CountDownDao countDownDao();

}
