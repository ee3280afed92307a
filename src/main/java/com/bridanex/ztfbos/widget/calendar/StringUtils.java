package com.bridanex.ztfbos.widget.calendar;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text checks for SV: a value counts when it has at least one character; arrays count when one
 * of their values does, and join their values' text.
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(TextView value) {
        return value != null && isNotEmpty(value.getText());
    }

    public static boolean isNotEmpty(TextView[] values) {
        return isNotEmpty(toString(values));
    }

    public static String toString(CharSequence value) {
        return value == null ? "" : value.toString();
    }

    public static String toString(TextView value) {
        return value == null ? "" : toString(value.getText());
    }

    public static String toString(CharSequence[] values) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence value : values) {
            sb.append(toString(value));
        }
        return sb.toString();
    }

    public static String toString(TextView[] values) {
        StringBuilder sb = new StringBuilder();
        for (TextView value : values) {
            sb.append(toString(value));
        }
        return sb.toString();
    }
}
