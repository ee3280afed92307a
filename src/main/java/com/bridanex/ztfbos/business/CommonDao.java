/*
 * Keeps local SQLite tables of exception types, line types, lines, companies and senders in step
 * with lists handed in, and reads the signed-in user's phone number back from the sender table.
 * Each update method runs one upsert per item inside a single transaction. It first updates the
 * row matched by the item's key columns and, only when no row matched, adds those key columns to
 * the same values and inserts. The clear methods empty a table outright, so calling one before the
 * matching update replaces the table instead of merging into it.
 */
package com.bridanex.ztfbos.business;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.Company;
import com.bridanex.ztfbos.bean.ExceptionInfo;
import com.bridanex.ztfbos.bean.LineInfo;
import com.bridanex.ztfbos.bean.LineType;
import com.bridanex.ztfbos.bean.Sender;
import com.bridanex.ztfbos.util.DbUtils;

import java.util.List;

public class CommonDao {

    /**
     * These table names are shared by the upserts, the clears and the phone query, and they must
     * match the tables in the database returned by DbUtils.getDb().
     */
    private static final String TABLE_EX = "ExceptionInfo";
    private static final String TABLE_TYPE = "LineType";
    private static final String TABLE_LINE = "LineInfo";
    private static final String TABLE_COM = "Company";
    private static final String TABLE_SENDER = "Sender";

    /**
     * Rows are keyed on the pair ProjectItemCode and TypeItemCode, so two items in the list with
     * the same pair end in one row and the later item wins. An empty list commits an empty
     * transaction and changes nothing.
     */
    public static void updateEx(List<ExceptionInfo> lst){
        SQLiteDatabase db = DbUtils.getDb();
        db.beginTransaction();
        try {
        for (ExceptionInfo ex : lst) {
            ContentValues values = new ContentValues();
            values.put("OperTime",ex.getOperTime());
            values.put("ProjectItemValue",ex.getProjectItemValue());
            values.put("TypeItemValue",ex.getTypeItemValue());
            values.put("IfDel",ex.getIfDel());
            // update returns how many rows changed. The key columns are kept out of the values so
            // that only the where clause picks the row.
            int count = db.update(TABLE_EX,values,"ProjectItemCode=? and TypeItemCode=?",new String[]{ex.getProjectItemCode(),ex.getTypeItemCode()});
            // Zero means no row has this key pair yet. The key columns are added only now so that
            // later calls with the same pair update this row instead of inserting again.
            if (count==0){
                values.put("ProjectItemCode",ex.getProjectItemCode());
                values.put("TypeItemCode",ex.getTypeItemCode());
                db.insert(TABLE_EX,null,values);
            }
        }
        // Success is marked only after the loop, so an exception on any item rolls back every item
        // of the list, because endTransaction in the finally block commits only when this line was
        // reached.
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    public static void updateLineType(List<LineType> lst){
        SQLiteDatabase db = DbUtils.getDb();
        db.beginTransaction();
        try {
        for (LineType lineType : lst) {
            ContentValues values = new ContentValues();
            values.put("ItemValue",lineType.getItemValue());
            values.put("IfDel",lineType.getIfDel());
            // Rows are keyed on ItemCode alone.
            int count = db.update(TABLE_TYPE,values,"ItemCode=? ",new String[]{lineType.getItemCode()});
            if (count==0){
                values.put("ItemCode",lineType.getItemCode());
                db.insert(TABLE_TYPE,null,values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    public static void updateLineInfo(List<LineInfo> lst){
        SQLiteDatabase db = DbUtils.getDb();
        db.beginTransaction();
        try {
        for (LineInfo line : lst) {
            ContentValues values = new ContentValues();
            values.put("LineCode",line.getLineCode());
            values.put("LineName",line.getLineName());
            values.put("StartStationID",line.getStartStationID());
            values.put("StartStationName",line.getStartStationName());
            values.put("EndStationID",line.getEndStationID());
            values.put("EndStationName",line.getEndStationName());
            values.put("LineType",line.getLineType());
            values.put("TransportMode",line.getTransportMode());
            values.put("ifDel",line.getIfDel());
            // Rows are keyed on LineID, which is added to the values only for the insert below.
            int count = db.update(TABLE_LINE,values,"LineID=? ",new String[]{line.getLineID()});
            if (count==0){
                values.put("LineID",line.getLineID());
                db.insert(TABLE_LINE,null,values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    public static void updateCompany(List<Company> lst){
        SQLiteDatabase db = DbUtils.getDb();
        db.beginTransaction();
        try {
        for (Company com : lst) {
            ContentValues values = new ContentValues();
            values.put("ID",com.getID());
            values.put("ConfigCompName",com.getConfigCompName());
            values.put("CompanyTel",com.getCompanyTel());
            values.put("CompanyAddress",com.getCompanyAddress());
            values.put("CompanyLinkMan",com.getCompanyLinkMan());
            values.put("CompanyLinkManTel",com.getCompanyLinkManTel());
            values.put("IfFreeze",com.getIfFreeze());
            values.put("StationID",com.getStationID());
            values.put("StationName",com.getStationName());
            // Rows are keyed on ConfigCompID, while the ID column is written as an ordinary value
            // on both update and insert.
            int count = db.update(TABLE_COM,values,"ConfigCompID=? ",new String[]{com.getConfigCompID()});
            if (count==0){
                values.put("ConfigCompID",com.getConfigCompID());
                db.insert(TABLE_COM,null,values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    public static void updateSender(List<Sender> lst){
        SQLiteDatabase db = DbUtils.getDb();
        db.beginTransaction();
        try {
        for (Sender sender : lst) {
            ContentValues values = new ContentValues();
            values.put("UserName",sender.getUserName());
            values.put("StationID",sender.getStationID());
            values.put("Phone",sender.getPhone());
            values.put("OperTime",sender.getOperTime());
            values.put("ifDel",sender.getIfDel());
            // Rows are keyed on UserID, the same column getMyPhone matches against the signed-in
            // user's ID.
            int count = db.update(TABLE_SENDER,values,"UserID=? ",new String[]{sender.getUserID()});
            if (count==0){
                values.put("UserID",sender.getUserID());
                db.insert(TABLE_SENDER,null,values);
            }
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        }
    }

    /**
     * Deletes every row, with no where clause and outside any transaction. The count of deleted
     * rows is discarded.
     */
    public static void clearLineInfo(){
        SQLiteDatabase db = DbUtils.getDb();
        db.delete(TABLE_LINE,null,null);
    }
    public static void clearCompany(){
        SQLiteDatabase db = DbUtils.getDb();
        db.delete(TABLE_COM,null,null);
    }
    public static void clearSender(){
        SQLiteDatabase db = DbUtils.getDb();
        db.delete(TABLE_SENDER,null,null);
    }

    /**
     * Looks up Phone in the sender row whose UserID equals the user ID held by AppContext. It
     * returns the empty string when no such row exists, and the first row's value if several
     * match.
     */
    public static String getMyPhone() {
        String sql = "select Phone from "+TABLE_SENDER+" where UserID = ?";
        SQLiteDatabase db = DbUtils.getDb();
        Cursor cursor = db.rawQuery(sql,new String[]{AppContext.getInstance().getUserInfo().getUserID()});
        String phone = "";
        if (cursor.moveToFirst()){
            phone = cursor.getString(0);
        }
        cursor.close();
        return phone;
    }

}
