/*
 * Owns the local SQLite database file and its schema. onCreate builds the five tables at the
 * current version in one go, while onUpgrade replays one step per version to bring an older file
 * up to VERSION. Both paths must end with the same columns. A schema change therefore needs a
 * VERSION bump, a new onUpgrade case and the same column in onCreate.
 */
package com.bridanex.ztfbos.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库工具类
 */
public class SQLHelper extends SQLiteOpenHelper {

    private Context context;

    public final static String DB_NAME = "database.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * as oldVersion.
     */
    public final static int VERSION = 7;
    public final static String TABLE_CHANNEL = "MyCheck";
    public final static String TABLE_STATE = "MyState";
    public final static String TABLE_DELIVERY = "Mydelivery";
    public final static String TABLE_INTERCEPT = "Intercept";
    public final static String TABLE_CHANNELSTORAGE = "MyStorage";

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column lists must match what onUpgrade produces. For example, Intercept has Status
        // here, which an upgraded file gets from case 2, and MyStorage ends with the columns added
        // by cases 3 to 6.
        db.execSQL("create table " + TABLE_CHANNEL
                + "(ID integer primary key autoincrement, num varchar(30), time varchar(30),state varchar(10)," +
                "BatchNo varchar(30),Mid varchar(30),StationID varchar(20),Substate varchar(10))");
        db.execSQL("create table " + TABLE_CHANNELSTORAGE
                + "(SID integer primary key autoincrement, TrainNum varchar(30), PrieviousID varchar(30),PriveiousName varchar(20)," +
                "NextID varchar(30),NextName varchar(30),State varchar(10),GoodsNumber varchar(40),Time varchar(40),IsScan text(20)," +
                "StationID text(20) not null default (''),Stamp integer not null default (0),GoodsCount integer," +
                "GoodsCategory varchar(30),MasterNo varchar(20))");
        db.execSQL("create table " + TABLE_STATE
                + "(SID integer primary key autoincrement,StationID varchar(20),State varchar(20),Taskid varchar(20))");
        db.execSQL("create table " + TABLE_DELIVERY
                + "(ID integer primary key autoincrement, SendBillCode varchar(20),ConsignCode varchar(20),SendUserID varchar(20)," +
                "SendUserName varchar(20),StationID varchar(20),StationName varchar(20), OperUserID varchar(20),OperUserName varchar(20)," +
                "OperTime varchar(20),State varchar(20),IsScan text(20),Stamp integer not null default (0))");
        db.execSQL("create table " + TABLE_INTERCEPT + "(ID integer primary key autoincrement,Odd varchar(20),Status text(20))");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Step i moves the schema from version i to i+1, so an upgrade from 4 to 7 runs cases 4, 5
        // and 6. Each case must stay in place, because older files still replay it.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    // Only Intercept is created on upgrade, so the other four tables must already
                    // exist in any database being upgraded.
                    db.execSQL("create table " + TABLE_INTERCEPT + "(ID integer primary key autoincrement,Odd varchar(20))");
                    break;
                case 2:
                    db.beginTransaction();  //手动设置开始事务
                    db.execSQL("alter table " + TABLE_INTERCEPT + " add Status text(20)");
                    db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                    db.endTransaction();  //处理完成
                    break;
                case 3:
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add IsScan text(20)");
                    db.execSQL("alter table " + TABLE_DELIVERY + " add IsScan text(20)");
                    break;
                case 4:
                    // SQLite rejects adding a NOT NULL column without a default, which is why
                    // StationID and Stamp carry one. Existing rows take that default.
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add StationID text(20) not null " +
                            "default ('')");
                    break;
                case 5:
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add Stamp integer not null default (0)");
                    db.execSQL("alter table " + TABLE_DELIVERY + " add Stamp integer not null default (0)");
                    break;
                case 6:
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add GoodsCount integer");
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add GoodsCategory varchar(30)");
                    db.execSQL("alter table " + TABLE_CHANNELSTORAGE + " add MasterNo varchar(20)");
                    break;
            }
        }
    }

}
