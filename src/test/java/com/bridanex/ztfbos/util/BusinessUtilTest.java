package com.bridanex.ztfbos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number formats the scan screens accept, and the password hash the login sends. */
@RunWith(RobolectricTestRunner.class)
public class BusinessUtilTest {

    @Test
    public void scannedNumbersAreSortedByFormat() {
        assertTrue(BusinessUtil.checkConsignID("123456789012"));
        assertFalse(BusinessUtil.checkConsignID("123456789012001"));
        assertTrue(BusinessUtil.checkSub("123456789012001"));
        assertTrue(BusinessUtil.checkReturn("H1234567"));
        assertTrue(BusinessUtil.checkNewConsignIDJustMaster("F12345678901"));
        assertFalse(BusinessUtil.checkNewConsignIDJustMaster("F12345678901001"));
        assertTrue(BusinessUtil.checkNewConsignIDJustChild("F12345678901001"));
        assertFalse(BusinessUtil.checkQianFeng("F123456789"));
        assertTrue(BusinessUtil.checkPlate("粤B12345"));
        assertFalse(BusinessUtil.checkPlate("B12345"));
    }

    @Test
    public void loginPasswordIsLowercasedMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456").toLowerCase());
    }
}
