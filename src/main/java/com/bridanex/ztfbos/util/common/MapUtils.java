/*
 * Null-tolerant map reads that fall back to a default, an emptiness check that treats null as
 * empty, and JSON text of a map for request parameters.
 */
package com.bridanex.ztfbos.util.common;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map工具
 */
public class MapUtils {

    /** 取值，map为null或没有该键时返回"" */
    public static String getMapValue(Map<String, ?> map, String key) {
        return getMapValue(map, key, "");
    }

    /** 取值，map为null或没有该键时返回defValue（有键但值为空串时返回空串） */
    public static String getMapValue(Map<String, ?> map, String key, String defValue) {
        Object value = map == null ? null : map.get(key);
        // Values that are not strings come back through toString, so an Integer 5 yields "5". A
        // key mapped to null yields defValue, the same as a missing key.
        return value == null ? defValue : value.toString();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** 转为JSON对象文本，请求参数用 */
    public static String toJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
