// Stand-in for chihane.jdaddressselector.global.ChargeDao (part of the app's modified JDAddressSelector,
// not served): reads the region tables of the database that com.bridanex.ztfbos.charge.NDBUtil opens.
package chihane.jdaddressselector.global;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridanex.ztfbos.charge.NDBUtil;

import java.util.ArrayList;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

/**
 * The four levels of the address picker. Like charge.ChargeDao, column 0 of each table is the id
 * and column 1 the name; cities hang on ProvinceID, counties on CityID (only rows with IfDel "0"),
 * streets on CountyID, and a street's id is its guid. One instance serves the process.
 */
public class ChargeDao {
    private static final String PROVINCE = "Bas_Nation_Province0120";
    private static final String CITY = "Bas_Nation_City0120";
    private static final String COUNTY = "Bas_Nation_County0120";
    private static final String STREET = "Bas_Nation_Street0120";

    private static ChargeDao instance;
    private final SQLiteDatabase db;

    private ChargeDao(Context context) {
        db = new NDBUtil(context).initData();
    }

    public static synchronized ChargeDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeDao(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Province> selectprovince() {
        ArrayList<Province> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("select * from " + PROVINCE, null)) {
            while (c.moveToNext()) {
                Province p = new Province();
                p.setId(c.getInt(0));
                p.setName(c.getString(1));
                list.add(p);
            }
        }
        return list;
    }

    public ArrayList<City> selectcity(int provinceId) {
        ArrayList<City> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("select * from " + CITY + " where ProvinceID = ?",
                new String[]{String.valueOf(provinceId)})) {
            while (c.moveToNext()) {
                City city = new City();
                city.setId(c.getInt(0));
                city.setName(c.getString(1));
                list.add(city);
            }
        }
        return list;
    }

    public ArrayList<County> selectcounty(int cityId) {
        ArrayList<County> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("select * from " + COUNTY + " where CityID = ? and IfDel = ?",
                new String[]{String.valueOf(cityId), "0"})) {
            while (c.moveToNext()) {
                County county = new County();
                county.setId(c.getInt(0));
                county.setName(c.getString(1));
                list.add(county);
            }
        }
        return list;
    }

    public ArrayList<Street> selectStreet(int countyId) {
        ArrayList<Street> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("select * from " + STREET + " where CountyID = ?",
                new String[]{String.valueOf(countyId)})) {
            while (c.moveToNext()) {
                Street street = new Street();
                street.setGuid(c.getString(0));
                street.setName(c.getString(1));
                list.add(street);
            }
        }
        return list;
    }
}
