/*
 * Stores and queries the scanner app's local records in one writable SQLite database. The database
 * is opened once through a lazily created shared instance. Each method works on one table:
 * MyCheck, MyState, MyStorage, Mydelivery or Intercept. Reads bind their values through ?
 * placeholders, copy each Cursor row by column position into a bean, a string list or a map, and
 * close the cursor before returning. Many MyStorage queries also filter on the logged-in user's
 * StationID, read from AppContext at call time. InsertStorage(StorageBean, boolean) decides
 * whether a scanned box code updates existing rows or inserts new ones, and myclear() deletes rows
 * older than fixed retention windows.
 */
package com.bridanex.ztfbos.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.Delivery;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.bean.ScanOver;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.extended.TrucksScanMaster;
import com.bridanex.ztfbos.mscan.ScanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method uses the single mSQLiteDatabase opened in the constructor. After close() the handle
 * is null until getInstance() builds a new instance, so callers must fetch the instance again
 * after closing it.
 */
public class DBUtil {
    /**
     * Stays null until the first getInstance call, and close() sets it back to null.
     */
    private static DBUtil mInstance = null;

    private SQLHelper mSQLHelp;
    private SQLiteDatabase mSQLiteDatabase;

    private DBUtil(Context context) {
        // The helper and the writable database are both opened here, once per instance, so the
        // first getInstance call bears the cost of opening the file.
        mSQLHelp = new SQLHelper(context);
        mSQLiteDatabase = mSQLHelp.getWritableDatabase();
    }

