/*
 * Reads and writes a bundled region database of province, city and county tables through one
 * shared SQLiteDatabase returned by NDBUtil.initData. getInstance lazily builds the single
 * ChargeDao, and every query or write runs on that one connection until close releases it and
 * clears the singleton. The select methods turn each cursor row into a bean by column position, so
 * they depend on the tables' column order. The county write methods take string maps keyed by
 * column name, and NewUpdateCounty batches update-or-insert in one transaction.
 */
package com.bridanex.ztfbos.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bridanex.ztfbos.bean.CityBean;
import com.bridanex.ztfbos.bean.CountyBean;
import com.bridanex.ztfbos.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeDao {


    /**
     * Shared instance; null before the first getInstance call and again after close.
     */
    private static ChargeDao sInstance;
    ChargeDao mInstance;
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;
    private NDBUtil ndbUtil;
    /**
     * Table names used in every query and write below.
     */
    String PROVINCE = "Bas_Nation_Province0120";
    String CITY = "Bas_Nation_City0120";
    String COUNTY = "Bas_Nation_County0120";

    private ChargeDao(Context context) {
        this.mContext = context;
        ndbUtil = new NDBUtil(context);
        mSQLiteDatabase = ndbUtil.initData();
    }

    /**
     * Creates the instance on the first call only, so the context of that first caller is the one
     * kept; later context arguments are ignored until close resets the singleton.
     */
    public static ChargeDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChargeDao(context);
        }
        return sInstance;
    }

    public void close() {
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
        mInstance = null;
        // Drop the singleton so the next getInstance reopens the database
        sInstance = null;
    }

    public ArrayList<ProvinceBean> selectprovince() {

        // Returns every province row, reading column 0 as id and column 1 as name; an empty table
        // yields an empty list.
        String sql = "select * from " + PROVINCE;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        ArrayList<ProvinceBean> provincelist = new ArrayList<ProvinceBean>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String  name = cursor.getString(1);
            ProvinceBean pvb = new ProvinceBean();
            pvb.setId(id);
            pvb.setName(name);
            provincelist.add(pvb);
        }
        cursor.close();
        return provincelist;
    }

    public ArrayList<CityBean> selectcity(String provinceid) {
        // ProvinceID is bound as a parameter, so the value is never spliced into the SQL text; no
        // match gives an empty list. Columns 0, 1 and 2 are read as city id, name and province id.
        String sql = "select * from " + CITY + " where ProvinceID = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{provinceid});
        ArrayList<CityBean> citylist = new ArrayList<CityBean>();
        while (cursor.moveToNext()) {
            String cityid = cursor.getString(0);
            String cityname = cursor.getString(1);
            String provinceid1 = cursor.getString(2);
            CityBean cyb = new CityBean();
            cyb.setCityid(cityid);
            cyb.setCityname(cityname);
            cyb.setProvinceid(provinceid1);
            citylist.add(cyb);
        }
        cursor.close();
        return citylist;
    }

    public ArrayList<IPickerViewData> selectcounty(String cityid) {
        // Only rows whose IfDel equals the string "0" are returned.
        String sql = "select * from " + COUNTY + " where CityID = ? and IfDel = ? ";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{cityid, "0"});
        ArrayList<IPickerViewData> countylist = new ArrayList<>();

        // No counties for this city: return a single blank entry
        if (cursor.getCount()==0){
            CountyBean cyb = new CountyBean();
            cyb.setCountyname("");
            cyb.setIfdel("");
            cyb.setCityid("");
            cyb.setCountyid("");
            cyb.setDateupdated("");
            countylist.add(cyb);
        }else {

        while (cursor.moveToNext()) {
            String countyid = cursor.getString(0);
            String countyname = cursor.getString(1);
            String cityid1 = cursor.getString(2);
            // Column 3 is not read; columns 4 and 5 fill dateupdated and ifdel.
            String dateupdate = cursor.getString(4);
            String ifdel = cursor.getString(5);
            CountyBean cyb = new CountyBean();
            cyb.setCountyid(countyid);
            cyb.setCityid(cityid1);
            cyb.setDateupdated(dateupdate);
            cyb.setIfdel(ifdel);
            cyb.setCountyname(countyname);
            countylist.add(cyb);
        }
        }
        cursor.close();

        return countylist;

    }

    public void InsertCounty(Map<String, String> m) {
        // Each of the six column names is looked up in the map; for a HashMap, a missing key
        // returns null, so that column is written as null.
        ContentValues cv = new ContentValues();
        cv.put("CountyID", m.get("CountyID"));
        cv.put("CountyName", m.get("CountyName"));
        cv.put("CityID", m.get("CityID"));
        cv.put("DateCreated", m.get("DateCreated"));
        cv.put("DateUpdated", m.get("DateUpdated"));
        cv.put("IfDel", m.get("IfDel"));
        // SQLiteDatabase.insert reports errors by returning -1 rather than throwing, and that
        // result is not passed back to the caller.
        mSQLiteDatabase.insert(COUNTY, null, cv);
    }

    public Boolean SelectIsHave(String countyid) {
        String sql = "select * from " + COUNTY + " where CountyID = ? ";
        Boolean isHave = false;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{countyid});
        // Any matching row sets the flag, so the result is true for one or more rows and false for
        // none.
        while (cursor.moveToNext()) {
            isHave = true;
        }
        cursor.close();
        return isHave;
    }

    public void UpdateCounty(Map<String, String> m) {
        ContentValues cv = new ContentValues();
        cv.put("CountyID", m.get("CountyID"));
        cv.put("CountyName", m.get("CountyName"));
        cv.put("CityID", m.get("CityID"));
        cv.put("DateCreated", m.get("DateCreated"));
        cv.put("DateUpdated", m.get("DateUpdated"));
        cv.put("IfDel", m.get("IfDel"));
        // Only rows whose CountyID equals the map's CountyID change; if none exists nothing is
        // written, unlike NewUpdateCounty, which inserts in that case.
        mSQLiteDatabase.update(COUNTY, cv, "CountyID = ?", new String[]{m.get("CountyID")});
    }

    public void NewUpdateCounty(List<Map<String, String>> maps) {
        // All updates and inserts for the list share one transaction and commit together at
        // endTransaction; an empty list commits nothing.
        mSQLiteDatabase.beginTransaction();
        for (Map<String, String> m : maps) {
            ContentValues cv = new ContentValues();
            cv.put("CountyID", m.get("CountyID"));
            cv.put("CountyName", m.get("CountyName"));
            cv.put("CityID", m.get("CityID"));
            cv.put("DateCreated", m.get("DateCreated"));
            cv.put("DateUpdated", m.get("DateUpdated"));
            cv.put("IfDel", m.get("IfDel"));
          // Example: a map whose CountyID already exists updates that row and returns 1; a new
          // CountyID matches nothing, returns 0 and falls through to the insert.
          long rows =  mSQLiteDatabase.update(COUNTY, cv, "CountyID = ?", new String[]{m.get("CountyID")});
            // Insert when no existing row was updated
            if (rows==0){
                mSQLiteDatabase.insert(COUNTY, null, cv);
            }
        }
        // Marking success before endTransaction makes it commit; without this call, endTransaction
        // would roll back every write in the batch.
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();

    }
}
