package org.ixrotor.dike.app.ixralor.module.appmanager.db;

import appdao.AppDao;

import dbannotations.DatabaseName;

import y1.j_2;

@DatabaseName(
        name = "app_manager_db_app"
)
public abstract class AppDatabase extends j_2 {
    public abstract AppDao appDao();
}
