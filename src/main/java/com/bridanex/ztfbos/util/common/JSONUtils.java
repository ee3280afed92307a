/*
 * Turns server JSON text into string maps. Each public parser wraps org.json parsing in a
 * JSONException catch and returns null on failure. All of them pass objects through toMap, which
 * stores every value as its text. getString builds on the single-object parser to read one key.
 */
package com.bridanex.ztfbos.util.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务器返回的JSON解析：值都转成文本（数字按原文，null为"null"，嵌套的对象或数组为其JSON文本，可再次解析）
 */
public class JSONUtils {

    /**
     * 解析JSON对象为键值表；不是JSON对象（空、null、数组、非JSON文本）时返回null
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * JSON对象转为键值表（每个值取其文本）
     */
    public static Map<String, String> parseKeyAndValueToMap(JSONObject object) {
        try {
            return object == null ? null : toMap(object);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析JSON对象数组为键值表列表，跳过不是对象的元素；不是JSON数组时返回null
     */
    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for elements that are not objects, so [{"a":1},2,"x"]
                // gives a one-entry list holding {a="1"}. An empty array gives an empty list, not
                // null.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(toMap(item));
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 取JSON对象中key的文本值；解析失败或没有该键时返回defValue
     */
    public static String getString(String json, String key, String defValue) {
        Map<String, String> map = parseKeyAndValueToMap(json);
        // containsKey separates a missing key from a key present with JSON null. For {"k":null}
        // the result is the text "null", not defValue.
        return map == null || !map.containsKey(key) ? defValue : map.get(key);
    }

    private static HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The keys come from the object itself, so getString finds each one. The HashMap does
            // not keep the key order of the JSON text.
            map.put(key, object.getString(key));
        }
        return map;
    }
}
