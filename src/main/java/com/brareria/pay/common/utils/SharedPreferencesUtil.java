/*
 * Saves or removes one string under the key "data" in a private preferences file. The editor is
 * created once in the constructor and shared by both methods, and each change is committed
 * synchronously.
 */
package com.brareria.pay.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;
	public static final String APPLICATION_SHAREDPREFERNCES = "gome_sharedprefences";
	public SharedPreferencesUtil(Context context) {
		sharedPreferences = context.getSharedPreferences(APPLICATION_SHAREDPREFERNCES, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	//添加数据  
	public void saveData(String data){
		editor.putString("data", data);
		editor.commit(); //一定要提交哦~~~		
	}
	
	public void removeData(){
		editor.remove("data");
		editor.commit();
	}
	
}
