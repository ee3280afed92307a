/*
 * Reads exception categories and their items from the ExceptionInfo table through the database
 * from DbUtils, keeping only rows whose IfDel is "0". The names that getExType returns are the
 * keys that getExPrjByType expects.
 */
package com.bridanex.ztfbos.ex;

import android.database.Cursor;

import com.bridanex.ztfbos.util.DbUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常类别与项目, 读自 DownInfoTask 下载到 ExceptionInfo 表的数据 (未删除的行).
 */
public class ExceptionDao {

    /**
     * 异常类别: 名称 → 编码.
     */
    public static Map<String, String> getExType() {
        // The LinkedHashMap keeps the TypeItemCode order of the query; two codes sharing one name
        // leave a single entry under that name, holding the later code.
        Map<String, String> types = new LinkedHashMap<>();
        Cursor cursor = DbUtils.getDb().rawQuery("select TypeItemValue, TypeItemCode from ExceptionInfo"
                + " where IfDel = ? group by TypeItemCode order by TypeItemCode", new String[]{"0"});
        while (cursor.moveToNext()) {
            types.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return types;
    }

    /**
     * 某一异常类别(名称)下的异常项目名称.
     */
    public static List<String> getExPrjByType(String type) {
        List<String> prjs = new ArrayList<>();
        // Matches on the category name, not its code, and orders items by ProjectItemCode; an
        // unknown name gives an empty list.
        Cursor cursor = DbUtils.getDb().rawQuery("select ProjectItemValue from ExceptionInfo"
                + " where TypeItemValue = ? and IfDel = ? order by ProjectItemCode", new String[]{type, "0"});
        while (cursor.moveToNext()) {
            prjs.add(cursor.getString(0));
        }
        cursor.close();
        return prjs;
    }
}
