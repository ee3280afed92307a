/*
 * Application class that keeps a static instance of itself and gives the rest of the app static
 * access to its state. On startup it sets the crash handler, the speech module and both payment
 * modules. Its getters and setters all use one private SharedPreferences file. Login values
 * written there are rebuilt lazily into fields after a process restart. It also holds screen size,
 * the current scan screen's handler and a main-thread Handler, so toasts can be requested from any
 * thread. Static helpers need onCreate to have set the instance first.
 */
package com.bridanex.ztfbos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brareria.mpos.newland.NewlandApp;
import com.brareria.mpos.newland.util.Constants;
import com.brareria.pay.common.PayApp;
import com.bridanex.ztfbos.base.BaseApplication;
import com.bridanex.ztfbos.bean.TimeBean;
import com.bridanex.ztfbos.bean.UserInfo;
import com.iflytek.cloud.SpeechUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends BaseApplication {

    /** 改单界面的请求码和异步查询的消息码 */
    public static final int CODE_SMS = 0x101;
    public static final int CODE_PRODUCT = 0x102;
    public static final int CODE_GET_GOODS = 0x103;
    public static final int GET_FAHUO_ISZDDH = 0x201;
    public static final int GET_SHOUHUO_ISZDDH = 0x202;
    public static final int GET_LINE_DEFAULT = 0x203;
    /** 路由查询的客户编码（改单界面查路由时带上），没有设置时为空 */
    public static String baseClientCode = "";

    /**
     * Name of the single preferences file that every property getter and setter here reads and
     * writes, so all keys share one namespace.
     */
    private static final String APP_CONFIG = "app_config";

    /**
     * Set in onCreate; every static helper dereferences it, so they can only be called after
     * Application.onCreate has run.
     */
    private static AppContext instance;
    /**
     * Bound to the main looper when the class loads, which lets show() post from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * In-memory copy of the "LoginUserID" property; null until set or first read.
     */
    private String userId;
    /**
     * Built from the preferences on demand by getUserInfo when null.
     */
    private UserInfo userInfo;
    private int screenWidth;
    private int screenHeight;
    /** 当前扫描界面的UI消息处理器，没有时为null */
    private Handler handlerUI;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other initialisation so anything reached through getInstance()
        // during those calls already sees this object.
        instance = this;
        // 全局异常处理：提示、写日志、发邮件后退出
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
        //初始化科大讯飞（原在 ui/MainActivity）
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        // 支付模块：刷卡支付用的应用标识（PayLogic 无 appId 时不生成支付订单）
        PayApp.getInstance().init(this, Constants.APP_ID, "", Constants.DEFAULT_APPKEY);
        // Both payment modules get the same app id and default key.
        NewlandApp.getInstance().init(this, Constants.APP_ID, "", Constants.DEFAULT_APPKEY);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return instance.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
    }

    // ---------- 配置 ----------

    /** 读取配置，没有时返回null */
    public String getProperty(String key) {
        // A null default lets callers tell an unset key apart from an empty value.
        return preferences().getString(key, null);
    }

    public void setProperty(String key, String value) {
        // apply() writes to disk in the background; reads in this process see the new value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean get(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void set(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    // ---------- 登录用户 ----------

    /** 保存登录返回的用户ID */
    public void setUserId(String userId) {
        this.userId = userId;
        // Field and preference are updated together, so getUserId_2 returns the same id after a
        // restart.
        setProperty("LoginUserID", userId);
    }

    /** 登录返回的用户ID（进程重启后从配置读取） */
    public String getUserId_2() {
        // The preference is read only while the field is null; if it was never saved, the field
        // stays null and is re-read on each call.
        if (userId == null) {
            userId = getProperty("LoginUserID");
        }
        return userId;
    }

    /** 用登录时保存的用户和网点配置生成当前用户 */
    public void setUserInfo() {
        // A fresh object replaces the old one, and any key not saved gives a null field. Call this
        // again after login values change.
        UserInfo user = new UserInfo();
        user.setUserID(getProperty("UserID"));
        user.setUserName(getProperty("UserName"));
        user.setStationID(getProperty("StationID"));
        user.setStationName(getProperty("StationName"));
        user.setStationType(getProperty("StationType"));
        user.setStationPropertyName(getProperty("StationPropertyName"));
        user.setAuditUserID(getProperty("AuditUserID"));
        user.setPhone(getProperty("Phone"));
        userInfo = user;
    }

    /** 当前登录用户（进程重启后从配置重新生成） */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            setUserInfo();
        }
        return userInfo;
    }

    /**
     * 以登录时保存的服务器时间（time_login，yyyy-MM-dd HH:mm:ss）和手机开机计时（ms_login）生成时间对象，
     * 之后用开机计时推算服务器时间。
     */
    public void setTimeBean() {
        TimeBean bean = TimeBean.getInstance();
        String msLogin = getProperty("ms_login");
        // A missing ms_login gives 0.
        bean.setLoginTimePhone(msLogin == null ? 0 : Long.parseLong(msLogin));
        try {
            // getTime() gives epoch milliseconds. parse(null) throws NullPointerException, so a
            // missing time_login also falls into the catch below.
            bean.setLoginTimeServer(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(getProperty("time_login")).getTime());
        } catch (ParseException | NullPointerException e) {
            // 服务器时间无法解析时用手机时间
            bean.setLoginTimeServer(System.currentTimeMillis());
        }
    }

    public TimeBean getTimeBean() {
        return TimeBean.getInstance();
    }

    // ---------- 设备和版本 ----------

    public PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra package details.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // In the fallback object only versionName is set; every other field keeps its default.
            PackageInfo info = new PackageInfo();
            info.versionName = "1.0";
            return info;
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Width and height stay 0 until a screen sets them.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** 服务器下发的上传图片大小上限（KB），无效值时不改 */
    public void setImageCompressKb(String kb) {
        // For example " 300 " is trimmed and stored as 300, while null or "abc" is ignored and the
        // previous value is kept.
        try {
            set("ImageCompressKb", Integer.parseInt(kb.trim()));
        } catch (NumberFormatException | NullPointerException ignored) {
        }
    }

    public Handler getHandlerUI() {
        return handlerUI;
    }

    public void setHandlerUI(Handler handlerUI) {
        // Passing null clears it.
        this.handlerUI = handlerUI;
    }

    // ---------- 提示 ----------

    public static void showToast(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showToast(int message) {
        // The resource id is turned into text through the application context.
        show(instance.getString(message), Toast.LENGTH_LONG);
    }

    public static void showToastShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int message) {
        show(instance.getString(message), Toast.LENGTH_SHORT);
    }

    /** 任何线程都可调用，在主线程显示；空消息不显示 */
    private static void show(final String message, final int duration) {
        // Null or empty messages are dropped before anything is posted.
        if (message == null || message.isEmpty()) {
            return;
        }
        // The toast is always posted, so even a call on the main thread shows it on a later loop
        // pass.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not depend on any activity
                // still being alive.
                Toast.makeText(instance, message, duration).show();
            }
        });
    }
}
