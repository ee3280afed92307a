package com.brareria.pay.common.utils;

/** 同 mpos.newland.util.LogUtil */
public class LogUtils extends com.brareria.mpos.newland.util.LogUtil {
}
