package com.bridanex.ztfbos.util;

import android.os.Build;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {

    /** 手机号：1 开头 11 位 */
    private static final String MOBILE = "1[3-9]\\d{9}";
    /** 固话：可带区号（0 开头 3~4 位）和分机号 */
    private static final String LINE = "(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,6})?";
    /** 客服电话：400/800 */
    private static final String SERVICE = "[48]00-?\\d{3}-?\\d{4}";
    private static final Pattern ANY_PHONE = Pattern.compile(SERVICE + "|" + MOBILE + "|" + LINE);

    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.trim().matches(MOBILE);
    }

    /**
     * 手机、固话或 400/800 客服电话
     */
    public static boolean isPhoneOrLindByFbkyService(String phone) {
        if (phone == null) {
            return false;
        }
        String p = phone.trim();
        return p.matches(MOBILE) || p.matches(LINE) || p.matches(SERVICE);
    }

    /**
     * 取出文本中的电话号码（按出现顺序）
     */
    public static List<String> findPhones(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        Matcher m = ANY_PHONE.matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /**
     * 面单上的网点电话：取文本中的第一个电话号码，没有号码时原样返回
     */
    public static String phoneMatchPattern(String text) {
        List<String> phones = findPhones(text);
        return phones.isEmpty() ? text : phones.get(0);
    }

    /**
     * 显示电话："null"/空显示为空；hideMiddle 时 11 位手机号中间四位显示为 ****
     */
    public static void filterPhone(TextView textView, String phone, boolean hideMiddle) {
        String p = (phone == null || "null".equals(phone)) ? "" : phone.trim();
        if (hideMiddle && p.matches(MOBILE)) {
            p = p.substring(0, 3) + "****" + p.substring(7);
        }
        textView.setText(p);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
