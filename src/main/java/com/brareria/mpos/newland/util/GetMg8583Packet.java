/*
 * Serialises one 8583 request. The constructor sorts the fields, keeps their numbers, and derives
 * the message type bytes and the bitmap. packet() then writes the header, type, bitmap and each
 * field body in that order, with each body encoded by its FeildInfoContent entry. The finished
 * array is prefixed with its own length. Constants.getMacData builds one from parsed JSON.
 */
package com.brareria.mpos.newland.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetMg8583Packet extends Mg8583PackageRQ{
    private String bitmap;
    private byte[] messageType;
    private List<BitmapVO> lists;
    /**
     * Field numbers in ascending order; index i pairs with lists.get(i), which packet() relies on
     * to match each encoding to its value.
     */
    private int[] arr;

    public GetMg8583Packet(String type, List<BitmapVO> lists) {

        this.lists = lists;
        // Sorts the caller's list in place so bodies go out in the same ascending order as the
        // bitmap bits. A field listed twice sets one bit but is written twice.
        Collections.sort(lists, new Comparator<BitmapVO>() {
            public int compare(BitmapVO o1, BitmapVO o2) {
                return o1.getFeildName() - o2.getFeildName();
            }
        });

        arr = new int[this.lists.size()];
        for (int i = 0; i < this.lists.size(); i++) {
            arr[i] = lists.get(i).getFeildName();
        }
        System.out.println(Arrays.toString(arr));
        // A name such as "ReqConsume" maps to "0200", packed as 4 BCD digits (2 bytes).
        messageType = Packet8583Util.str2RightBcd(MessageType.maps.get(type), 4);
        // getBitmap gives 64 '0'/'1' characters, turned here into 16 hex characters (8 bytes).
        bitmap = Packet8583Util.binaryTohexString(getBitmap(arr));
    }

    public byte[] packet() {

        // TPDU (5 bytes), head (6), type (2) and bitmap (8) give 21 bytes before the first field.
        byte[] packets = Packet8583Util.appendByte(Packet8583Util.appendByte(Packet8583Util.appendByte(tpdu, head), messageType), Packet8583Util.hexStringToByte(bitmap));
        for (int i = 0; i < arr.length; i++) {
            Map<String, Integer> info8583 = FeildInfoContent.map.get(arr[i]);
            if (info8583.get("fixed") == 0) { //定长
                // A fixed BCD body is datalength*2 digits, e.g. 12 digits for field 4.
                if (info8583.get("dataType") == 0) { //BCD码
                    if (info8583.containsKey("supplement")
                            && info8583.get("supplement") == 1) {
                        packets = Packet8583Util
                                .appendByte(
                                        packets,
                                        Packet8583Util
                                                .str2RightBcd(
                                                        lists.get(i).getValue(),
                                                        info8583.get("datalength") * 2));

                    } else {
                        packets = Packet8583Util
                                .appendByte(
                                        packets,
                                        Packet8583Util
                                                .str2leftBcd(
                                                        lists.get(i).getValue(),
                                                        info8583.get("datalength") * 2));

                    }
                }
                if (1 == info8583.get("dataType")) {
                    packets = Packet8583Util.appendByte(packets, lists.get(i)
                            .getValue().getBytes());

                }
                if (2 == info8583.get("dataType")) {
                    packets = Packet8583Util.appendByte(packets, Packet8583Util
                            .hexStringToByte(lists.get(i).getValue()));
                }
            } else { //变长，先写入长度前缀
                // Prefix digits: a datalengehsize of 1 gives 2 digits, and 2 gives 4.
                int value = info8583.get("datalengehsize") * 2;
                int intSize = lists.get(i).getValue().length();
                System.out.println(intSize);
                if (info8583.get("dataType") == 0) {

                    // For BCD the prefix counts digits. An odd count such as 3 is rounded to 4
                    // body digits so the body fills whole bytes.
                    packets = Packet8583Util.appendByte(packets, Packet8583Util.str2RightBcd(intSize + "", value));

                    if (info8583.containsKey("supplement")
                            && info8583.get("supplement") == 1) {
                        packets = Packet8583Util.appendByte(packets, Packet8583Util
                                .str2RightBcd(lists.get(i).getValue(), (intSize % 2) == 0 ? intSize : (intSize + 1)));
                    } else {
                        packets = Packet8583Util.appendByte(packets, Packet8583Util
                                .str2leftBcd(lists.get(i).getValue(), (intSize % 2) == 0 ? intSize : (intSize + 1)));
                    }
                }
                if (1 == info8583.get("dataType")) {
                    packets = Packet8583Util.appendByte(packets, Packet8583Util.str2RightBcd(intSize + "", value));

                    packets = Packet8583Util.appendByte(packets, lists.get(i)
                            .getValue().getBytes());
                }
                // The value is hex text, so the prefix is its byte count: 20 characters give 10.
                if (2 == info8583.get("dataType")) {
                    packets = Packet8583Util.appendByte(packets, Packet8583Util
                            .str2RightBcd((intSize / 2 + ""), value));
                    packets = Packet8583Util.appendByte(packets, Packet8583Util
                            .hexStringToByte(lists.get(i).getValue()));
                }
            }

        }

        // Prepended last because it counts every byte after it. The count goes in as hex digits
        // into a 4-digit field, so 100 bytes gives the digits 64.
        packets = Packet8583Util.appendByte(Packet8583Util.str2RightBcd(Integer.toHexString(packets.length), 4), packets);
        return packets;
    }

}
