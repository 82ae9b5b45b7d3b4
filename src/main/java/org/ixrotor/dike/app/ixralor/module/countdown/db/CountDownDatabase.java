package org.ixrotor.dike.app.ixralor.module.countdown.db;

import dao.CountDownDao;

import y1.j_2;

/**
 * Stored under the name db_countdown. The DAO instance comes from CountDownDatabase_Impl.
 */
@annotation.DatabaseName(name = "db_countdown")
public abstract class CountDownDatabase extends j_2 {

    public abstract CountDownDao countDownDao();

}
