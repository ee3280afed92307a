/*
 * Shows or hides a TextView or EditText depending on whether the given values carry any content.
 * Each show overload first appends the non-empty values into a StringBuffer only to test for
 * content. It then sets the text from StringUtils.toString applied to the whole values array, not
 * from that buffer. checkVisibity decides whether a visibility change is needed, so a view is
 * switched from GONE to VISIBLE, or from shown to GONE, only when its state differs.
 */
package com.bridanex.ztfbos.widget.calendar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SV {

    /**
     * 有数据显示，没有数据隐藏
     */
    public static void show(TextView tv, String... values) {
        StringBuffer sb = new StringBuffer();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                sb.append(StringUtils.toString(value));
            }
        }
        //判断是不是有sb内容,如果有就显示没有就隐藏
        if (StringUtils.isNotEmpty(sb)) {
            // An INVISIBLE view counts as shown in checkVisibity, so it stays INVISIBLE here while
            // its text is still updated.
            if (!checkVisibity(tv))
                tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.toString(values));
        } else {
            if (checkVisibity(tv))
                tv.setVisibility(View.GONE);
        }

    }

    /**
     * 有数据显示，没有数据隐藏
     */
    public static void show(EditText tv, String... values) {
        StringBuffer sb = new StringBuffer();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                sb.append(StringUtils.toString(value));
            }
        }
        //判断是不是有sb内容,如果有就显示没有就隐藏
        if (StringUtils.isNotEmpty(sb)) {
            if (!checkVisibity(tv))
                tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.toString(values));
        } else {
            if (checkVisibity(tv))
                tv.setVisibility(View.GONE);
        }

    }

    /**
     * 有数据显示，没有数据隐藏
     */
    public static void show(EditText tv, TextView... values) {
        StringBuffer sb = new StringBuffer();
        for (TextView value : values) {
            if (StringUtils.isNotEmpty(value)) {
                sb.append(StringUtils.toString(value));
            }
        }
        //判断是不是有sb内容,如果有就显示没有就隐藏
        if (StringUtils.isNotEmpty(sb)) {
            if (!checkVisibity(tv))
                tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.toString(values));
        } else {
            if (checkVisibity(tv))
                tv.setVisibility(View.GONE);
        }

    }

    /**
     * 有数据显示，没有数据隐藏
     */
    public static void show(EditText tv, EditText... values) {
        StringBuffer sb = new StringBuffer();
        for (EditText value : values) {
            // Each EditText is wrapped in a one-element array so it can reach the array forms of
            // StringUtils.isNotEmpty and toString.
            if (StringUtils.isNotEmpty(new EditText[]{value})) {
                sb.append(StringUtils.toString(new EditText[]{value}));
            }
        }
        //判断是不是有sb内容,如果有就显示没有就隐藏
        if (StringUtils.isNotEmpty(sb)) {
            if (!checkVisibity(tv))
                tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.toString(values));
        } else {
            if (checkVisibity(tv))
                tv.setVisibility(View.GONE);
        }

    }

    private static boolean checkVisibity(TextView tv) {
        // Returns true for VISIBLE or INVISIBLE, and false for GONE or a null view; the EditText
        // overload below applies the same rule.
        if (tv != null && (tv.getVisibility() == View.VISIBLE || tv.getVisibility() == View.INVISIBLE)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkVisibity(EditText tv) {
        if (tv != null && (tv.getVisibility() == View.VISIBLE || tv.getVisibility() == View.INVISIBLE)) {
            return true;
        } else {
            return false;
        }
    }


}
