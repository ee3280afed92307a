package com.bridanex.ztfbos.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The server's reply shapes: flat values as text, nested rows parsed again, anything else null. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Test
    public void objectValuesBecomeTextAndNestedRowsParseAgain() {
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(
                "{\"Status\":1,\"Fee\":12.5,\"Remark\":null,\"rows\":[{\"ConsignID\":\"A1\"},7,{\"ConsignID\":\"A2\"}]}");

        assertEquals("1", map.get("Status"));
        assertEquals("12.5", map.get("Fee"));
        assertEquals("null", map.get("Remark"));
        List<Map<String, String>> rows = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
        assertEquals(2, rows.size());
        assertEquals("A2", rows.get(1).get("ConsignID"));
    }

    @Test
    public void repliesOfAnotherShapeGiveNull() {
        assertNull(JSONUtils.parseKeyAndValueToMap("<!DOCTYPE html>"));
        assertNull(JSONUtils.parseKeyAndValueToMap("[{\"a\":\"b\"}]"));
        assertNull(JSONUtils.parseKeyAndValueToMapList("null"));
        assertEquals("", JSONUtils.getString("{\"Status\":\"0\"}", "Msg", ""));
    }
}
