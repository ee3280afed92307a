/*
 * Static table that tells GetMg8583Packet.packet() how to encode each 8583 field number, keyed by
 * that number. Each entry is its own small map. dataType picks BCD, character or binary. fixed
 * chooses a fixed body or a variable body with a length prefix of datalengehsize*2 BCD digits.
 * datalength sizes the body of fixed BCD fields. The static initializer fills the table once, and
 * every packet built afterwards reads the same shared map.
 */
package com.brareria.mpos.newland.util;

import java.util.HashMap;
import java.util.Map;

public class FeildInfoContent {
	/**
	 * Each field a request carries needs an entry here; packet() reads the entry without a null
	 * check.
	 */
	public static Map<Integer, Map<String,Integer>> map=new HashMap<Integer, Map<String,Integer>>();
	static{
		// Field 2 is variable BCD with a 2-digit length prefix. Its datalength of 10 is not used
		// on the variable path, which sizes the body from the value itself.
		Map<String,Integer> temp=new HashMap<String,Integer>();
		//字段长度
		temp.put("datalength", 10);
		//定义变长字段长度位数(1==N:2,2==N:4)
		temp.put("datalengehsize",1);
		//0==BCD码，1==字符型，2==二进制数据
		temp.put("dataType", 0);
		//0：定长，1：变长
		temp.put("fixed", 1);
		//BCD补齐方式
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(2, temp);

		// A fresh map for each field is required; putting into the previous one would change the
		// settings already stored for the earlier field.
		temp=new HashMap<String,Integer>();
		// Fixed BCD: packet() passes datalength*2 as the digit count, so field 3 becomes 6 digits
		// in 3 bytes, and field 4 (datalength 6) becomes 12 digits.
		temp.put("datalength", 3);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(3, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 6);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(4, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 3);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(11, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 3);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(12, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(13, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(14, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(15, temp);

		// supplement 0 sends the body through str2leftBcd; only the value 1 would switch packet()
		// to str2RightBcd.
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(22, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(23, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 1);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(25, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 1);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(26, temp);

		// Variable BCD with a 1-byte prefix: a 6-digit value is written as the length 6 in 2
		// digits, then 6 digits of body.
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 6);
		temp.put("datalengehsize",1);
		temp.put("dataType", 0);
		temp.put("fixed", 1);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(32, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 19);
		temp.put("datalengehsize",1);
		temp.put("dataType", 0);
		temp.put("fixed", 1);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(35, temp);
		temp=new HashMap<String,Integer>();
		// A prefix size of 2 gives a 4-digit length, so a 37-digit value gets the prefix 0037 and
		// a body padded to 38 digits.
		temp.put("datalength", 52);
		temp.put("datalengehsize",2);
		temp.put("dataType", 0);
		temp.put("fixed", 1);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(36, temp);
		temp=new HashMap<String,Integer>();
		// Fixed character fields are written as the value's own bytes. packet() checks neither
		// datalength nor padding, so the value must already be 12 characters.
		temp.put("datalength", 12);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(37, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 6);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(38, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 2);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(39, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 8);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(41, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 15);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(42, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 255);
		temp.put("datalengehsize",2);
		temp.put("dataType", 1);
		temp.put("fixed", 1);
		map.put(47, temp);
		temp=new HashMap<String,Integer>();
		temp.put("datalength", 600);
		temp.put("datalengehsize",2);
		temp.put("dataType", 1);
		temp.put("fixed", 1);
		map.put(48, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 3);
		temp.put("dataType", 1);
		temp.put("fixed", 0);
		map.put(49, temp);

		temp=new HashMap<String,Integer>();
		// Fixed binary: the value is hex text, so 16 hex characters yield these 8 bytes.
		temp.put("datalength", 8);
		temp.put("dataType", 2);
		temp.put("fixed", 0);
		map.put(52, temp);

		temp=new HashMap<String,Integer>();
		// Fixed BCD of 8 bytes, so the value is packed as 16 digits.
		temp.put("datalength", 8);
		temp.put("dataType", 0);
		temp.put("fixed", 0);
		map.put(53, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 40);
		temp.put("datalengehsize",2);
		temp.put("dataType", 1);
		temp.put("fixed", 1);
		map.put(54, temp);

		temp=new HashMap<String,Integer>();
		// Variable binary: the prefix holds the byte count, half the hex text length, e.g. 40 hex
		// characters give 20.
		temp.put("datalength", 255);
		temp.put("datalengehsize",2);
		temp.put("dataType", 2);
		temp.put("fixed", 1);
		map.put(55, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 600);
		temp.put("datalengehsize",2);
		temp.put("dataType", 1);
		temp.put("fixed", 1);
		map.put(59, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 50);
		temp.put("datalengehsize",2);
		temp.put("dataType", 0);
		temp.put("fixed", 1);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(60, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 255);
		temp.put("datalengehsize",2);
		temp.put("dataType", 1);
		temp.put("fixed", 1);
		map.put(61, temp);

		temp=new HashMap<String,Integer>();
		temp.put("datalength", 40);
		temp.put("datalengehsize",2);
		temp.put("dataType", 0);
		temp.put("fixed", 1);
		temp.put("supplement", 0);
		temp.put("issupplement", 0);
		map.put(62, temp);

		temp=new HashMap<String,Integer>();
		// The 4-digit prefix leaves room for counts up to 9999.
		temp.put("datalength", 512);
		temp.put("datalengehsize",2);
		temp.put("dataType", 2);
		temp.put("fixed", 1);
		map.put(63, temp);
		temp=new HashMap<String,Integer>();
		// Eight binary bytes at the packet's end, matching the 8 trailing bytes that
		// Constants.getMacData cuts off the MAC input when field 64 is sent.
		temp.put("datalength", 8);
		temp.put("dataType", 2);
		temp.put("fixed", 0);
		map.put(64, temp);
	}

}
