/*
 * Static helpers over the local SignPic table, whose rows link a waybill (ConsignID) to a local
 * picture file. Rows are inserted with those two values and selected by Flag, alone or with a
 * ConsignID. They are counted per waybill or in total, updated by row id with a new Flag or
 * ServerFileName, and deleted by row id. Every call goes through DbUtils.getDb(). The readers take
 * columns by position, so they depend on the table order id, ConsignID, LocalFileName,
 * ServerFileName, Flag.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.util.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDao {

    /**
     * Table name concatenated into every query string.
     */
    private static String TABLE_SIGNPIC = "SignPic";
    // 保存单条记录到数据库
    public static void save2DB(SignPic pic) {
        // Only ConsignID and LocalFileName are written. Flag is not set here, so a new row's Flag
        // comes from the table definition or a later updatesign.
        ContentValues cv = new ContentValues();
        cv.put("ConsignID", pic.getConsignID());
        cv.put("LocalFileName", pic.getLocalFileName());
        DbUtils.getDb().insert(TABLE_SIGNPIC, null, cv);
    }
    // 检查未上传图片
    public static List<SignPic> checkPic() {

        // Sorting by ConsignID keeps each waybill's pictures next to each other in the result.
        Cursor cursor = DbUtils.getDb().rawQuery(
                "select * from " + TABLE_SIGNPIC + " where Flag = ? order by ConsignID", new String[]{"0"});
        List<SignPic> list  =  new ArrayList<SignPic>();

        while (cursor.moveToNext()) {

            SignPic signPic = new SignPic();

            // Column indexes follow the table order, so adding or reordering columns shifts every
            // value read here.
            String id = cursor.getString(0);
            String ConsignID = cursor.getString(1);
            String LocalFileName = cursor.getString(2);
            String ServerFileName = cursor.getString(3);
            int Flag = cursor.getInt(4);

            signPic.setID(id);
            signPic.setConsignID(ConsignID);
            signPic.setFlag(Flag);
            signPic.setLocalFileName(LocalFileName);
            signPic.setServerFileName(ServerFileName);

            list.add(signPic);
        }
        cursor.close();

        return list;
    }
    /**
     * Flag-0 rows for one waybill; the parameter is matched against ConsignID, not the row id.
     */
    public static List<SignPic> checkPicbyID(String id) {

        Cursor cursor = DbUtils.getDb().rawQuery(
                "select * from " + TABLE_SIGNPIC + " where Flag = ? and ConsignID = ?", new String[]{"0",id});
        List<SignPic> list  =  new ArrayList<SignPic>();

        while (cursor.moveToNext()) {

            SignPic signPic = new SignPic();

            String ID = cursor.getString(0);
            String ConsignID = cursor.getString(1);
            String LocalFileName = cursor.getString(2);
            String ServerFileName = cursor.getString(3);
            int Flag = cursor.getInt(4);

            signPic.setID(ID);
            signPic.setConsignID(ConsignID);
            signPic.setFlag(Flag);
            signPic.setLocalFileName(LocalFileName);
            signPic.setServerFileName(ServerFileName);

            list.add(signPic);
        }
        cursor.close();

        return list;
    }
    /**
     * Same mapping as checkPicbyID, but selects rows whose Flag is 1.
     */
    public static List<SignPic> checkPicfinish(String id) {

        Cursor cursor = DbUtils.getDb().rawQuery(
                "select * from " + TABLE_SIGNPIC + " where Flag = ? and ConsignID = ?", new String[]{"1",id});
        List<SignPic> list  =  new ArrayList<SignPic>();

        while (cursor.moveToNext()) {

            SignPic signPic = new SignPic();

            String ID = cursor.getString(0);
            String ConsignID = cursor.getString(1);
            String LocalFileName = cursor.getString(2);
            String ServerFileName = cursor.getString(3);
            int Flag = cursor.getInt(4);

            signPic.setID(ID);
            signPic.setConsignID(ConsignID);
            signPic.setFlag(Flag);
            signPic.setLocalFileName(LocalFileName);
            signPic.setServerFileName(ServerFileName);

            list.add(signPic);
        }
        cursor.close();

        return list;
    }
    /**
     * The parameter is the Flag value to filter on, not a ConsignID. One map is built per waybill,
     * with count as a string. The id comes from one row of the group; SQLite does not say which.
     * Example: three rows for waybill A with Flag 0 give {count: "3", ConsignID: A, id: one of the
     * three ids}.
     */
    public static List<Map<String, String>> CheckGroupbyConsignId(String id) {

        List<Map<String, String>> list  =  new ArrayList<Map<String, String>>();

        Cursor cursor = DbUtils.getDb().rawQuery(
                "select count(1),ConsignID,id from " + TABLE_SIGNPIC + " where Flag = ? group by ConsignID", new String[]{id});

        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            int count = cursor.getInt(0);
            String ConsignID = cursor.getString(1);
            String ID = cursor.getString(2);
            map.put("count", count+"");
            map.put("ConsignID", ConsignID);
            map.put("id", ID);
            list.add(map);
        }
        cursor.close();

        return list;
    }

    /**
     * Same grouping as above over every row, whatever its Flag.
     */
    public static List<Map<String, String>> CheckGroupbyConsignIdno() {

        List<Map<String, String>> list  =  new ArrayList<Map<String, String>>();

        Cursor cursor = DbUtils.getDb().rawQuery(
                "select count(1),ConsignID,id from " + TABLE_SIGNPIC + " group by ConsignID", null);

        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            int count = cursor.getInt(0);
            String ConsignID = cursor.getString(1);
            String ID = cursor.getString(2);
            map.put("count", count+"");
            map.put("ConsignID", ConsignID);
            map.put("id", ID);
            list.add(map);
        }
        cursor.close();

        return list;
    }

    /**
     * Total row count of the table, 0 when it is empty.
     */
    public static int CheckQSnum() {

        int num = 0;

        Cursor cursor = DbUtils.getDb().rawQuery(
                "select count(1) from " + TABLE_SIGNPIC, null);

        // A count query returns exactly one row, so this loop runs once.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            num = count;
        }
        cursor.close();

        return num;
    }



    /**
     * Sets Flag to desc on the row whose id matches; args must hold exactly one value for the
     * single placeholder.
     */
    public static void updatesign(String desc, String[] args) {

        ContentValues values = new ContentValues();

        values.put("Flag", desc);

        String whereClause = "id = ?";

        DbUtils.getDb().update(TABLE_SIGNPIC, values, whereClause, args);

    }
    /**
     * Stores the server file name on the row whose id matches args[0].
     */
    public static void updateaddr(String desc, String[] args) {

        ContentValues values = new ContentValues();

        values.put("ServerFileName", desc);

        String whereClause = "id = ?";

        DbUtils.getDb().update(TABLE_SIGNPIC, values, whereClause, args);

    }
    /**
     * Removes one row by its id; an unknown id deletes nothing.
     */
    public static void deledev(String id) {

        DbUtils.getDb().delete(TABLE_SIGNPIC, "id = ?", new String[] {id});

    }

}
