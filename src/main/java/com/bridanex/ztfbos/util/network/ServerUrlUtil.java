/*
 * Holds the base addresses for the main API, the order API and the upload host. They are chosen
 * once, when the class is initialised, from the API_SWITCH_KEY property of AppContext. The getters
 * return the current field values, so callers see whatever the static block, or a later direct
 * write to the public fields, left there.
 */
package com.bridanex.ztfbos.util.network;

import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;

/**
 * 服务器地址工具类
 */
public class ServerUrlUtil {

	/**
	 * 真正请求的IP地址
	 **/
	public static String API = "http://pda.server.example:8011";

	/**
	 * 真正请求的下单IP地址
	 **/
	public static String ORDER_API = "http://work.server.example:8014";
	
	/**
	 * 纯开发测试使用的服务器地址
	 */
	public static String url = "";
	
	/***
	 * 根据需求，配置服务器地址，需要预发布或测试等
	 */
	public static String urlUp = "http://file.server.example:8009";

	/**
	 * Property key whose value selects the server group in the static block below.
	 */
	public static final String API_SWITCH_KEY = "API_SWITCH_KEY";
	//预发布服务器-1
	public static final String API_TEST1_TYPE = "1";
	public static final String API_ONLINE_TYPE = "";

	public static final String API_TEST3_TYPE = "3";
	public static final String API_OTHER_TYPE_INPUT = "999999998";
	public static final String API_TEST4_TYPE = "4";
	static{
		// Runs once at class initialisation, so AppContext.getInstance() must already be usable at
		// that point. Afterwards the fields keep this choice unless they are written directly. The
		// values "1", "3" and "4" each pick their own API host, and any other non-empty value
		// falls to the last branch.
		if(!TextUtils.isEmpty(AppContext.getInstance().getProperty(API_SWITCH_KEY)) && AppContext.getInstance().getProperty(API_SWITCH_KEY) != API_ONLINE_TYPE){
			if(AppContext.getInstance().getProperty(API_SWITCH_KEY).equals(API_TEST1_TYPE)){//预发布服务器
				API = "http://203.0.113.1:8011"; // 预发布服务器
				urlUp = "http://ysj.server.example:8014";
				ORDER_API = "http://203.0.113.2:8014";
			}else if(AppContext.getInstance().getProperty(API_SWITCH_KEY).equals(API_TEST3_TYPE)){
				API = "http://203.0.113.3:8011";//测试服务器，第三套环境（属于临时）
				urlUp = "http://ysj.server.example:8014";
				ORDER_API = "http://203.0.113.2:8014";
			}else if(AppContext.getInstance().getProperty(API_SWITCH_KEY).equals(API_TEST4_TYPE)){
				API = "http://192.168.11.155:7322";//测试服务器
				urlUp = "http://ysj.server.example:8014";
				ORDER_API = "http://203.0.113.2:8014";
			}else{
				API = "http://fbtest.server.example:5011";//测试服务器
				urlUp = "http://ysj.server.example:8014";
				ORDER_API = "http://203.0.113.2:8014";
			}
		}else{
			// In this branch urlUp keeps its field initialiser, while API and ORDER_API are set to
			// the production hosts.
			API = "http://pda.server.example:8011";//正式服务器
			ORDER_API = "http://work.server.example:8014";
		} 
	}
	
	
	/**
	 * 是否是测试服务器
	 */
	public static boolean isTestServer(){
		return TextUtils.isEmpty(AppContext.getInstance().getProperty(API_SWITCH_KEY))
				|| AppContext.getInstance().getProperty(API_SWITCH_KEY).equals(API_ONLINE_TYPE);
	}

	/**
	 * 获取服务器入口
	 */
	public static String getRandServer(){

		// Returns the field as it stands; no choice among servers is made here.
		return API;
	}

	public static String getOrderSendServer(){

		return ORDER_API;

	}
}
