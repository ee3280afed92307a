package com.brareria.mpos.newland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A card consume request packed into ISO 8583 reads back field by field, with the MAC over the right part. */
@RunWith(RobolectricTestRunner.class)
public class Packet8583Test {

    @Test
    public void consumeRequestPacksAndReadsBack() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("2", "6200000000000000018");
        fields.put("3", "190000");
        fields.put("4", Formate.format8583fenMoney("1250"));
        fields.put("11", "000123");
        fields.put("22", "0520");
        fields.put("23", "001");
        fields.put("25", "82");
        fields.put("35", "6200000000000000018D3012201");
        fields.put("41", "12345678");
        fields.put("42", "123456789012345");
        fields.put("48", "CNB1PayPOS#");
        fields.put("49", "156");
        fields.put("55", "9F02060000000012509F2701");
        fields.put("60", "2200000100000050");
        fields.put("64", "0102030405060708");
        String request = VerifyCode.getPam("ReqConsume", "MG0001", fields);

        String packet = PayConst.StripConsumeConst.packet(request);
        JSONObject read = new JSONObject(new ResolvePacket8583().resovePacket(packet, true));

        assertEquals(packet.length() / 2 - 2, read.getInt("length"));
        assertEquals("0200", read.getString("messagetype"));
        assertEquals("6200000000000000018", read.getString("2"));
        assertEquals("000000001250", read.getString("4"));
        assertEquals("000123", read.getString("11"));
        assertEquals("052", read.getString("22"));
        assertEquals("6200000000000000018D3012201", read.getString("35"));
        assertEquals("123456789012345", read.getString("42"));
        assertEquals("CNB1PayPOS#", read.getString("48"));
        assertEquals("9F02060000000012509F2701", read.getString("55"));
        assertEquals("2200000100000050", read.getString("60"));
        assertEquals("0102030405060708", read.getString("64"));

        // The MAC covers message type to field 63: no length, TPDU, header, nor the MAC itself.
        String macData = PayConst.StripConsumeConst.getMacData(request);
        assertTrue(macData.startsWith("0200"));
        assertEquals(packet.substring(26, packet.length() - 16), macData);
    }
}
