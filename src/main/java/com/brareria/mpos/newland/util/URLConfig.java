/*
 * Static address constants for remote gateways, image upload and a POS router; SUB_URL alone is
 * not final, so it can be reassigned at runtime.
 */
package com.brareria.mpos.newland.util;

public class URLConfig {
	/**
	 * 公共域名专为第三方接入
	 */
	public static String SUB_URL = "https://test.paygate.example:7373/openapi/rest";
	/**
	 * BBO公共域名
	 */
	public static final String API_URL = "https://gw.paygate.example:7373/openapi/rest";
	/**
	 * 线上图片 url
	 */
	public static final String UP_IMG_URL = "http://app.paygate.example/"
			+ "masgetweb/base/fileUpload.do";

	/**
	 * 线上图片 url
	 */
	public static final String PDA_UP_IMG_URL = "http://app.paygate.example/"
			+ "masgetweb/base/pdaFileUpload.do";

	public static final String BASE_POSROUTER_URL = "http://test.paygate.example:7086/posrouter/";
}
