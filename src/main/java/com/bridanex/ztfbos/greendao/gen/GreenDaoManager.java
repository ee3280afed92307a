/*
 * Lazily opens the draft database once, under a lock, and hands every caller the same DaoSession
 * on its writable connection.
 */
package com.bridanex.ztfbos.greendao.gen;

import com.bridanex.ztfbos.AppContext;

/**
 * 录单草稿箱 (EnteringHold) 的 greenDAO 会话, 首次使用时打开数据库.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "entering_hold.db";

    private static GreenDaoManager instance;

    private final DaoSession daoSession;

    private GreenDaoManager() {
        // DevOpenHelper is greenDAO's development helper, which drops and recreates all tables
        // when the schema version rises.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized, so two first calls at once still open the database only once.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
