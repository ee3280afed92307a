package com.brareria.pay.common.utils;

/** 同 mpos.newland.util.CommonUtil */
public class CommonUtil extends com.brareria.mpos.newland.util.CommonUtil {
}
