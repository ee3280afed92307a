/*
 * Shared result constants and a JSON helper: getJSONResult serializes a map through one static
 * Gson instance, and the status and card-type strings give callers common values.
 */
package com.brareria.mpos.newland.util;

import com.google.gson.Gson;

import java.util.Map;

public class ResultData {
	public static Gson gson=new Gson();
	public static final String PIN_kEY="";
	public static final String MAC_kEY="";
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	/**
	 * 
	 * @方法名：getJSONResult
	 * @param map
	 * @返回值：String
	 */
	public static String getJSONResult(Map<String ,Object> map){
		return gson.toJson(map);
	}
	public static final String SWIPCARD="swipcard";
	public static final String NFCCARD="nfccard";
	public static final String ICCARD="iccard";
	
}
