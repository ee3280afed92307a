/*
 * Shows the login form, restores the saved user name and password from the private preferences
 * file, and can submit a login at once when automatic login was saved. A login click hashes the
 * password and posts it with the push client id. A good reply stores the session fields in
 * AppContext, saves the checkbox choices and starts a version check. It also asks for missing
 * permissions, runs DownInfoTask with a handler and opens MainActivity when that handler gets a
 * message. A long press on the logo asks for a fixed word before it opens SwitchApiActivity.
 */
package com.bridanex.ztfbos.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.ServiceUpdate;
import com.bridanex.ztfbos.SwitchApiActivity;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.main.MainActivity;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.out.OutFirstDao;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.FileUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.MD5Util;
import com.bridanex.ztfbos.util.PermissionUtils;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.business.ClearHistoryTask;
import com.bridanex.ztfbos.util.business.DownInfoTask;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.InputPopuWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the listener for the login button and for dialog buttons. It relies on
 * BaseActivity to call initView before initData, so the views and preferences exist before the
 * handler and update service are set up.
 */
public class LoginActivity extends BaseActivity implements DialogInterface.OnClickListener {

    private static final String TAG = "LoginActivity";
    private EditText        et_username, et_password;
    private CheckBox        automaticLogin;
    private CheckBox        rememberPassword;
    /**
     * Preference file name, plus the keys it holds: the last user name, the stored password and
     * the two checkbox states.
     */
    public static final String USERINFO = "userInfo";//登陆名字密码保存地址
    public static final String USER_NAME = "USER_NAME";//记录上一次用户名的id
    public static final String PASSWORD = "PASSWORD";//记住密码id
    public static final String REMEMBERPASSWORD = "REMEMBERPASSWORD";
    public static final String AUTOMATICLOGIN = "AUTOMATICLOGIN";
    private SharedPreferences sp;

    /**
     * Request code passed to PermissionsActivity and checked again in onActivityResult.
     */
    final int REQUEST_CODE = 0;

