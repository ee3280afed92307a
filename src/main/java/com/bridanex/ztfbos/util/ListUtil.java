package com.bridanex.ztfbos.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {

    /**
     * 去掉重复元素（equals 相同），保留第一次出现的顺序；就地修改并返回同一个列表（适配器持有它）
     */
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        List<T> kept = new ArrayList<>(new LinkedHashSet<>(list));
        list.clear();
        list.addAll(kept);
        return list;
    }

    /**
     * 拼成 SQL 用的 'a','b','c'
     */
    public static String spitListString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(String.valueOf(s).replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    public static ArrayList<String> toArrlistString(List<String> list) {
        return new ArrayList<>(list);
    }

    public static ArrayList<Integer> toArrlistInteger(List<Integer> list) {
        return new ArrayList<>(list);
    }

    public static ArrayList<Class> toArrlistClass(List<Class> list) {
        return new ArrayList<>(list);
    }
}
