/*
 * Holds process-wide state in static fields: storage directory paths, a transaction amount, the
 * swipe result, raw result bytes, PIN-input and card-reader flags, and server and local version
 * numbers for an update. Loading the class runs onCreate once. onCreate picks directories under
 * /sdcard when external storage is mounted, or under internal /data/data otherwise, and creates
 * any that are missing. The instance getters and setters read and write the same static fields, so
 * every instance, including the one getInstance returns, sees the same values.
 */
package com.brareria.mpos.newland;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.newland.mtype.module.common.swiper.SwipResult;

import java.io.File;
import java.math.BigDecimal;

public class BrareriaApplicaction{
	private static BrareriaApplicaction instance;//单例类

	/**
	 * Set by onCreate from the external-storage state; setNLDPath replaces it only until onCreate
	 * runs again.
	 */
	private static String NLDPath;//软件升级路径
	private static int Ic_pinInput_flag =0;//IC卡密码输入
	private static int Open_card_reader_flag;//刷卡
	/**
	 * Null until setAmt is called.
	 */
	private static BigDecimal amt;//交易金额
	private static String NLDPathString="";//路径字符串
	private static byte[] result;//交易结果
	private static SwipResult SwipResult;//刷卡结果
	private static String NLDPath_Image;//图片路径
	public static int serverVersion;//更新时服务器版本
	public static int localVersion;//更新时当前版本
	private static String savePath;//存储路径
	private static String saveFileName = "brareria.apk";

	static {
		// Runs when the class initializes, before getInstance or any static getter can return, so
		// the three directories exist by first use.
		onCreate();
	}

	@SuppressLint("SdCardPath")
	public static void onCreate() {
		// The mounted check only picks the root; the three subdirectory names are the same in both
		// branches.
		if (ifSDCardExit()) {
			NLDPath = "/sdcard/data/data/com.brareria.wallet/update";
			NLDPath_Image = "/sdcard/data/data/com.brareria.wallet/image";
			savePath = "/sdcard/data/data/com.brareria.wallet/save";
		}else {
			NLDPath = "/data/data/com.brareria.wallet/update";
			NLDPath_Image = "/data/data/com.brareria.wallet/image";
			savePath = "/data/data/com.brareria.wallet/save";
		}
		
		// Each directory, with any missing parents, is created only if it is absent.
		File photo = new File(NLDPath);
		if (!photo.exists()) {
			photo.mkdirs();
		}
		File image = new File(NLDPath_Image);
		if (!image.exists()) {
			image.mkdirs();
		}
		File save = new File(savePath);
		if (!save.exists()) {
			save.mkdirs();
		}
	}
	
	/**
	 * Creates the instance lazily on first call. All state is static, so the instance only gives
	 * access to the non-static accessors.
	 */
	public static BrareriaApplicaction getInstance(){
		if (instance==null){
			instance = new BrareriaApplicaction();
		}
		return instance;
	}
	
	/** 
	  * Check whether SDCard is availble 
	  * @return boolean  true for exist 
	  */  
	public static boolean ifSDCardExit() {  
	    // True only when the state equals MEDIA_MOUNTED; a read-only mount reports
	    // MEDIA_MOUNTED_READ_ONLY and counts as no card.
	    boolean sdCardExist = Environment.getExternalStorageState()  
	            .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
	    if(sdCardExist) {  
	       return true;
	    }else {
	       return false;  
	    }
	}

	 public String getNLDPath() {
		return NLDPath;
	}
	public void setNLDPath(String path) {
		NLDPath = path;
	}
	public String getNLDPathString() {
		return NLDPathString;
	}
	public void setNLDPathString(String string) {
		NLDPathString = string;
	}
	public SwipResult getSwipResult() {
		return SwipResult;
	}
	public void setSwipResult(SwipResult swipResult) {
		SwipResult = swipResult;
	}
	public int getIc_pinInput_flag() {
		return Ic_pinInput_flag;
	}
	public void setIc_pinInput_flag(int ic_pinInput_flag) {
		Ic_pinInput_flag = ic_pinInput_flag;
	}

	public int getOpen_card_reader_flag() {
		return Open_card_reader_flag;
	}
	public void setOpen_card_reader_flag(int open_card_reader_flag) {
		Open_card_reader_flag = open_card_reader_flag;
	}
	public BigDecimal getAmt() {
		return amt;
	}
	public void setAmt(BigDecimal amt) {
		// this.amt names the static field, so the new amount is seen through every instance.
		this.amt = amt;
	}
	public byte[] getResult() {
		return result;
	}
	public void setResult(byte[] result) {
		this.result = result;
	}

	public String getNLDPath_Image() {
		return NLDPath_Image;
	}
	public void setNLDPath_Image(String nLDPath_Image) {
		NLDPath_Image = nLDPath_Image;
	}
	public static String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public static String getSaveFileName() {
		return saveFileName;
	}
	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public static int getLocalVersion() {
		return localVersion;
	}

	public static void setLocalVersion(int localVersion) {
		BrareriaApplicaction.localVersion = localVersion;
	}

	public static int getServerVersion() {
		return serverVersion;
	}

	public static void setServerVersion(int serverVersion) {
		BrareriaApplicaction.serverVersion = serverVersion;
	}


}