    /**
     * Raw text from the form as of the last login click; handleLoginResult saves this unhashed
     * password, so a later automatic login can hash it again in onClick.
     */
    String strUserName;
    String strPassword;
    String strUrl;
    String strUrlIOS;
    Handler handler;
    ImageView log_img;
    InputPopuWindow inputPopuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes this copy when it was brought to the front or other activities are already on
        // the stack, so it does not sit over a running session. The push SDK is still initialised
        // in either case.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || AppManager.getAppManager().getAtyStackCount() > 1) {
            this.finish();
        }
        PushManager.getInstance().initialize(this);
    }

    @Override
    public String getPermissionsId() {
        // An empty id, which BaseActivity is given for this screen.
        return "";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_login);
        HideTitle();

        // Called only for its side effect of creating the database helper for this context; the
        // result is discarded.
        DBUtil.getInstance(this);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        automaticLogin = findViewById(R.id.automaticLogin);
        rememberPassword = findViewById(R.id.rememberPassword);
        // Ticking automatic login also ticks remember password, because an automatic login needs
        // the stored password. Unticking it leaves remember password as it is.
        automaticLogin.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                rememberPassword.setChecked(true);
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(this);

        sp = getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        String tmpName = sp.getString(USER_NAME, "");
        et_username.setText(tmpName);
        boolean auto = sp.getBoolean(AUTOMATICLOGIN, false);
        boolean remember = sp.getBoolean(REMEMBERPASSWORD, false);
        automaticLogin.setChecked(auto);
        // With automatic login saved, the stored password is filled in and the button is clicked
        // in code, so login starts during initView without user input.
        if (auto) {
            et_password.setText(sp.getString(PASSWORD, ""));
            rememberPassword.setChecked(true);
            findViewById(R.id.btn_login).performClick();
        } else {
            rememberPassword.setChecked(remember);
            if (remember) {
                et_password.setText(sp.getString(PASSWORD, ""));
            }
        }

        // Waits 500 ms so the layout is ready, then puts focus and the soft keyboard on the first
        // empty field.
        new Handler().postDelayed(()->handleFocus(),500);

        inputPopuWindow = new InputPopuWindow(this);
        inputPopuWindow.setOnClick(new InputPopuWindow.InputOnClick() {
            @Override
            public void confirm(String text) {
                // The typed text is lower-cased before the compare, so any mix of upper and lower
                // case is accepted.
                if ("fbky".equals(text.toLowerCase())){
                    inputPopuWindow.dismiss();
                    Intent intent = new Intent(LoginActivity.this,SwitchApiActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtils.showToastByTime(LoginActivity.this,"密码错误");
                }
            }

            @Override
            public void back() {
                inputPopuWindow.dismiss();
            }
        });

        log_img = (ImageView) findViewById(R.id.log_img);
        log_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                inputPopuWindow.showPopupWindow();
               return true;
            }
        });
    }

    /**
     * Checks the user name first, so only one field gets focus; when both fields hold text nothing
     * changes.
     */
    private void handleFocus() {
        if (StringUtils.isBlank(et_username.getText().toString())) {
            et_username.requestFocus();
            TDevice.showSoftKeyboard(et_username);
        } else if (StringUtils.isBlank(et_password.getText().toString())) {
            et_password.requestFocus();
            TDevice.showSoftKeyboard(et_password);
        }
    }

    @Override
    public void initData() {
        // Any message reaching this handler closes the wait dialog, opens MainActivity with strUrl
        // and strUrlIOS as extras and finishes the current activity. The message content is not
        // read.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideWaitDialog();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("url", strUrl);
                intent.putExtra("url_ios", strUrlIOS);
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            }
        };

        // Starts the update service on every launch; a failure to start is only logged and does
        // not stop the login screen.
        Intent intent = new Intent(this, ServiceUpdate.class);
        try {
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Clears the cached permissions before each attempt, so rights from an earlier user
            // are not reused.
            PermissionUtils.clearPermissionCache();
            TDevice.hideSoftKeyboard(et_username);
            TDevice.hideSoftKeyboard(et_password);

            strUserName = et_username.getText().toString();
            strPassword = et_password.getText().toString();
            // The server receives the lower-case MD5 hex of the password, never the typed text.
            login(strUserName, MD5Util.MD5(strPassword).toLowerCase());
        }
    }

    private void login(String strUserName, String strPassword) {
        // prepareForLogin returns true when a field is empty, and the request is then skipped.
        boolean b = prepareForLogin();
        if (b) return;
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("UserID", strUserName);
            obj.put("Password", strPassword);
            // Sends the push client id so the server can link this device to the user; the same
            // value is written to the log.
            obj.put("AndroiddeviceToken", PushManager.getInstance().getClientid(this));
            LogUtil.e("AndroiddeviceToken---"+PushManager.getInstance().getClientid(this));
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On reply, the wait dialog is closed, the result is parsed, and then a file is deleted
        // through FileUtil, whatever the result was.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                handleLoginResult(response);
                FileUtil.deleteSingleFile(LoginActivity.this);
            }
        };
        showWaitDialog();
        // getRandServer picks the base address; the path is added to it.
        String url = ServerUrlUtil.getRandServer() + "/App_LoginApp_server/LoginApp";
        HttpUtil.post(url, json, stringCallback);
    }

    /**
     * 解析登陆结果
     */
    private void handleLoginResult(String response) {
        // An empty reply counts as a network failure; the toast appears only when TDevice.ping
        // succeeds, otherwise it returns silently. A reply not starting with "{" is treated as a
        // server error.
        if (response.length() == 0) {
            if (TDevice.ping()) {
                AppContext.showToastShort("登陆失败，无法连接服务器！");
            }
            return;
        } else if (!response.startsWith("{")) {
            AppContext.showToastShort(getString(R.string.serverError));
            return;
        }
        int status;
        String userID, operTime;
        try {
            JSONObject obj = new JSONObject(response);
            // Status comes as a string and is parsed to an int. A missing Status, UserID or
            // OperTime key ends in the server-error toast. A non-numeric Status throws
            // NumberFormatException, which is not caught here.
            status = Integer.parseInt(obj.getString("Status"));
            userID = obj.getString("UserID");
            operTime = obj.getString("OperTime");
        } catch (JSONException e) {
            AppContext.showToastShort(getString(R.string.serverError));
            e.printStackTrace();
            return;
        }

        // Status 0 means success. Values 1 to 4 map to the error toasts below, and any other value
        // does nothing.
        if (status == 0) {
            FileUtil.deleteCameraPic();//重新登录时删除本地所有图片
            OutFirstDao.getInstance().deleteUploadStatus();
            AppContext.getInstance().setUserId(userID);
            AppContext.getInstance().setProperty("time_login", operTime);
            //服务器时间
            AppContext.getInstance().setProperty("ms_login",""+SystemClock.elapsedRealtime());
            //生成时间对象  服务器时间对象
            AppContext.getInstance().setTimeBean();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(USER_NAME, strUserName);

            // The password is kept when either box is ticked and removed otherwise, so unticking
            // both clears the stored password.
            if (rememberPassword.isChecked() || automaticLogin.isChecked()) {
                editor.putString(PASSWORD, strPassword);
            } else {
                editor.remove(PASSWORD);
            }

            if (rememberPassword.isChecked()) {
                editor.putBoolean(REMEMBERPASSWORD, true);
            } else {
                editor.putBoolean(REMEMBERPASSWORD, false);
            }

            if (automaticLogin.isChecked()) {
                editor.putBoolean(AUTOMATICLOGIN, true);
            } else {
                editor.putBoolean(AUTOMATICLOGIN, false);
            }
            editor.apply();

            // Parses the whole reply again as a flat key/value map. A key that is absent stores
            // null for most fields, while AuditUserID goes through MapUtils.getMapValue.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
            AppContext.getInstance().setProperty("AuditUserID", MapUtils.getMapValue(map, "AuditUserID"));
            AppContext.getInstance().setProperty("UserID", map.get("UserID"));
            AppContext.getInstance().setProperty("UserName", map.get("UserName"));
            AppContext.getInstance().setProperty("StationID", map.get("StationID"));
            AppContext.getInstance().setProperty("StationName", map.get("StationName"));
            AppContext.getInstance().setProperty("StationPropertyName", map.get("StationPropertyName"));
            AppContext.getInstance().setProperty("StationType", map.get("StationType"));
            AppContext.getInstance().setProperty("ParentName", map.get("ParentName"));
            AppContext.getInstance().setProperty("ParentCode", map.get("ParentCode"));
            // UpTime is given a fixed start date only on the first login; later logins keep the
            // saved value.
            if (AppContext.getInstance().getProperty("UpTime") == null) {
                AppContext.getInstance().setProperty("UpTime", "2003-01-01 00:00:00");
            }
            AppContext.getInstance().setProperty("PDAFunctionS", map.get("PDAFunctionS"));
            AppContext.getInstance().setProperty("Phone", map.get("Phone"));
            AppContext.getInstance().setUserInfo();
            AppContext.getInstance().setProperty("AdminStreet", map.get("AdminStreet"));
            AppContext.getInstance().setProperty("IfVirtualNumber", map.get("IfVirtualNumber"));
            AppContext.getInstance().setProperty("Province", map.get("Province"));
            AppContext.getInstance().setProperty("ProvinceID", map.get("ProvinceID"));
            AppContext.getInstance().setProperty("CityID", map.get("CityID"));
            AppContext.getInstance().setProperty("City", map.get("City"));
            AppContext.getInstance().setProperty("CountyID", map.get("CountyID"));
            AppContext.getInstance().setProperty("County", map.get("County"));
            AppContext.getInstance().setProperty("AdminStreet", map.get("AdminStreet"));
            AppContext.getInstance().setProperty("IfJoin", map.get("IfJoin"));
            AppContext.getInstance().setProperty("StationCityID", map.get("StationCityID"));
            AppContext.getInstance().setProperty("StationCity", map.get("StationCity"));
            AppContext.getInstance().setProperty("TelPhoneCD", map.get("TelPhoneCD"));
            // Starts permission handling and data download before the version check below is sent,
            // so both requests run at the same time.
            startMainAty();

            // 升级检查
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                obj.put("AppName", "ZTKY");
                obj.put("Version", TDevice.getVersionCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringCallback stringCallback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    afterCheckVersion(response);
                }
            };
            showWaitDialog();
            String url = ServerUrlUtil.getRandServer() + "/App_Base_server/GetVersion";
            // obj stays non-null here because put only throws JSONException for invalid numbers or
            // names, and these values are a fixed string and an int.
            HttpUtil.post(url, obj.toString(), stringCallback);
        } else if (status == 1) {
            AppContext.showToastShort("密码错误！");
        } else if (status == 2) {
            AppContext.showToastShort("异常！");
        } else if (status == 3) {
            AppContext.showToastShort("签名错误！");
        } else if (status == 4) {
            AppContext.showToastShort("用户名不存在！");
        }
    }

    /**
     * Only ImageSize is read from the version reply and saved as the image compression size. A
     * reply without it is logged and ignored.
     */
    private void afterCheckVersion(String response) {
        LogUtil.d(TAG, "afterCheckVersion: " + response);
        try {
            JSONObject info = new JSONObject(response);
            AppContext.getInstance().setImageCompressKb(info.getString("ImageSize"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When any of the five permissions is missing, PermissionsActivity is opened and
     * onActivityResult calls this method again. Otherwise the data download gets the handler that
     * opens MainActivity, and history is cleared in parallel.
     */
    private void startMainAty() {
        String[] perssions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionsChecker checker = new PermissionsChecker(this);
        if (checker.lacksPermissions(perssions)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, perssions);
        } else {
            showWaitDialog("正在更新数据");

            new DownInfoTask().execute(handler);
            new ClearHistoryTask().execute();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Denied permissions finish the screen. Any other result calls startMainAty again, and it
        // checks the permissions once more.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else {
            startMainAty();
        }
    }

    /**
     * Returns true when input is missing and marks the first empty field with an error and focus,
     * so the user name is checked before the password.
     */
    private boolean prepareForLogin() {
        if (et_username.length() == 0) {
            et_username.setError("请输入用户名");
            et_username.requestFocus();
            return true;
        }
        if (et_password.length() == 0) {
            et_password.setError("请输入密码");
            et_password.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button opens strUrl in a viewer and finishes the current activity; any
        // other button continues into startMainAty.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
            AppManager.getAppManager().finishActivity();
        } else {
            startMainAty();
        }
    }
}
