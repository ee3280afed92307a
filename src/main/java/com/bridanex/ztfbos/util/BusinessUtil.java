package com.bridanex.ztfbos.util;

import com.bridanex.ztfbos.bean.CarNo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单号、铅封号、车牌等业务规则
 */
public class BusinessUtil {

    /**
     * 运单号（主单）：10 位或 12 位数字
     */
    public static boolean checkConsignID(String s) {
        return s != null && s.matches("\\d{10}|\\d{12}");
    }

    /**
     * 子单号：主单号后加 3 位件序号（13 位或 15 位数字）
     */
    public static boolean checkSub(String s) {
        return s != null && s.matches("\\d{13}|\\d{15}");
    }

    /**
     * 拦截用的子单号：12 位主单号 + 3 位件序号
     */
    public static boolean checkSubNum(String s) {
        return s != null && s.matches("\\d{15}");
    }

    /**
     * 回单号：H 开头，共 8 位（不计入总件数）
     */
    public static boolean checkReturn(String s) {
        return s != null && s.matches("H\\d{7}");
    }

    /**
     * 新单号主单：F 开头，共 12 位
     */
    public static boolean checkNewConsignIDJustMaster(String s) {
        return s != null && s.matches("F\\d{11}");
    }

    /**
     * 新单号子单：新主单号 + 3 位件序号，共 15 位
     */
    public static boolean checkNewConsignIDJustChild(String s) {
        return s != null && s.matches("F\\d{14}");
    }

    /**
     * 新单号（主单或子单）
     */
    public static boolean checkNewConsignID(String s) {
        return checkNewConsignIDJustMaster(s) || checkNewConsignIDJustChild(s);
    }

    /**
     * 货物单号：运单号或子单号
     */
    public static boolean checkGoodsNum(String s) {
        return checkConsignID(s) || checkSub(s);
    }

    /**
     * 铅封号：8 位，F 加 7 位数字或 8 位数字
     */
    public static boolean checkQianFeng(String s) {
        return s != null && s.matches("F\\d{7}|\\d{8}");
    }

    /**
     * 车牌：省份简称 + 字母 + 5 位（末位可为挂/学/警），新能源 6 位
     */
    public static boolean checkPlate(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5][A-Z]([A-Z0-9]{4}[A-Z0-9挂学警]|[A-Z0-9]{6})");
    }

    /**
     * 全部是 0（空串也算）
     */
    public static boolean checkAllZero(String s) {
        return s != null && s.matches("0*");
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    /**
     * 末端电话：按逗号、顿号、分号、斜杠或空白拆成多个号码
     */
    public static List<String> getTelStr(String phones) {
        List<String> list = new ArrayList<>();
        for (String p : phones.split("[,，、;；/\\s]+")) {
            if (!p.isEmpty()) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * GetVehicle 返回的车辆列表转成 CarNo（车牌 TransToolsCode、车型 VehictoM）
     */
    public static ArrayList<CarNo> VehictoMlist(List<Map<String, String>> maps) {
        ArrayList<CarNo> list = new ArrayList<>();
        for (Map<String, String> map : maps) {
            CarNo car = new CarNo();
            car.setCarno(nullToEmpty(map.get("TransToolsCode")));
            car.setVehictoM(nullToEmpty(map.get("VehictoM")));
            list.add(car);
        }
        return list;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
