package com.brareria.pay.common.utils;

/** 同 mpos.newland.util.CyptoUtils */
public class CyptoUtils extends com.brareria.mpos.newland.util.CyptoUtils {
}
