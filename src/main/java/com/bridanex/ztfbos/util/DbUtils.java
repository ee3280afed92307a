package com.bridanex.ztfbos.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridanex.ztfbos.AppContext;

/**
 * 本地业务数据库: 代码表、线路、配货公司、发件人、异常类型、出库任务与条码、出库预警、签收图片.
 * Opened once on first use. The DAOs read some tables by column position (select *), so the
 * column order below is part of the contract: OpTask as OutFirstDao.getTasks reads it, OutDetail
 * with FinishStatus at 8 and IsScan at 9 (getUnUpload), OutWarning as selectOutWarningBarcode,
 * SignPic as SignDao.checkPic, LineType with ItemCode at 0 and ItemValue at 1, Bas_CodeTable with
 * the item name at 1 and ElseValue at 8.
 */
public class DbUtils {

    private static final String DB_NAME = "ztfbos.db";
    private static final int DB_VERSION = 1;

    private static SQLiteDatabase db;

    public static synchronized SQLiteDatabase getDb() {
        if (db == null || !db.isOpen()) {
            db = new Helper(AppContext.getInstance()).getWritableDatabase();
        }
        return db;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table Bas_CodeTable (ID integer primary key autoincrement, ItemValue text,"
                    + " ItemCode text, CodeDicID text, CodeDicName text, OrderNum integer, IfDel integer default 0,"
                    + " OperTime text, ElseValue text)");
            db.execSQL("create table LineType (ItemCode text, ItemValue text, IfDel integer default 0)");
            db.execSQL("create table LineInfo (LineID text, LineCode text, LineName text, StartStationID text,"
                    + " StartStationName text, EndStationID text, EndStationName text, LineType text,"
                    + " TransportMode integer, ifDel integer default 0)");
            db.execSQL("create table Company (ID text, ConfigCompID text, ConfigCompName text, CompanyTel text,"
                    + " CompanyAddress text, CompanyLinkMan text, CompanyLinkManTel text, IfFreeze integer,"
                    + " StationID text, StationName text)");
            db.execSQL("create table Sender (UserID text, UserName text, StationID text, Phone text,"
                    + " OperTime text, ifDel integer default 0)");
            db.execSQL("create table ExceptionInfo (ProjectItemCode text, ProjectItemValue text, TypeItemCode text,"
                    + " TypeItemValue text, OperTime text, IfDel integer default 0)");
            db.execSQL("create table OpTask (ID text, StationID text, StationName text, Operator text, OperDate text,"
                    + " TaskState integer, ForecastID text, IfDel integer default 0, LastUpdateDate text, TaskType text,"
                    + " LineCode text, LineName text, LineID text, TansportMode text, LineType text, NextStationID text,"
                    + " NextStationName text, IsAddTruck integer default 0, ConfigBillID text, ConfigCompany text,"
                    + " ConfigCompanyID text, Sn text)");
            db.execSQL("create table OutDetail (TaskID text, ForecastID text, EndStationID text, EndStationName text,"
                    + " Barcode text, OperTime text, IfDel integer default 0, Status integer default 0,"
                    + " FinishStatus integer default 0, IsScan text)");
            db.execSQL("create table OutWarning (ConsignID text, LocationStationID text, NextStationID text,"
                    + " TaskID integer, ForecastID text)");
            db.execSQL("create table TaskScanStatus (TaskID text, ScanStatus integer,"
                    + " InsertTime text default (datetime('now','localtime')))");
            db.execSQL("create table SignPic (id integer primary key autoincrement, ConsignID text, LocalFileName text,"
                    + " ServerFileName text, Flag integer default 0)");
            // 运输方式: 代码表随库预置, 不从服务器下载 (OutBusiness.getTransportModeId 用同样的编码)
            String[][] modes = {{"公路", "1"}, {"铁路", "2"}, {"航空", "3"}};
            for (int i = 0; i < modes.length; i++) {
                db.execSQL("insert into Bas_CodeTable (ItemValue, ItemCode, CodeDicID, CodeDicName, OrderNum, ElseValue)"
                                + " values (?, ?, 'TransportMode', '运输方式', ?, ?)",
                        new Object[]{modes[i][0], modes[i][1], i + 1, modes[i][1]});
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
