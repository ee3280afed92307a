/*
 * Keeps an in-memory map of the current user's permission keys, parsed from the stored
 * PDAFunctionS JSON, and answers whether a screen or button may be opened. getPermissions rebuilds
 * the map lazily when it has been cleared or the logged-in user ID has changed, and every check
 * reads through it. The class-based checks create an instance of the screen by reflection only to
 * call its getPermissionsId. They then pass the returned key and a position to
 * havePermissionByStringKey. An empty key, or a reflection lookup that fails, counts as allowed.
 */
package com.bridanex.ztfbos.util;

import android.app.Activity;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.common.JSONUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限管理工具类
 */
public class PermissionUtils {

    /**
     * Each key is BarItemID followed by PID, so BarItemID 12 with PID 3 gives key 123. The value
     * is always the text BarItemID, so a lookup grants access whenever it returns a non-empty
     * string.
     */
    private static Map<String, String> permissionList;
    /**
     * Holds the user ID the map was built for. It stays empty until a non-empty JSON has been
     * parsed, and while it is empty every call rebuilds the map.
     */
    private static String lastLogin = "";

    public static Map<String, String> getPermissions() {
        //如果权限列表为空或是从未登陆或不在在上次用户  那么请重置权限表
        if (null == permissionList || TextUtils.isEmpty(lastLogin) || !lastLogin.equals(AppContext.getInstance().getUserId_2())) {
            //尝试从本地获取
            String powerJson = AppContext.getInstance().getProperty("PDAFunctionS");
            //如果不为空,则解析权限列表
            if (!TextUtils.isEmpty(powerJson)) {
                ArrayList<Map<String, String>> mapList = JSONUtils.parseKeyAndValueToMapList(powerJson);
                permissionList = new HashMap<>(16);
                if(null == mapList){
                    // A null parse result returns an empty map without recording lastLogin, so the
                    // next call parses the JSON again.
                    return permissionList;
                }
                for(Map<String, String> map:mapList){
                    //将权限表  以BarItemID+PID为key
                    permissionList.put(map.get("BarItemID")+map.get("PID"),"BarItemID");
                }
                lastLogin = AppContext.getInstance().getUserId_2();
            } else {
                // With no stored JSON the user gets an empty map, and every non-empty key is
                // refused.
                permissionList = new HashMap<>(16);
            }
        }
        return permissionList;
    }

    /**
     * 清空权限表
     */
    public static void clearPermissionCache() {
        // Setting the map to null forces the next getPermissions call to reparse the stored JSON.
        permissionList = null;
    }

    /**
     * 校验是否有权限访问某个页面
     */
    public static boolean havePermission(Activity a) {
        if (null != a) {
            if (a instanceof BaseActivity) {
                String powerKey = ((BaseActivity) a).getPermissionsId();
                // A missing key returns null, which TextUtils.isEmpty treats as empty, so the
                // result is false.
                return !TextUtils.isEmpty(getPermissions().get(powerKey));
            }else{
                // Activities outside BaseActivity carry no key and are allowed; only a null
                // activity is refused.
                return true;
            }
        }
        return false;
    }

    /**
     * 直接根据ID判断是否拥有访问权限
     */
    public static boolean havePermissionByStringKey(String powerKey,int postion) {
        if (TextUtils.isEmpty(powerKey)) {
            return true;
        }else if(powerKey.contains(",")){
            //如果传递的ID以逗号分隔:postion为0时按最后一个ID判断,否则按第postion个ID判断
            if (postion==0) {
                String[] powerKeys = powerKey.split(",");
                boolean haveAccePer = false;
                for (String s:powerKeys){
                    haveAccePer = !TextUtils.isEmpty(getPermissions().get(s));
                }
                return haveAccePer;
            }else {
                String[] powerKeys = powerKey.split(",");
                // Positions count from 1: with "A,B,C", position 2 checks B and position 4 returns
                // false.
                if (postion>powerKeys.length){
                    return false;
                }else {
                    return !TextUtils.isEmpty(getPermissions().get(powerKeys[postion-1]));
                }
            }
        }else {
            return !TextUtils.isEmpty(getPermissions().get(powerKey));
        }
    }

    /**
     * 校验是否有权限访问某个页面
     */
    public static boolean havePermission(Class<BaseActivity> a, int postion) {
        if (null != a) {
            String powerKey = "";
            try {
                // A reflection failure is only logged and leaves powerKey empty, which
                // havePermissionByStringKey treats as allowed.
                Class<?> cls = Class.forName(a.getName());
                Method method = cls.getMethod("getPermissionsId");
                Object obj = cls.newInstance();
                Object result = method.invoke(obj);
                powerKey = (String) result;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return havePermissionByStringKey(powerKey,postion);
        }
        // A null class is allowed here, whereas havePermission(Activity) refuses a null activity.
        return true;
    }

    /**
     * 根据类名校验在是否能访问某个页面,或某个页面下的某个按钮
     * @param className  类名
     * @param postion 是否为某一按钮
     */
    public static boolean havePermissionByClassName(String className, int postion) {
        if (!TextUtils.isEmpty(className)) {
            String powerKey;
            try {
                Class<?> cls = Class.forName(className);
                Method method = cls.getMethod("getPermissionsId");
                // This needs a public no-argument constructor; the instance is used only to read
                // getPermissionsId.
                Object obj = cls.newInstance();
                Object result = method.invoke(obj);
                powerKey = (String) result;
                return havePermissionByStringKey(powerKey, postion);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty class name or any caught reflection failure, so both count as
        // allowed.
        return true;
    }

    /**
     * 获取一级权限管理关键字
     */
    public static String getPowerKey(Class<BaseActivity> a) {
        // Stays empty for a null class or a reflection failure.
        String powerKey = "";
        if (null != a) {
            try {
                Class<?> cls = Class.forName(a.getName());
                Method method = cls.getMethod("getPermissionsId");
                Object obj = cls.newInstance();
                Object result = method.invoke(obj);
                powerKey = (String) result;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return powerKey;
    }
}
