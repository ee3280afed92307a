/*
 * Checks that SQLHelper's upgrade from version 3 yields the same local tables as a fresh install.
 * The helper creates a fresh database, and a separate in-memory database is given the old
 * MyStorage and Mydelivery tables by hand, with one row. onUpgrade is called directly from 3 to
 * SQLHelper.VERSION. The column lists are then compared, and the old row must keep its data.
 */
package com.bridanex.ztfbos.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local scan tables that the upload thread reads: an old database upgrades to the fresh schema. */
@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }

    @Test
    public void version3DatabaseUpgradesToTheColumnsOfAFreshOne() {
        SQLHelper helper = new SQLHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase fresh = helper.getWritableDatabase();

        // A null path gives an in-memory database separate from the helper's file.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("create table MyStorage(SID integer primary key autoincrement, TrainNum varchar(30), "
                + "PrieviousID varchar(30),PriveiousName varchar(20),NextID varchar(30),NextName varchar(30),"
                + "State varchar(10),GoodsNumber varchar(40),Time varchar(40))");
        old.execSQL("create table Mydelivery(ID integer primary key autoincrement, SendBillCode varchar(20),"
                + "ConsignCode varchar(20),SendUserID varchar(20),SendUserName varchar(20),StationID varchar(20),"
                + "StationName varchar(20), OperUserID varchar(20),OperUserName varchar(20),OperTime varchar(20),"
                + "State varchar(20))");
        old.execSQL("insert into MyStorage(TrainNum, GoodsNumber) values('T1', '100200300')");
        helper.onUpgrade(old, 3, SQLHelper.VERSION);

        assertEquals(columns(fresh, "MyStorage"), columns(old, "MyStorage"));
        assertEquals(columns(fresh, "Mydelivery"), columns(old, "Mydelivery"));
        try (Cursor c = old.rawQuery("select StationID, GoodsNumber from MyStorage", null)) {
            c.moveToFirst();
            // The StationID column added by the upgrade reads "" rather than null for the row that
            // existed before.
            assertEquals("", c.getString(0));
            assertEquals("100200300", c.getString(1));
        }
    }
}
