/*
 * Makes a text view show lowercase ASCII letters as uppercase. ReplacementTransformationMethod
 * maps each character of getOriginal to the character at the same index in getReplacement, so the
 * two arrays must keep the same length and order. Other characters, including non-ASCII letters,
 * are shown unchanged.
 */
package com.bridanex.ztfbos.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框内小写字母显示为大写（只改显示，不改文本）
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
