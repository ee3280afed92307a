/*
 * Keeps one shared instance over a SQLite database opened through NDBUtil. It reads province, city
 * and county rows for pickers and writes county rows from string maps. getInstance creates the
 * instance on first use and reuses it afterwards. close shuts the database and clears the shared
 * instance, so the next getInstance opens a new one. Rows are read by column position, so the
 * queries depend on each table's column order.
 */
package com.bridanex.ztfbos.ui.charge;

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
    private NDBUtil ndbUtil;
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;//用于对数据库操作
    ChargeDao mInstance;
     /**
      * The one shared instance that getInstance returns; mInstance above is a separate, per-object
      * field.
      */
     private static ChargeDao mInstance1;

    /**
     * Table names used in every query below.
     */
    String CITY = "Bas_Nation_City0120";
    String COUNTY = "Bas_Nation_County0120";
    String PROVINCE = "Bas_Nation_Province0120";
    private ChargeDao(Context context ) {
        mContext = context;
        ndbUtil = new NDBUtil(context);
        mSQLiteDatabase = ndbUtil.initData();
    }
    /**
     * Lazy and unsynchronized; the context from the first call is the one kept.
     */
    public static ChargeDao getInstance(Context context) {
        if(mInstance1 == null) {
            mInstance1 = new ChargeDao(context);
        }
        return mInstance1;
    }
    /**
     * After this, an instance obtained earlier has a null database. Only a fresh getInstance call
     * yields a usable DAO.
     */
    public void close(){
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
        mInstance1 = null;
    }

    public ArrayList<ProvinceBean> selectprovince(){
        // Column 0 is read as the ID and column 1 as the name.
        Cursor cursor= mSQLiteDatabase.rawQuery("select * from "+ PROVINCE,null);
        ArrayList<ProvinceBean> list= new ArrayList<ProvinceBean>();
        while (cursor.moveToNext()){
            String id= cursor.getString(0);
            String name = cursor.getString(1);

            ProvinceBean ProvinceBean = new ProvinceBean();
            ProvinceBean.setId(id);
            ProvinceBean.setName(name);
            list.add(ProvinceBean);
        }
        cursor.close();
        return list;
    }
    public ArrayList<CityBean> selectcity(String provinceID){
        Cursor cursor= mSQLiteDatabase.rawQuery("select * from "+ CITY +" where ProvinceID = ? ",new String[]{provinceID});
        ArrayList<CityBean> list= new ArrayList<CityBean>();
        while (cursor.moveToNext()){
            String id= cursor.getString(0);
            String name = cursor.getString(1);
            String province = cursor.getString(2);

            CityBean city = new CityBean();
            city.setCityid(id);
            city.setCityname(name);
            city.setProvinceid(province);
            list.add(city);
        }
        cursor.close();
        return list;
    }
    public ArrayList<IPickerViewData> selectcounty(String CityID){
        // Only rows with IfDel "0" are returned. When none match, a single county with every field
        // empty is returned, so the list is never empty.
        Cursor cursor= mSQLiteDatabase.rawQuery("select * from "+ COUNTY +" where CityID = ? and IfDel = ? ",new String[]{CityID,"0"});
        ArrayList<IPickerViewData> list= new ArrayList<>();
        if(cursor.getCount()==0){
            CountyBean county = new CountyBean();
            county.setCountyname("");
            county.setIfdel("");
            county.setCityid("");
            county.setCountyid("");
            county.setDateupdated("");
            list.add(county);
        }else {
            while (cursor.moveToNext()){
                String id= cursor.getString(0);
                String name = cursor.getString(1);
                String cityince = cursor.getString(2);
                // Columns 0, 1, 2, 4 and 5 are read; column 3 is not.
                String update = cursor.getString(4);
                String del = cursor.getString(5);

                CountyBean county = new CountyBean();
                county.setCountyid(id);
                county.setCityid(cityince);
                county.setDateupdated(update);
                county.setIfdel(del);
                county.setCountyname(name);
                list.add(county);
            }
        }
        cursor.close();
        return list;
    }

    //增
    public void InsertCounty( Map<String,String> map){
        ContentValues cv = new ContentValues();
        cv.put("CountyID", map.get("CountyID"));
        cv.put("CountyName", map.get("CountyName"));
        cv.put("CityID", map.get("CityID"));
        cv.put("DateCreated", map.get("DateCreated"));
        cv.put("DateUpdated", map.get("DateUpdated"));
        cv.put("IfDel", map.get("IfDel"));
        mSQLiteDatabase.insert(COUNTY, null, cv);

    }
    /**
     * Returns true if at least one row has this CountyID. The loop just sets the flag once per
     * row.
     */
    public Boolean SelectIsHave(String CountyID){
        Boolean B = false;
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from "+ COUNTY +" where CountyID = ? ",new String[]{CountyID});
        while (cursor.moveToNext()){
            B = true;
        }
        cursor.close();
        return B;
    }


    //修改
    public void UpdateCounty( Map<String,String> map){
        ContentValues cv = new ContentValues();
        cv.put("CountyID", map.get("CountyID"));
        cv.put("CountyName", map.get("CountyName"));
        cv.put("CityID", map.get("CityID"));
        cv.put("DateCreated", map.get("DateCreated"));
        cv.put("DateUpdated", map.get("DateUpdated"));
        cv.put("IfDel", map.get("IfDel"));
        String where = "CountyID = ?";
        // Matches on CountyID, and the same value is also written back into the row.
        mSQLiteDatabase.update(COUNTY,cv,where,new String[]{map.get("CountyID")});

    }

    /**
     * Upserts every county in one transaction: each row is updated by CountyID, and if no row
     * changed it is inserted. Example: with two maps, an existing ID is updated and a new ID is
     * inserted.
     */
    public void NewUpdateCounty( List<Map<String,String>> maps){
        ContentValues cv ;
        mSQLiteDatabase.beginTransaction();
        for(Map<String,String> map : maps) {
            cv = new ContentValues();
            cv.put("CountyID", map.get("CountyID"));
            cv.put("CountyName", map.get("CountyName"));
            cv.put("CityID", map.get("CityID"));
            cv.put("DateCreated", map.get("DateCreated"));
            cv.put("DateUpdated", map.get("DateUpdated"));
            cv.put("IfDel", map.get("IfDel"));
            String where = "CountyID = ?";
            int update = mSQLiteDatabase.update(COUNTY, cv, where, new String[]{map.get("CountyID")});
            if(update ==0){
                mSQLiteDatabase.insert(COUNTY, null, cv);

            }
        }
        // The commit is marked only after the whole loop completes.
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();

    }

}
