/*
 * Decodes a hex-encoded, bitmap-addressed message into a JSON string of its parts. resovePacket
 * peels fixed-width prefixes off the front of the text one after another, then reads the bitmap to
 * learn which fields are present. It walks those field numbers in the order
 * Mg8583PackageRQ.analyzeBitmap returns them, looks up each field's layout in
 * FeildInfoContent.map, and cuts that field's hex off the front of what remains. Each part is
 * added to a Gson JsonObject and also printed to standard output.
 */
package com.brareria.mpos.newland.util;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * 
 * @类名： ResolvePacket8583
 */
public class ResolvePacket8583 {
	/*
	 * 位图长度
	 */
	private int length = 8;

	/**
	 * Every slice assumes two hex characters per byte. Too-short input, a field number with no
	 * layout, a layout missing a key that is read, or a bad number all throw inside the try. The
	 * length field is reassigned before it is read on every call.
	 */
	public String resovePacket(String t, boolean isAddLength)
			throws ResolvePacketException {
		String tmpBitMapMsg = t;
		JsonObject jsonMsg = new JsonObject();
		try {
			if (isAddLength) {// 如果有包头

				// The optional four-digit prefix is parsed as base 16, so "0040" becomes 64; it is
				// only recorded.
				String msghead = t.substring(0, 4);
				jsonMsg.addProperty("length", Integer.parseInt(msghead, 16));
				tmpBitMapMsg = t.substring(4);
			}
			jsonMsg.addProperty("", tmpBitMapMsg.substring(0,10));
			// After the first ten characters come a 12-character head and a 4-character message
			// type. Each substring drops what was just read, so every offset is relative to the
			// remaining text.
			String head = tmpBitMapMsg.substring(10);
			jsonMsg.addProperty("head", head.substring(0,12));
			String messagetype = head.substring(12);
			jsonMsg.addProperty("messagetype", messagetype.substring(0,4));
			String bitMapMsg = messagetype.substring(4);
			// Only the first bitmap byte is examined. If its binary form starts with 1, the bitmap
			// spans 16 bytes (32 hex characters); otherwise it spans 8 bytes (16 hex characters).
			String tmp = Packet8583Util.hexStringtobinary(bitMapMsg.substring(0,2));
			// 到底用16 还是8
			if (tmp.charAt(0) == '1') {
				length = 16;
			} else {
				length = 8;
			}
			String bitMap = bitMapMsg.substring(0, length * 2);
			jsonMsg.addProperty("bitmap", bitMapMsg.substring(0, length * 2));
			String bitMsg = bitMapMsg.substring(length * 2);
			Integer[] bitmapIndex = Mg8583PackageRQ.analyzeBitmap(bitMap);
			System.out.println(Arrays.toString(bitmapIndex));
			for (int j = 0; j < bitmapIndex.length; j++) {

				Map<String, Integer> map = FeildInfoContent.map
						.get(bitmapIndex[j]);
				// 定长
				if (map.get("fixed") == 0) {
					// 为字节类型
					if (map.get("dataType") == 0) {
						// 如果有补位标识 并且 属于前补位
						if (map.containsKey("issupplement")
								&& map.get("issupplement") == 0) {
							// 如果 补位不是1
							if (map.get("supplement") == 0) {

								// For a padded fixed byte field, datalength bytes give
								// datalength*2 characters, and one of them is padding. Supplement
								// 0 drops the last character and any other value drops the first,
								// so datalength 3 keeps 5 of 6 characters.
								System.out.println(bitmapIndex[j]
										+ ","
										+ bitMsg.substring(
												0,
												map.get("datalength")
														* 2 - 1));
								jsonMsg.addProperty(
										"" + bitmapIndex[j],
										bitMsg.substring(
												0,
												map.get("datalength")
														* 2 - 1));

							} else {
								System.out.println(bitmapIndex[j]
										+ ","
										+ bitMsg.substring(1,
												map.get("datalength")
														* 2));
								jsonMsg.addProperty(
										"" + bitmapIndex[j],
										bitMsg.substring(
												1,
												map.get("datalength")
														* 2));
							}

						} else {
							System.out.println(bitmapIndex[j]
									+ ","
									+ bitMsg.substring(
											0,
											map.get("datalength") * 2));
							jsonMsg.addProperty(
									"" + bitmapIndex[j],
									bitMsg.substring(0, map
											.get("datalength") * 2));
						}

					}
					// 字符
					if (1 == map.get("dataType")) {
						System.out.println(bitmapIndex[j] + ","
								+ Packet8583Util.HexToString(bitMsg.substring(0,
										map.get("datalength") * 2)));
						jsonMsg.addProperty(
								"" + bitmapIndex[j],
								Packet8583Util.HexToString(bitMsg.substring(0,
										map.get("datalength") * 2)));
					}
					// 压缩BCD类型
					if (2 == map.get("dataType")) {
						System.out.println(bitmapIndex[j]
								+ ","
								+ bitMsg.substring(
										0,
										map.get("datalength") * 2));
						jsonMsg.addProperty(
								"" + bitmapIndex[j],
								bitMsg.substring(0,
										map.get("datalength") * 2));
					}
					// A fixed field always consumes datalength*2 characters. A dataType outside 0
					// to 2 records nothing but is still skipped.
					bitMsg = bitMsg.substring(map.get("datalength")
							* 2);
					continue;
				} else {
					// The length prefix is datalengehsize*2 characters of decimal digits, so size
					// 1 with "19" gives reallength 19. For dataType 0 that count is in hex digits;
					// for types 1 and 2 it is in bytes.
					int reallength = Integer.parseInt(
							bitMsg.substring(0,
									map.get("datalengehsize") * 2),
							10);
					bitMsg = bitMsg.substring(map
							.get("datalengehsize") * 2);
					// 为字节类型
					if (map.get("dataType") == 0) {
						// 如果有补位标识 并且 属于前补位 长度是奇数
						if (map.containsKey("issupplement")
								&& map.get("issupplement") == 0
								&& reallength % 2 != 0) {
							// 如果 补位不是1
							if (map.get("supplement") == 0) {

								System.out.println(bitmapIndex[j] + ","
										+ bitMsg.substring(0, reallength));
								jsonMsg.addProperty("" + bitmapIndex[j],
										bitMsg.substring(0, reallength));

							} else {
								System.out.println(bitmapIndex[j] + ","
										+ bitMsg.substring(1, reallength + 1));
								jsonMsg.addProperty(
										"" + bitmapIndex[j],
										bitMsg.substring(1, reallength + 1));
							}
						} else {
							System.out.println(bitmapIndex[j] + ","
									+ bitMsg.substring(0, reallength));

							jsonMsg.addProperty("" + bitmapIndex[j],
									bitMsg.substring(0, reallength));

						}
						// 长度是偶数
						if (reallength % 2 == 0) {

							// Byte data fills whole bytes, so an odd length consumes one extra pad
							// character: reallength 19 consumes 20.
							bitMsg = bitMsg.substring(reallength);
						} else {
							bitMsg = bitMsg.substring(reallength + 1);
						}
					}
					// 是字符
					if (1 == map.get("dataType")) {
						System.out.println(bitmapIndex[j]
								+ ","
								+ Packet8583Util.HexToString(bitMsg.substring(0,
										reallength * 2)));
						jsonMsg.addProperty(
								"" + bitmapIndex[j],
								Packet8583Util.HexToString(bitMsg.substring(0,
										reallength * 2)));
						bitMsg = bitMsg.substring(reallength * 2);
					}
					// 压缩bcd 类型
					if (2 == map.get("dataType")) {
						System.out.println(bitmapIndex[j] + ","
								+ bitMsg.substring(0, reallength * 2));
						jsonMsg.addProperty("" + bitmapIndex[j],
								bitMsg.substring(0, reallength * 2));
						bitMsg = bitMsg.substring(reallength * 2);
					}
					continue;
				}
			}

			// Field values are keyed by their number as text; the prefixes use length, head,
			// messagetype and bitmap.
			return jsonMsg.toString();

		} catch (Exception e) {

			throw new ResolvePacketException("");
		}
	}

	public static void main(String[] args) throws ResolvePacketException {

		ResolvePacket8583 pack = new ResolvePacket8583();
		String msg = "";
		String msgString = pack.resovePacket(msg, true);
		System.out.println(msgString);
	}
}
