package com.brareria.mpos.newland.util;

/** 同 LogUtil */
public class LogUtils extends LogUtil {
}
