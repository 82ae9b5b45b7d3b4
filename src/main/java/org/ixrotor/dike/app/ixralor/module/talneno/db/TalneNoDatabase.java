package org.ixrotor.dike.app.ixralor.module.talneno.db;

import y1.j_2;

import annotations.DatabaseName;

import talneno.db.WebResourceDao;

@DatabaseName(name = "db_talneno")
public abstract class TalneNoDatabase extends j_2 {

    /**
     * The only DAO accessor. The subclass creates one instance on first use and then reuses it.
     */
    abstract public WebResourceDao getWebResourceDao();

}
