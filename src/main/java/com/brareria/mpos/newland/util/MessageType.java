/*
 * Message type codes for 8583 requests, with maps turning a name into its four-digit code for
 * GetMg8583Packet. ReqSign, RIDLoad and LoadEnd share 0800, and ReqConsume exists only as a map
 * entry.
 */
package com.brareria.mpos.newland.util;

import java.util.HashMap;
import java.util.Map;

public class MessageType {
    public static final String ReqSign = "0800";
    public static final String ResSign = "0810";
    public static final String Correct = "0400";
    public static final String RID = "0820";
    public static final String RIDLoad = "0800";
    public static final String LoadEnd = "0800";
    public static Map<String, String> maps = new HashMap<String, String>();
    static {
        maps.put("ReqSign", ReqSign);
        maps.put("ResSign", ResSign);
        maps.put("ReqConsume", "0200");
        maps.put("Correct", Correct);
        maps.put("RID", RID);
        maps.put("RIDLoad", RIDLoad);
        maps.put("LoadEnd", LoadEnd);
    }
}
