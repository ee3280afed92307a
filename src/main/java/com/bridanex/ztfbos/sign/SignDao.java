/*
 * Static helpers over the local SignPic table of signature photos, each keyed by waybill
 * (ConsignID) and reached through DbUtils.getDb(). Rows are read with Flag "0" (pending upload) or
 * "1" (uploaded), either as SignPic objects or as per-waybill counts. The update methods change
 * Flag or ServerFileName for every row of one waybill at once. Single rows are removed by id.
 */
package com.bridanex.ztfbos.sign;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.util.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签收的数据库操作
 */
public class SignDao {

	/**
	 * Table name concatenated into every query below.
	 */
	private static String TABLE_SIGNPIC="SignPic";

	/**
	 * 插入
	 */
	public static void save2DB(SignPic signPic) {
		// Only the waybill and local file are written; id, ServerFileName and Flag get whatever
		// the table supplies for columns not given.
		ContentValues values = new ContentValues();
		values.put("ConsignID", signPic.getConsignID());
		values.put("LocalFileName", signPic.getLocalFileName());
		DbUtils.getDb().insert(TABLE_SIGNPIC, null, values);
	}

	// 获取待上传的签收图片
	public static List<SignPic> checkPic() {
		// Sorting by ConsignID keeps each waybill's photos next to each other in the list.
		Cursor cursor = DbUtils.getDb().rawQuery("select * from " + TABLE_SIGNPIC + " where Flag = ? order by ConsignID",
				new String[] { "0" });
		List<SignPic> list = new ArrayList<SignPic>();
		while (cursor.moveToNext()) {
			SignPic m = new SignPic();
			// Because the query is select *, columns are read by position: id, ConsignID,
			// LocalFileName, ServerFileName, Flag. Reordering the table's columns would mix up
			// these fields.
			String id = cursor.getString(0);
			String ConsignID = cursor.getString(1);
			String LocalFileName = cursor.getString(2);
			String ServerFileName = cursor.getString(3);
			int Flag = cursor.getInt(4);
			m.setID(id);
			m.setConsignID(ConsignID);
			m.setFlag(Flag);
			m.setLocalFileName(LocalFileName);
			m.setServerFileName(ServerFileName);
			list.add(m);
		}
		cursor.close();
		return list;
	}

	// 获取待上传的签收图片
	public static List<SignPic> checkPicbyID(String ConsignID) {
		// Same mapping as checkPic, limited to one waybill's pending rows.
		Cursor cursor = DbUtils.getDb().rawQuery(
				"select * from " + TABLE_SIGNPIC + " where Flag = ? and ConsignID = ?", new String[] { "0", ConsignID });
		List<SignPic> list = new ArrayList<SignPic>();
		while (cursor.moveToNext()) {
			SignPic m = new SignPic();
			String id = cursor.getString(0);
			String ConsignID1 = cursor.getString(1);
			String LocalFileName = cursor.getString(2);
			String ServerFileName = cursor.getString(3);
			int Flag = cursor.getInt(4);
			m.setID(id);
			m.setConsignID(ConsignID1);
			m.setFlag(Flag);
			m.setLocalFileName(LocalFileName);
			m.setServerFileName(ServerFileName);
			list.add(m);
		}
		cursor.close();
		return list;
	}

	// 获取已上传的签收图片
	public static List<SignPic> checkPicfinish(String ConsignID) {
		// Flag "1" selects the rows already uploaded.
		Cursor cursor = DbUtils.getDb().rawQuery(
				"select * from " + TABLE_SIGNPIC + " where Flag = ? and ConsignID = ?", new String[] { "1", ConsignID });
		List<SignPic> list = new ArrayList<SignPic>();
		while (cursor.moveToNext()) {
			SignPic m = new SignPic();
			String id = cursor.getString(0);
			String ConsignID1 = cursor.getString(1);
			String LocalFileName = cursor.getString(2);
			String ServerFileName = cursor.getString(3);
			int Flag = cursor.getInt(4);
			m.setID(id);
			m.setConsignID(ConsignID1);
			m.setFlag(Flag);
			m.setLocalFileName(LocalFileName);
			m.setServerFileName(ServerFileName);
			list.add(m);
		}
		cursor.close();
		return list;
	}

	// 按单号分组获取指定状态的签收图片
	public static List<Map<String, String>> CheckGroupbyConsignId(String flag) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Returns one row per waybill. For example, three photos of one waybill with the given
		// flag give one map with count "3". The id is taken from one of the grouped rows, as
		// SQLite allows for bare columns in an aggregate.
		Cursor cursor = DbUtils.getDb().rawQuery(
				"select count(1),ConsignID,id from " + TABLE_SIGNPIC + " where Flag = ? group by ConsignID", new String[] { flag });

		while (cursor.moveToNext()) {
			Map<String, String> m = new HashMap<String, String>(16);
			int count = cursor.getInt(0);

			String ConsignID = cursor.getString(1);
			String id = cursor.getString(2);
			m.put("count", "" + count);
			m.put("ConsignID", ConsignID);
			m.put("id", id);
			// 将返回结果赋值给 所需格式
			list.add(m);
		}
		cursor.close();
		return list;
	}

	// 按单号分组获取所有的签收图片
	public static List<Map<String, String>> CheckGroupbyConsignIdno() {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Same grouping as above but over all rows, whatever their Flag.
		Cursor cursor = DbUtils.getDb().rawQuery("select count(1),ConsignID,id from " + TABLE_SIGNPIC + " group by ConsignID",
				null);

		while (cursor.moveToNext()) {
			Map<String, String> m = new HashMap<String, String>(16);
			int count = cursor.getInt(0);
			String ConsignID = cursor.getString(1);
			String id = cursor.getString(2);
			m.put("count", "" + count);
			m.put("ConsignID", ConsignID);
			m.put("id", id);
			// 将返回结果赋值给 所需格式
			list.add(m);
		}
		cursor.close();
		return list;
	}

	// 计算签收图片张数
	public static int CheckQSnum() {
		// count(1) always returns exactly one row, so the loop assigns num once; the total covers
		// photos of every flag.
		Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from " + TABLE_SIGNPIC, null);
		int num = 0;
		while (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		return num;
	}

	/**
	 * 更新签收图片状态
	 */
	public static void updatesign(String flag, String[] whereArgs) {
		ContentValues cv = new ContentValues();
		cv.put("Flag", flag);
		// Changes every photo of the waybill, not a single row. whereArgs must hold exactly one
		// value, for the single placeholder.
		DbUtils.getDb().update(TABLE_SIGNPIC, cv, "ConsignID = ?", whereArgs);
	}

	/**
	 * 更新服务器文件名
	 */
	public static void updateaddr(String path, String[] whereArgs) {
		ContentValues cv = new ContentValues();
		cv.put("ServerFileName", path);
		// The same server file name is written to every row of that waybill.
		DbUtils.getDb().update(TABLE_SIGNPIC, cv, "ConsignID = ?", whereArgs);
	}

	public static void deledev(String id) {
		// Deletes only the row whose id matches.
		DbUtils.getDb().delete(TABLE_SIGNPIC, "id = ?", new String[] { id });
	}
}