    /**
     * The context is used only when no instance exists yet; later calls ignore ctx and return the
     * instance that already exists.
     */
    public static DBUtil getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBUtil(ctx);
        }

        return  mInstance;
    }

    /**
     * Closes the helper and the database, then drops the shared instance so the next getInstance
     * call opens a new connection instead of returning one whose handle is null.
     */
    public void close() {
        mSQLHelp.close();
        mSQLHelp = null;

        mSQLiteDatabase.close();
        mSQLiteDatabase = null;

        mInstance = null;
    }

    /**
     * Copies seven bean fields into MyCheck columns of the same names. The ContentValues key order
     * does not matter. The row id that insert returns is not kept.
     */
    public void insertData(IndentInfo indentinfo) {
        ContentValues cv = new ContentValues();
        cv.put("num", indentinfo.getNum());
        cv.put("state", indentinfo.getState());
        cv.put("time", indentinfo.getTime());
        cv.put("BatchNo", indentinfo.getBatchNo());
        cv.put("Mid", indentinfo.getMid());
        cv.put("StationID", indentinfo.getStationID());
        cv.put("Substate", indentinfo.getSubstate());
        mSQLiteDatabase.insert("MyCheck", null, cv);
    }

    /**
     * Passes its arguments straight through to SQLite, so a null whereClause updates every MyCheck
     * row.
     */
    public void updateData(ContentValues values, String whereClause, String[] whereArgs) {
        mSQLiteDatabase.update("MyCheck", values, whereClause, whereArgs);
    }

    //根据订单号码进行状态的更新
    public void updateDatastate(String mystate,String[] whereArgs) {
        // whereArgs must hold exactly one value, matching the single num=? placeholder. Every row
        // with that order number gets the new state, not only the first one found.
        ContentValues cv = new ContentValues();
        cv.put("state",mystate);
        mSQLiteDatabase.update("MyCheck",cv,"num=?",whereArgs);
    }
    //批量将子任务状态由0设置为1
    public void updateDatasubstate() {
        // Affects rows of every station at once: any MyCheck row whose Substate compares equal to
        // 0 is set to "1".
        ContentValues cv = new ContentValues();
        cv.put("Substate","1");
        mSQLiteDatabase.update("MyCheck",cv,"Substate = 0",null);
    }

    /**
     * With a null whereClause, SQLite deletes all MyCheck rows.
     */
    public void deleteData(String whereClause, String[] whereArgs) {
        mSQLiteDatabase.delete("MyCheck", whereClause, whereArgs);
    }

    /**
     * Returns the open Cursor itself, so the caller owns it and must close it. All other readers
     * here close their cursors internally.
     */
    public Cursor selectData(String[] columns, String selection, String[] selectionArgs,
                             String groupBy, String having, String orderBy) {

        return mSQLiteDatabase.query("MyCheck", columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * 获取对象数组
     */
    public List<IndentInfo> selectgroup(String StationID){
        // Rows with state "1" are left out. Grouping on BatchNo returns one row per batch, and
        // SQLite fills the other selected columns from one row of that group, so num, time and Mid
        // describe only one order of the batch.
        String sql="select * from MyCheck where state <> ? and StationID = ? group  by BatchNo";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{"1",StationID});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            // Reads by position. This code expects MyCheck columns in the order id, num, time,
            // state, BatchNo, Mid, StationID, so reordering the table's columns would silently mix
            // up these fields.
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo = cursor.getString(4);
            String Mid = cursor.getString(5);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo);
            indentinfo.setMid(Mid);
            list.add(indentinfo);

        }
        // The cursor is closed before returning. Only the copied beans leave this method.
        cursor.close();
        return list;
    }

    /**
     * 清单扫描获取订单个数
     */
    public int selectPDnonum(String StationID){
        // count(1) yields exactly one row. The loop keeps its value, and count stays 0 only if the
        // cursor has no row at all.
        String sql="select count(1) from MyCheck where state <> ? and StationID = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{"1",StationID});
        int count = 0;
        while (cursor.moveToNext())	{
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public List<IndentInfo> SelectGroupByTaskandbatchno(String StationID){
        // Same filter as selectgroup, but grouped on the pair BatchNo and Mid. A batch split
        // across two Mid values therefore produces two entries.
        String sql="select * from MyCheck where state <> ? and StationID = ? group  by BatchNo,Mid";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{"1",StationID});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo = cursor.getString(4);
            String Mid = cursor.getString(5);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo);
            indentinfo.setMid(Mid);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }



    public List<IndentInfo> selectstate(String StationID){
        // Only state "0" rows of one station are returned, capped at 100. There is no order by, so
        // which 100 rows come back is up to SQLite when more match.
        String sql="select * from MyCheck where state = ? and StationID = ? limit 100";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{"0",StationID});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            // Unlike the grouped queries, this one also copies the row id from column 0 into the
            // bean.
            int id = cursor.getInt(0);
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo = cursor.getString(4);
            String Mid = cursor.getString(5);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setId(id);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo);
            indentinfo.setMid(Mid);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }

    public List<IndentInfo> selectask(String BatchNo){
        // Not limited to a station: every non-"1" row of the batch is returned, and its StationID
        // from column 6 is copied so the caller can tell stations apart.
        String sql="select * from MyCheck where BatchNo = ? and state <> ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{BatchNo,"1"});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            int id = cursor.getInt(0);
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo1 = cursor.getString(4);
            String Mid = cursor.getString(5);
            String StationID = cursor.getString(6);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setId(id);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo1);
            indentinfo.setMid(Mid);
            indentinfo.setStationID(StationID);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }
    public List<IndentInfo> selectaskidandbn(String BatchNo,String taskid){
        // Narrows selectask to one Mid value as well. BatchNo, "1" and taskid are bound in the
        // order of the three placeholders.
        String sql="select * from MyCheck where BatchNo = ? and state <> ? and Mid = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{BatchNo,"1",taskid});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            int id = cursor.getInt(0);
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo1 = cursor.getString(4);
            String Mid = cursor.getString(5);
            String StationID = cursor.getString(6);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setId(id);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo1);
            indentinfo.setMid(Mid);
            indentinfo.setStationID(StationID);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }

    public List<IndentInfo> selectaskstate(String StationID,String taskid){
        // Filters on Substate "0" rather than on state, so rows already marked by
        // updateDatasubstate (Substate "1") are left out.
        String sql="select * from MyCheck where StationID = ? and Mid = ? and Substate = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID,taskid,"0"});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            int id = cursor.getInt(0);
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo = cursor.getString(4);
            String Mid = cursor.getString(5);
            String StationID2 = cursor.getString(6);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setId(id);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo);
            indentinfo.setMid(Mid);
            indentinfo.setStationID(StationID2);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }
    //查看子任务的子状态
    public List<IndentInfo> selectsubtask(String StationID){
        // The same Substate "0" filter as selectaskstate, but covering every Mid value of the
        // station.
        String sql="select * from MyCheck where StationID = ? and Substate = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID,"0"});
        List<IndentInfo> list = new ArrayList<IndentInfo>();
        while (cursor.moveToNext())	{
            int id = cursor.getInt(0);
            String num = cursor.getString(1);
            String time = cursor.getString(2);
            String state = cursor.getString(3);
            String BatchNo = cursor.getString(4);
            String Mid = cursor.getString(5);
            String StationID2 = cursor.getString(6);
            IndentInfo indentinfo = new IndentInfo();
            indentinfo.setTime(time);
            indentinfo.setState(state);
            indentinfo.setId(id);
            indentinfo.setNum(num);
            indentinfo.setBatchNo(BatchNo);
            indentinfo.setMid(Mid);
            indentinfo.setStationID(StationID2);
            list.add(indentinfo);

        }
        cursor.close();
        return list;
    }

    public List<String> selectasknum(String StationID,String taskid){
        // Returns the num of every row for this station and task, whatever its state or Substate,
        // and keeps duplicates.
        String sql="select num from MyCheck where StationID = ? and Mid = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID,taskid});
        List<String> list = new ArrayList<String>();
        while (cursor.moveToNext())	{
            String num = cursor.getString(0);
            list.add(num);
        }
        cursor.close();
        return list;
    }

    public List<String> selectaskovertaskid(String StationID){
        // Reads from MyState, not MyCheck. One string is returned per MyState row of the station,
        // so the list is empty when the station has no row yet.
        String sql="select State from MyState where StationID = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID});
        List<String> list = new ArrayList<String>();
        while (cursor.moveToNext())	{
            String State = cursor.getString(0);
            list.add(State);
        }
        cursor.close();
        return list;
    }

    public void updateoverstate(String mystate,String[] whereArgs,String Taskid) {
        // whereArgs must hold one StationID. Every MyState row of that station gets the new State
        // and Taskid; when no row exists nothing changes, and insertoverData is the way to add
        // one.
        ContentValues cv = new ContentValues();
        cv.put("State",mystate);
        cv.put("Taskid",Taskid);
        mSQLiteDatabase.update("MyState",cv,"StationID = ?",whereArgs);
    }

    public void insertoverData(String state,String stationid,String Taskid)
    {
        // Adds a MyState row without checking for an existing row of the same station, so repeated
        // calls leave several rows for it.
        ContentValues cv = new ContentValues();
        cv.put("State", state);
        cv.put("StationID", stationid);
        cv.put("Taskid", Taskid);
        mSQLiteDatabase.insert("MyState", null, cv);
    }
    public List<ScanOver> selectaskovernum(String StationID)
    {
        // Reads columns 1, 2 and 3 as StationID, State and Taskid, which assumes that column order
        // in MyState; column 0 is skipped.
        String sql="select * from MyState where StationID = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID});
        List<ScanOver> list = new ArrayList<ScanOver>();
        while (cursor.moveToNext())	{
            String StationID1 = cursor.getString(1);
            String State = cursor.getString(2);
            String Taskid = cursor.getString(3);
            ScanOver scanover = new ScanOver();
            scanover.setState(State);
            scanover.setStationID(StationID1);
            scanover.setTaskid(Taskid);
            list.add(scanover);

        }
        cursor.close();
        return list;
    }

    /**
     * 根据不同的情形插入数据
     *
     * @param storage  待插入的数据
     * @param queryAll 是否需要全面检查
     */
    public void InsertStorage(StorageBean storage, boolean queryAll) {
        // With queryAll false, the scanned bean is inserted as-is at the else branch below, with
        // no lookup.
        if (queryAll) {
            // getGoodsNumber must not be null here, because length, endsWith and startsWith are
            // called on it directly.
            final String boxCode = storage.getGoodsNumber();
            //1.非末级**001
            if (boxCode.length() == 15) {
                // A 15-character code ending in "001" is treated as a child box code. For example,
                // a code "X23456789012001" has the parent code "X23456789012", its first 12
                // characters.
                if (boxCode.endsWith("001")) {
                    // substring(0, 12) removes the three-character "001" suffix. The length check
                    // above ensures exactly 15 characters, so the cut always leaves 12.
                    final String outBoxCode = boxCode.substring(0, 12);
                    boolean isBinOutBoxCodeExists;
                    boolean isBinBoxCodeExists;
                    // Without a train number, existence is checked with SelectStore (current
                    // station first, then the fallback query). With a train number, isHaveScanNo
                    // checks the same train, the previous station and the current station.
                    if (storage.getTrainNum() == null) {
                        List<String> bindOutBoxCodes;
                        List<String> bindBoxCodes;
                        bindOutBoxCodes = SelectStore(outBoxCode);
                        bindBoxCodes = SelectStore(boxCode);
                        isBinOutBoxCodeExists = !bindOutBoxCodes.isEmpty();
                        isBinBoxCodeExists = !bindBoxCodes.isEmpty();
                    } else {
                        isBinOutBoxCodeExists = isHaveScanNo(storage.getTrainNum(), storage.getPrieviousID(), outBoxCode);
                        isBinBoxCodeExists = isHaveScanNo(storage.getTrainNum(), storage.getPrieviousID(), boxCode);
                    }
                    // If either code already has a row, only updates happen: each existing row
                    // receives the scanned bean's fields, and the scanned code is not inserted a
                    // second time.
                    if (isBinOutBoxCodeExists || isBinBoxCodeExists) {
                        if (isBinOutBoxCodeExists) {
                            updateStorageInfo(storage, outBoxCode);
                        }
                        if (isBinBoxCodeExists) {
                            updateStorageInfo(storage, boxCode);
                        }
                    } else {
                        // No row exists for either code, so a parent row is built from the scanned
                        // bean's fields under the 12-character code. Its Time comes from
                        // ScanActivity.Mytime() and its Stamp is the current epoch milliseconds,
                        // instead of the scanned bean's own values.
                        StorageBean newStorageBean = new StorageBean();
                        newStorageBean.setState(storage.getState());
                        newStorageBean.setGoodsNumber(outBoxCode);
                        newStorageBean.setTime(ScanActivity.Mytime());
                        newStorageBean.setIsScan(storage.getIsScan());
                        newStorageBean.setPrieviousID(storage.getPrieviousID());
                        newStorageBean.setPriveiousName(storage.getPriveiousName());
                        newStorageBean.setStationID(storage.getStationID());
                        newStorageBean.setStamp(System.currentTimeMillis());
                        newStorageBean.setTrainNum(storage.getTrainNum());
                        newStorageBean.setGoodsCount(storage.getGoodsCount());
                        newStorageBean.setGoodsCategory(storage.getGoodsCategory());
                        newStorageBean.setMasterNo(storage.getMasterNo());
                        // The parent row is inserted before the scanned row. Both are plain
                        // inserts, so two rows are written in this branch.
                        InsertStorage(newStorageBean);
                        InsertStorage(storage);
                    }
                } else {
                    // A 15-character code not ending in "001" is inserted directly, with no parent
                    // lookup.
                    InsertStorage(storage);
                }
            } else {
                //2.末级H开头
                if (boxCode.startsWith("H")) {
                    // A code of any other length that starts with "H" is inserted directly.
                    InsertStorage(storage);
                } else {
                    // Any other code is treated as a parent, and the child code is formed by
                    // appending "001". For example, "F12345678901" gives "F12345678901001".
                    final String newBoxCode = boxCode + "001";
                    boolean isBinOutBoxCodeExists;
                    boolean isBinBoxCodeExists;
                    if (storage.getTrainNum() == null) {
                        List<String> bindOutBoxCodes;
                        List<String> bindBoxCodes;
                        bindOutBoxCodes = SelectStore(newBoxCode);
                        bindBoxCodes = SelectStore(boxCode);
                        isBinOutBoxCodeExists = !bindOutBoxCodes.isEmpty();
                        isBinBoxCodeExists = !bindBoxCodes.isEmpty();
                    } else {
                        isBinOutBoxCodeExists = isHaveScanNo(storage.getTrainNum(), storage.getPrieviousID(), newBoxCode);
                        isBinBoxCodeExists = isHaveScanNo(storage.getTrainNum(), storage.getPrieviousID(), boxCode);
                    }
                    // Mirrors the 15-character branch with the roles swapped: newBoxCode is the
                    // child code and boxCode is the scanned parent, and each one found gets
                    // updated.
                    if (isBinOutBoxCodeExists || isBinBoxCodeExists) {
                        if (isBinOutBoxCodeExists) {
                            updateStorageInfo(storage, newBoxCode);
                        }
                        if (isBinBoxCodeExists) {
                            updateStorageInfo(storage, boxCode);
                        }
                    } else {
                        // Neither code exists, so a child row under newBoxCode is built with a
                        // fresh Time and Stamp and then inserted before the scanned row.
                        StorageBean newStorageBean = new StorageBean();
                        newStorageBean.setState(storage.getState());
                        newStorageBean.setGoodsNumber(newBoxCode);
                        newStorageBean.setTime(ScanActivity.Mytime());
                        newStorageBean.setIsScan(storage.getIsScan());
                        newStorageBean.setPrieviousID(storage.getPrieviousID());
                        newStorageBean.setPriveiousName(storage.getPriveiousName());
                        newStorageBean.setStationID(storage.getStationID());
                        newStorageBean.setStamp(System.currentTimeMillis());
                        newStorageBean.setTrainNum(storage.getTrainNum());
                        newStorageBean.setGoodsCount(storage.getGoodsCount());
                        newStorageBean.setGoodsCategory(storage.getGoodsCategory());
                        newStorageBean.setMasterNo(storage.getMasterNo());
                        InsertStorage(newStorageBean);
                        InsertStorage(storage);
                    }
                }
            }
        } else {
            // The path taken when queryAll is false.
            InsertStorage(storage);
        }
    }

    public void InsertStorage(StorageBean storage) {
        // Writes twelve bean fields into MyStorage. NextID and NextName are never put, so a new
        // row keeps the table's own value for those columns.
        ContentValues cv = new ContentValues();
        cv.put("State",storage.getState());
        cv.put("GoodsNumber",storage.getGoodsNumber());
        cv.put("Time",storage.getTime());
        cv.put("IsScan",storage.getIsScan());
        cv.put("PrieviousID",storage.getPrieviousID());
        cv.put("PriveiousName",storage.getPriveiousName());
        cv.put("StationID",storage.getStationID());
        cv.put("Stamp", storage.getStamp());
        cv.put("TrainNum", storage.getTrainNum());
        cv.put("GoodsCount", storage.getGoodsCount());
        cv.put("GoodsCategory", storage.getGoodsCategory());
        cv.put("MasterNo", storage.getMasterNo());
        mSQLiteDatabase.insert("MyStorage",null,cv);
    }

    public void updateStorageInfo(StorageBean storage, String bindCode) {
        // Overwrites every field except GoodsNumber on all MyStorage rows whose GoodsNumber equals
        // bindCode, in any station or train. Time and Stamp come from the bean as given.
        ContentValues cv = new ContentValues();
        cv.put("State",storage.getState());
        cv.put("Time",storage.getTime());
        cv.put("IsScan",storage.getIsScan());
        cv.put("PrieviousID",storage.getPrieviousID());
        cv.put("PriveiousName",storage.getPriveiousName());
        cv.put("StationID",storage.getStationID());
        cv.put("Stamp",storage.getStamp());
        cv.put("TrainNum", storage.getTrainNum());
        cv.put("GoodsCount", storage.getGoodsCount());
        cv.put("GoodsCategory", storage.getGoodsCategory());
        cv.put("MasterNo", storage.getMasterNo());
        String [] whereArgs={bindCode};
        mSQLiteDatabase.update("MyStorage",cv,"GoodsNumber = ?",whereArgs);
    }

    //1 查询到货的货物单号或者箱号等
    public List<String> SelectStore(String GoodsNumber1){
        // Looks for the code under the logged-in user's station first and returns those matches
        // when there are any.
        List<String> result = queryIndexStationInfo(GoodsNumber1);
        if (!result.isEmpty()) {
            return result;
        } else {
            // Fallback when the station query finds nothing: the same query is run with an empty
            // string bound to StationID, so only rows stored with that exact value match.
            String sql="select GoodsNumber from MyStorage where GoodsNumber = ? and StationID = ?";
            Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{GoodsNumber1,""});
            List<String> list = new ArrayList<String>();
            while (cursor.moveToNext())	{
                String GoodsNumber = cursor.getString(0);
                list.add(GoodsNumber);
            }
            cursor.close();
            return list;
        }
    }

    //1 查询到货的货物单号或者箱号等
    private List<String> queryIndexStationInfo(String GoodsNumber1){
        String sql="select GoodsNumber from MyStorage where GoodsNumber = ? and StationID = ?";
        // The station comes from AppContext's current user info at each call, so a user must be
        // set before this runs.
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{GoodsNumber1, AppContext.getInstance().getUserInfo().getStationID()});
        List<String> list = new ArrayList<String>();
        while (cursor.moveToNext())	{
            String GoodsNumber = cursor.getString(0);
            list.add(GoodsNumber);
        }
        cursor.close();
        return list;
    }

    //查询已经入库的在1小时以内的货物单号
    public List<StorageBean> SelectStoreAllstate(){
        // The cutoff is one hour (3600000 ms) before now, passed as a string. For example, a clock
        // at 5000000 ms gives "1400000", and State "2" rows stamped at or after that are kept.
        String gettime=System.currentTimeMillis()-3600000+"";
        String sql="select * from MyStorage where State = ? and Stamp >= ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{"2",gettime});
        List<StorageBean> list = new ArrayList<StorageBean>();
        while (cursor.moveToNext()) {
            // Reads by position. This code expects MyStorage columns in the order id, TrainNum,
            // PrieviousID, PriveiousName, NextID, NextName, State, GoodsNumber, Time, IsScan,
            // StationID, then Stamp, GoodsCount, GoodsCategory and MasterNo.
            String TrainNum=cursor.getString(1);
            String PrieviousID=cursor.getString(2);
            String PriveiousName=cursor.getString(3);
            String NextID=cursor.getString(4);
            String NextName=cursor.getString(5);
            String State=cursor.getString(6);
            String GoodsNumber=cursor.getString(7);
            String Time=cursor.getString(8);
            String IsScan=cursor.getString(9);
            String StationID1 =cursor.getString(10);
            StorageBean storage=new StorageBean();
            storage.setGoodsNumber(GoodsNumber);
            storage.setPriveiousName(PriveiousName);
            storage.setState(State);
            storage.setTime(Time);
            storage.setPrieviousID(PrieviousID);
            storage.setNextName(NextName);
            storage.setNextID(NextID);
            storage.setTrainNum(TrainNum);
            storage.setIsScan(IsScan);
            storage.setStationID(StationID1);
            list.add(storage);
        }
        cursor.close();
        // The second query adds every State "0" row whatever its Stamp. The two state values
        // differ, so no row appears twice in the combined list.
        String sql1="select * from MyStorage where State = ?";
        Cursor cursor1 = mSQLiteDatabase.rawQuery(sql1,new String[]{"0"});
        while (cursor1.moveToNext()) {
            String TrainNum=cursor1.getString(1);
            String PrieviousID=cursor1.getString(2);
            String PriveiousName=cursor1.getString(3);
            String NextID=cursor1.getString(4);
            String NextName=cursor1.getString(5);
            String State=cursor1.getString(6);
            String GoodsNumber=cursor1.getString(7);
            String Time=cursor1.getString(8);
            String IsScan=cursor1.getString(9);
            String StationID1 =cursor1.getString(10);
            StorageBean storage=new StorageBean();
            storage.setGoodsNumber(GoodsNumber);
            storage.setPriveiousName(PriveiousName);
            storage.setState(State);
            storage.setTime(Time);
            storage.setPrieviousID(PrieviousID);
            storage.setNextName(NextName);
            storage.setNextID(NextID);
            storage.setTrainNum(TrainNum);
            storage.setIsScan(IsScan);
            storage.setStationID(StationID1);
            list.add(storage);
        }
        cursor1.close();
        return list;
    }

    public List<StorageBean> SelectStorGroupstate(String StationID1){
        // Excludes State "1" and returns one row per TrainNum and PriveiousName pair. The other
        // fields come from one row of each group.
        String sql="select * from MyStorage where StationID = ? and State <> ? group  by TrainNum,PriveiousName";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID1,"1"});
        List<StorageBean> list = new ArrayList<StorageBean>();
        while (cursor.moveToNext()) {
            int set=cursor.getInt(0);
            String TrainNum=cursor.getString(1);
            String PrieviousID=cursor.getString(2);
            String PriveiousName=cursor.getString(3);
            String NextID=cursor.getString(4);
            String NextName=cursor.getString(5);
            String State=cursor.getString(6);
            String GoodsNumber=cursor.getString(7);
            String Time=cursor.getString(8);
            String IsScan=cursor.getString(9);
            String StationID2 =cursor.getString(10);
            StorageBean storage=new StorageBean();
            storage.setGoodsNumber(GoodsNumber);
            storage.setPriveiousName(PriveiousName);
            storage.setPrieviousID(PrieviousID);
            storage.setState(State);
            storage.setNextName(NextName);
            storage.setNextID(NextID);
            storage.setTime(Time);
            storage.setIsScan(IsScan);
            storage.setTrainNum(TrainNum);
            storage.setStationID(StationID2);
            list.add(storage);
        }
        cursor.close();
        return list;
    }

    public int SelectStorNum(String StationID1){
        // Counts the station's MyStorage rows whose State is not "1"; a single count row is always
        // returned, so storenum ends as that count.
        String sql="select count(1) from MyStorage where StationID = ? and State <> ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{StationID1,"1"});
        int storenum = 0;
        while (cursor.moveToNext())	{
            storenum=cursor.getInt(0);
        }
        cursor.close();
        return storenum;
    }

    public List<StorageBean> SelectBytrpr(String Num,String Name){
        // Not limited to a station: matches train number and previous-station name across all
        // stations, leaving out State "1".
        String sql="select * from MyStorage where TrainNum = ? and PriveiousName = ? and State <> ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{Num,Name,"1"});
        List<StorageBean> list = new ArrayList<StorageBean>();
        while (cursor.moveToNext()) {
            int set=cursor.getInt(0);
            String TrainNum=cursor.getString(1);
            String PrieviousID=cursor.getString(2);
            String PriveiousName=cursor.getString(3);
            String NextID=cursor.getString(4);
            String NextName=cursor.getString(5);
            String State=cursor.getString(6);
            String GoodsNumber=cursor.getString(7);
            String Time=cursor.getString(8);
            String IsScan=cursor.getString(9);
            String StationID1 =cursor.getString(10);
            StorageBean storage=new StorageBean();
            storage.setGoodsNumber(GoodsNumber);
            storage.setPriveiousName(PriveiousName);
            storage.setPrieviousID(PrieviousID);
            storage.setState(State);
            storage.setNextName(NextName);
            storage.setNextID(NextID);
            storage.setTime(Time);
            storage.setTrainNum(TrainNum);
            storage.setIsScan(IsScan);
            storage.setStationID(StationID1);
            list.add(storage);
        }
        cursor.close();
        return list;
    }

    public List<StorageBean> SelectMasterIsScan(String trainNum, String previousId, String masterStaionCode) {
        // Returns only GoodsCount and GoodsCategory for the matching rows. MasterNo is set from
        // the argument rather than read back, since every row already matched it.
        String sql = "select GoodsCount, GoodsCategory from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and MasterNo = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousId, masterStaionCode});
        List<StorageBean> list = new ArrayList<StorageBean>();
        while (cursor.moveToNext()) {
            Long goodsCount = cursor.getLong(0);
            String goodsCategory = cursor.getString(1);
            StorageBean storage = new StorageBean();
            storage.setGoodsCount(goodsCount);
            storage.setGoodsCategory(goodsCategory);
            storage.setMasterNo(masterStaionCode);
            list.add(storage);
        }
        cursor.close();
        return list;
    }

    /**
     * 按型号统计
     *
     * @param trainNum        车次
     * @param previousStation 始发站
     * @return             TrucksScanMaster
     */
    public List<TrucksScanMaster> SelectTrucksInGroupByMaster(String trainNum, String previousStation) {
        // One row per MasterNo for this train, previous station and current station. GoodsCount
        // and GoodsCategory come from one row of each group.
        String sql="select MasterNo, GoodsCount, GoodsCategory from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? group by MasterNo";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousStation});
        List<TrucksScanMaster> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String masterNo = cursor.getString(0);
            long goodsCount = cursor.getLong(1);
            String goodsCategory = cursor.getString(2);
            // The last constructor argument is the constant 1L for every group; it is not a count
            // taken from the query.
            TrucksScanMaster trucksScanMaster = new TrucksScanMaster(masterNo, goodsCount, goodsCategory, 1L);
            list.add(trucksScanMaster);
        }
        cursor.close();
        return list;
    }

    /**
     * 编号统计
     *
     * @param trainNum        车次
     * @param previousStation 始发站
     * @param masterNo        大箱型号
     * @return             StorageBean
     */
    public ArrayList<StorageBean> SelectTrucksInChild(String trainNum, String previousStation, String masterNo) {
        String sql = "select * from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and GoodsNumber like ?";
        // Each underscore in LIKE matches exactly one character, so only codes exactly three
        // characters longer than masterNo and starting with it match. SQLite's LIKE ignores ASCII
        // case, and any "%" or "_" inside masterNo also acts as a wildcard.
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousStation, masterNo + "___"});
        ArrayList<StorageBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String TrainNum = cursor.getString(1);
            String PrieviousID = cursor.getString(2);
            String PriveiousName = cursor.getString(3);
            String NextID = cursor.getString(4);
            String NextName = cursor.getString(5);
            String State = cursor.getString(6);
            String GoodsNumber = cursor.getString(7);
            String Time = cursor.getString(8);
            String IsScan = cursor.getString(9);
            String StationID1 = cursor.getString(10);
            // Unlike the other storage readers, this one also copies Stamp, GoodsCount,
            // GoodsCategory and MasterNo from columns 11 to 14.
            long stamp = cursor.getLong(11);
            long goodsCount = cursor.getLong(12);
            String goodsCategory = cursor.getString(13);
            String masterNo1 = cursor.getString(14);
            StorageBean storage = new StorageBean();
            storage.setTrainNum(TrainNum);
            storage.setPrieviousID(PrieviousID);
            storage.setPriveiousName(PriveiousName);
            storage.setNextID(NextID);
            storage.setNextName(NextName);
            storage.setState(State);
            storage.setGoodsNumber(GoodsNumber);
            storage.setTime(Time);
            storage.setIsScan(IsScan);
            storage.setStationID(StationID1);
            storage.setStamp(stamp);
            storage.setGoodsCount(goodsCount);
            storage.setGoodsCategory(goodsCategory);
            storage.setMasterNo(masterNo1);
            list.add(storage);
        }
        cursor.close();
        return list;
    }

    /**
     * 判断扫描号是否存在
     *
     * @param trainNum        车次
     * @param previousStation 始发站
     * @param scanNo          扫描号(箱号）
     * @return             true/false
     */
    public boolean isHaveScanNo(String trainNum, String previousStation, String scanNo) {
        // count(0) counts every matching row. The result is true when at least one row has this
        // code for the same train, previous station and current station.
        String sql = "select count(0) from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and GoodsNumber = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousStation, scanNo});
        long count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count > 0;
    }

    /**
     * 查询箱型统计总数
     *
     * @param trainNum        车次
     * @param previousStation 始发站
     * @return             长整型
     */
    public long selectMasterCount(String trainNum, String previousStation) {
        // Each MasterNo group of codes starting with "F" (either case under LIKE) yields one row.
        // The per-group counts are collected but only the number of groups is returned; for
        // example, groups of 3 and 5 rows give 2.
        String sql = "select count(0) from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and GoodsNumber like 'F%' group by MasterNo";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousStation});
        List<Long> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getLong(0));
        }
        cursor.close();
        return list.size();
    }

    /**
     * 查询编号统计总数
     *
     * @param trainNum        车次
     * @param previousStation 始发站
     * @return             长整型
     */
    public long selectChildCount(String trainNum, String previousStation) {
        // Rows whose code is "F" followed by a fixed number of single-character wildcards are
        // grouped by MasterNo. Rows with a null MasterNo form one group of their own.
        String sql = "select count(0) from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and GoodsNumber like 'F______________' group by MasterNo";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{trainNum, AppContext.getInstance().getUserInfo().getStationID(), previousStation});
        List<Long> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getLong(0));
        }
        cursor.close();
        // Adds up the per-group counts, so the result is the total number of matching rows. For
        // example, groups of 3 and 5 give 8.
        long totalCount = 0;
        for (Long aList : list) {
            totalCount += aList;
        }
        return totalCount;
    }

    /**
     * 普通调车
     *
     * @param TrainNum        车次
     * @param prieviousID     始发站
     * @param GoodsNumber1    物品单号
     * @return             物品单号列表
     */
    public List<String> SelectScanNoByTrain(String TrainNum, String prieviousID, String GoodsNumber1){
        // Returns the code once per matching row. An empty list means the code is not stored for
        // this train, previous station and current station.
        String sql = "select GoodsNumber from MyStorage where TrainNum = ? and StationID = ? and PrieviousID = ? and GoodsNumber = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{TrainNum, AppContext.getInstance().getUserInfo().getStationID(), prieviousID, GoodsNumber1});
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext())	{
            String GoodsNumber = cursor.getString(0);
            list.add(GoodsNumber);
        }
        cursor.close();
        return list;
    }

    /**
     * Resets State to 0 and Stamp to now on the matching rows of the current station. This makes
     * them part of SelectStoreAllstate's second query, which returns every State "0" row.
     */
    public void UpdateScanNoState(String TrainNum, String prieviousID, String GoodsNumber1) {
        ContentValues cv = new ContentValues();
        cv.put("State", 0);
        cv.put("Stamp", System.currentTimeMillis());
        mSQLiteDatabase.update("MyStorage", cv, "TrainNum=? and PrieviousID=? and GoodsNumber=? and StationID=?", new String[]{TrainNum, prieviousID, GoodsNumber1, AppContext.getInstance().getUserInfo().getStationID()});
    }

    public void updateStor(String mystate,String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put("State",mystate);
        // Matches on GoodsNumber alone, so rows with that code in every station and train get the
        // new State.
        mSQLiteDatabase.update("MyStorage",cv,"GoodsNumber=?",whereArgs);
    }

    public void updateDeliveryInfo(Delivery delivery, String bindCode) {
        ContentValues cv = new ContentValues();
        cv.put("SendUserID",delivery.getSendUserID());
        cv.put("StationName",delivery.getStationName());
        cv.put("SendUserName",delivery.getSendUserName());
        cv.put("StationID",delivery.getStationID());
        cv.put("OperUserID",delivery.getOperUserID());
        cv.put("OperUserName",delivery.getOperUserName());
        cv.put("OperTime", delivery.getOperTime());
        cv.put("State", delivery.getState());
        cv.put("IsScan", delivery.getIsScan());
        // Rows are matched on the pair of bindCode as ConsignCode and the bean's SendBillCode.
        // Stamp is not in the update, so it keeps its inserted value.
        String [] whereArgs={bindCode,delivery.getSendBillCode()};
        mSQLiteDatabase.update("Mydelivery",cv,"ConsignCode = ? and SendBillCode = ?",whereArgs);
    }

    public void InsertDelivery(Delivery delivery) {
        // Writes twelve Delivery fields into Mydelivery, including Stamp, which Selectdevistate
        // compares with its one-hour cutoff.
        ContentValues cv = new ContentValues();
        cv.put("SendBillCode", delivery.getSendBillCode());
        cv.put("ConsignCode", delivery.getConsignCode());
        cv.put("SendUserID", delivery.getSendUserID());
        cv.put("StationName", delivery.getStationName());
        cv.put("SendUserName",delivery.getSendUserName());
        cv.put("StationID",delivery.getStationID());
        cv.put("OperUserID",delivery.getOperUserID());
        cv.put("OperUserName",delivery.getOperUserName());
        cv.put("OperTime", delivery.getOperTime());
        cv.put("State", delivery.getState());
        cv.put("IsScan", delivery.getIsScan());
        cv.put("Stamp", delivery.getStamp());
        mSQLiteDatabase.insert("Mydelivery",null,cv);
    }

    public void updateDelivery(String state, String[] whereArgs) {
        // whereArgs must be ordered ConsignCode then SendBillCode, to match the two placeholders.
        ContentValues cv = new ContentValues();
        cv.put("State", state);
        mSQLiteDatabase.update("Mydelivery", cv, "ConsignCode = ? and SendBillCode = ?", whereArgs);
    }

    public List<Delivery> Selectdevistate() {
        // The first query takes rows not in State "2" stamped within the last hour. The second
        // takes State "0" rows older than that. The two Stamp ranges do not overlap, so no row is
        // returned twice.
        String gettime = System.currentTimeMillis() - 3600000 + "";
        String sql = "select * from Mydelivery where State <> ? and Stamp >= ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"2", gettime});
        List<Delivery> list = new ArrayList<Delivery>();
        while (cursor.moveToNext()) {
            int set = cursor.getInt(0);
            String SendBillCode = cursor.getString(1);
            String ConsignCode = cursor.getString(2);
            String SendUserID = cursor.getString(3);
            String SendUserName = cursor.getString(4);
            String StationID = cursor.getString(5);
            String StationName = cursor.getString(6);
            String OperUserID = cursor.getString(7);
            String OperUserName = cursor.getString(8);
            String OperTime = cursor.getString(9);
            // Reads IsScan from column 11; column 10 is not read, and State and Stamp are not
            // copied into the bean.
            String IsScan = cursor.getString(11);
            Delivery delivery = new Delivery();
            delivery.setSendUserName(SendUserName);
            delivery.setSendBillCode(SendBillCode);
            delivery.setSendUserID(SendUserID);
            delivery.setSendUserName(SendUserName);
            delivery.setStationName(StationName);
            delivery.setStationID(StationID);
            delivery.setConsignCode(ConsignCode);
            delivery.setOperUserName(OperUserName);
            delivery.setOperUserID(OperUserID);
            delivery.setOperTime(OperTime);
            delivery.setIsScan(IsScan);
            list.add(delivery);
        }
        cursor.close();
        String sql1 = "select * from Mydelivery where State = ? and Stamp < ?";
        Cursor cursor1 = mSQLiteDatabase.rawQuery(sql1, new String[]{"0", gettime});
        while (cursor1.moveToNext()) {
            int set = cursor1.getInt(0);
            String SendBillCode = cursor1.getString(1);
            String ConsignCode = cursor1.getString(2);
            String SendUserID = cursor1.getString(3);
            String SendUserName = cursor1.getString(4);
            String StationID = cursor1.getString(5);
            String StationName = cursor1.getString(6);
            String OperUserID = cursor1.getString(7);
            String OperUserName = cursor1.getString(8);
            String OperTime = cursor1.getString(9);
            String IsScan = cursor1.getString(11);
            Delivery delivery = new Delivery();
            delivery.setSendUserName(SendUserName);
            delivery.setSendBillCode(SendBillCode);
            delivery.setSendUserID(SendUserID);
            delivery.setSendUserName(SendUserName);
            delivery.setStationName(StationName);
            delivery.setStationID(StationID);
            delivery.setConsignCode(ConsignCode);
            delivery.setOperUserName(OperUserName);
            delivery.setOperUserID(OperUserID);
            delivery.setOperTime(OperTime);
            delivery.setIsScan(IsScan);
            list.add(delivery);
        }
        cursor1.close();
        return list;
    }

    public List<Delivery> selectdeligroup(String StationID1){
        // One row per SendBillCode among the station's rows not in State "1". ConsignCode and the
        // other fields come from one row of each bill.
        String sql = "select * from Mydelivery where State <> ? and StationID = ? group  by SendBillCode";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"1", StationID1});
        List<Delivery> list = new ArrayList<Delivery>();
        while (cursor.moveToNext()) {
            String SendBillCode = cursor.getString(1);
            String ConsignCode = cursor.getString(2);
            String SendUserID = cursor.getString(3);
            String SendUserName = cursor.getString(4);
            String StationID = cursor.getString(5);
            String StationName = cursor.getString(6);
            String OperUserID = cursor.getString(7);
            String OperUserName = cursor.getString(8);
            String OperTime = cursor.getString(9);
            String IsScan = cursor.getString(11);
            Delivery delivery = new Delivery();
            delivery.setSendUserName(SendUserName);
            delivery.setSendBillCode(SendBillCode);
            delivery.setSendUserID(SendUserID);
            delivery.setSendUserName(SendUserName);
            delivery.setStationName(StationName);
            delivery.setStationID(StationID);
            delivery.setConsignCode(ConsignCode);
            delivery.setOperUserName(OperUserName);
            delivery.setOperUserID(OperUserID);
            delivery.setOperTime(OperTime);
            delivery.setIsScan(IsScan);
            list.add(delivery);
        }
        cursor.close();
        return list;
    }

    public int selectdeliNum(String StationID1) {
        // Counts individual Mydelivery rows, not bills. A bill with three consignments adds 3.
        String sql = "select count(1) from Mydelivery where State <> ? and StationID = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"1", StationID1});
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public List<Delivery> SelectdevistateAndnum(String num,String station){
        // Returns every consignment row of one bill at one station whose State is not "1".
        String sql = "select * from Mydelivery where State <> ? and SendBillCode = ? and StationID = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{"1", num, station});
        List<Delivery> list = new ArrayList<Delivery>();
        while (cursor.moveToNext()) {
            int set = cursor.getInt(0);
            String SendBillCode = cursor.getString(1);
            String ConsignCode = cursor.getString(2);
            String SendUserID = cursor.getString(3);
            String SendUserName = cursor.getString(4);
            String StationID = cursor.getString(5);
            String StationName = cursor.getString(6);
            String OperUserID = cursor.getString(7);
            String OperUserName = cursor.getString(8);
            String OperTime = cursor.getString(9);
            String IsScan = cursor.getString(11);
            Delivery delivery = new Delivery();
            delivery.setSendUserName(SendUserName);
            delivery.setSendBillCode(SendBillCode);
            delivery.setSendUserID(SendUserID);
            delivery.setSendUserName(SendUserName);
            delivery.setStationName(StationName);
            delivery.setStationID(StationID);
            delivery.setConsignCode(ConsignCode);
            delivery.setOperUserName(OperUserName);
            delivery.setOperUserID(OperUserID);
            delivery.setOperTime(OperTime);
            delivery.setIsScan(IsScan);
            list.add(delivery);
        }
        cursor.close();
        return list;
    }

    public String Selectdevhave(String SendBillCode1,String ConsignCode1,String station) {
        // Returns the State of the last matching row, or null when the bill, consignment and
        // station combination is not stored. The null return is how a caller can tell a missing
        // row apart from one with any state.
        String sql="select State from Mydelivery where SendBillCode = ? and ConsignCode = ? and StationID = ?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{SendBillCode1,ConsignCode1,station});
        String Statead = null;
        while (cursor.moveToNext())	{
            Statead = cursor.getString(0);
        }
        cursor.close();
        return Statead;
    }

    public boolean deledev(String SendBillCode1,String ConsignCode1,String station) {
        // Returns true whatever the delete affected, including when no row matched.
        mSQLiteDatabase.delete("Mydelivery","SendBillCode = ? and ConsignCode = ? and StationID = ? ",new String[]{SendBillCode1,ConsignCode1,station});
        return true;
    }

    public void deledevontime() {
        // datetime() parses the stored OperTime text and compares it with seven days before the
        // current UTC time. A value SQLite cannot parse gives NULL, and that row is not deleted.
        mSQLiteDatabase.delete("Mydelivery","datetime(OperTime) < datetime('now','-7 day')",null);//一周保留
    }

    public void deleputtime() {
        // Same seven-day rule applied to MyStorage's Time column, whatever the row's State.
        mSQLiteDatabase.delete("MyStorage","  datetime(Time) < datetime('now','-7 day')",null);//一周保留
    }

    public void delechecktime() {
        // Only MyCheck rows in state 1 whose time is more than two days old are deleted. Rows in
        // any other state are kept however old they are.
        mSQLiteDatabase.delete("MyCheck"," datetime(time) < datetime('now','-2 day') and state = 1",null);//保留2天
    }
    //清理过期数据
    public void myclear() {
            // Runs the three retention deletes in turn, each as its own statement with no shared
            // transaction.
            deledevontime();
            deleputtime();
            delechecktime();
    }

    public void deleteTable() {
        // Removes every row of Intercept but keeps the table, so Insertnum can refill it
        // afterwards.
        mSQLiteDatabase.execSQL("delete from Intercept");
    }

    //查询是否包含拦截单号
    public Map<String, String> IshaveIntercept1(String Code) {
        // Returns an empty map when the code is absent. When several rows match, the last row's
        // Odd and Status overwrite the earlier ones under the same two keys.
        String sql="select Odd,Status from Intercept where Odd = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{Code});
        Map<String,String> map = new HashMap<String,String>();
        while (cursor.moveToNext())	{
            String Odd=cursor.getString(0);
            String Statead=cursor.getString(1);
            map.put("Odd",Odd);
            map.put("Status",Statead);
        }
        cursor.close();
        return map;
    }
    //查询是否包含拦截单号
    public String IshaveIntercept(String Code) {
        // Returns the matched code, or null when Intercept has no such row.
        String sql="select Odd from Intercept WHERE Odd = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql,new String[]{Code});
        String Odd = null;
        while (cursor.moveToNext())	{
            Odd=cursor.getString(0);
        }
        cursor.close();
        return Odd;
    }

    public boolean deleinter(String Code) {
        // Returns true whether or not a row was deleted.
        mSQLiteDatabase.delete("Intercept","Odd = ? ",new String[]{Code});
        return true;
    }
    //数据入库
    public void Insertnum(List<Map<String, String>> maps) {
        //开启一个事务（transaction）
        mSQLiteDatabase.beginTransaction();
        // One ContentValues is reused for all rows. Both keys are overwritten on each pass, so no
        // value carries over from the previous map. The map's ConsignID becomes the Odd column.
        ContentValues cv = new ContentValues();
        for (Map<String, String> map : maps) {
            // A map with no ConsignID or Status key puts null into that column.
            cv.put("Odd",map.get("ConsignID"));
            cv.put("Status",map.get("Status"));
            mSQLiteDatabase.insert("Intercept",null,cv);
        }
        //设置事务标志为成功，当结束事务时就会提交事务
        mSQLiteDatabase.setTransactionSuccessful();
        //结束事务
        mSQLiteDatabase.endTransaction();
    }

    /**
     * whereArgs must hold one code. Every Intercept row with that Odd value gets the new Status.
     */
    public void updateoddr(String mystate, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put("Status",mystate);
        mSQLiteDatabase.update("Intercept",cv,"Odd = ?",whereArgs);
    }
}
