/*
 * Shows one page of the main menu grid and opens the tapped entry's screen, usually after a server
 * version check. initView reads this page's titles, icons and classes from the arguments. It then
 * listens for grid taps, throttled to one per second. A tap first passes a station-type check for
 * the sign-in entry, then either opens the screen directly or remembers the position and asks the
 * server for the current version. The version reply then decides whether to open the update URL or
 * continue to startAty.
 */
package com.bridanex.ztfbos.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.main.MainGridAdapter;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.PermissionUtils;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 主页面
 */
public class Fragment_Main extends BaseFragment {
    /**
     * 展示图标对应的标题
     */
    private List<String> listTitle = new ArrayList<>();
    /**
     * 展示图标对应的ico资源id
     */
    private List<Integer> listIco = new ArrayList<>();
    /**
     * 条目点击后打开的页面
     */
    private List<Class> listClass = new ArrayList<>();


    /**
     * Tapped position saved before the version request, so the asynchronous reply knows which
     * screen to open.
     */
    int mPosition;
    int have = 0;

    /**
     * Permission key sent to the next screen. It keeps its last non-empty value across taps and
     * starts as "0".
     */
    String BarItemID = "0";
    int page = 0;
    /**
     * Update download address taken from the version reply and used by openUpdateUrl.
     */
    String strUrl;


    /**
     * Posts an empty body to the version service while the hosting activity shows its wait dialog.
     * The reply goes to afterCheckVersion, which either redirects to an update or opens the saved
     * position.
     */
    private void checkVersion() {
        String content = "";
        final BaseActivity aty = (BaseActivity) getActivity();
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                aty.hideWaitDialog();
                afterCheckVersion(response);
            }
        };
        aty.showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetVersion", content, callback);
    }

    private void afterCheckVersion(String json) {
        boolean isUpdate = false;
        Log.d("MainActivity", "afterCheckVersion: " + json);
        try {
            JSONObject mJsonUpdate = new JSONObject(json);

            // Any missing key makes getString throw JSONException, which ends in the server-error
            // toast without opening a screen.
            String onlineVersion = mJsonUpdate.getString("AndroidVersion");
            String appVersion = AppContext.getInstance().getPackageInfo().versionName;
            // Only the exact string "1" marks the update as forced.
            if (mJsonUpdate.getString("IsAndroidForce").equals("1")) {
                isUpdate = true;
            }
            strUrl = mJsonUpdate.getString("AndroidUrl");
            // A positive result means the server version is newer than the installed one. An equal
            // or older server version continues straight to the tapped screen.
            if (BaseUtil.compareVersion(onlineVersion, appVersion) > 0) {//需要更新
                if (isUpdate) {
                    AppContext.showToastShort("系统版本需要升级！！！");
                   // A forced update opens the URL and finishes an activity through AppManager, so
                   // the tapped screen is not opened.
                   openUpdateUrl();
                } else {
                    // For an optional update, confirming opens the URL and declining continues to
                    // the tapped screen.
                    DialogHelp.getConfirmDialog(getActivity(), "检查到新版本" + onlineVersion + ",是否升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUpdateUrl();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAty(mPosition);
                        }
                    }).show();
                }
            } else {
                have = 0;
                startAty(mPosition);
            }
        } catch (JSONException e) {
            AppContext.showToastShort(getString(R.string.serverError));
            e.printStackTrace();
        }
    }

    /**
     * 打开更新页面
     */
    private void openUpdateUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
        startActivity(intent);
        AppManager.getAppManager().finishActivity();
    }


    /**
     * Opens the screen class at this page position, passing as PID the permission key without its
     * last character.
     */
    private void startAty(int position) {
        // Nothing happens if that slot has no class or the fragment is no longer attached to an
        // activity.
        if (listClass.get(position) == null || getActivity() == null) {
            return;
        }

        // A class with no power key reuses the previous BarItemID. On the very first tap that is
        // "0", which becomes an empty PID after the substring.
        if (!TextUtils.isEmpty(PermissionUtils.getPowerKey(listClass.get(position)))) {
            BarItemID = PermissionUtils.getPowerKey(listClass.get(position));
        }
        Intent intent = new Intent(getActivity(), listClass.get(position));
        // The last character is dropped. For example, a key of "1234" is sent as "123".
        intent.putExtra("PID", BarItemID.substring(0, BarItemID.length() - 1));

        IntentUtils.startActivity(getActivity(), intent);
    }

    /**
     * Reads back the slices and page index that FragmentPagerMain put into the arguments under the
     * same keys.
     */
    private void initList() {
        Bundle bundle = getArguments();
        listTitle = (List<String>) bundle.get("listTitle");
        listIco = (List<Integer>) bundle.get("listIco");
        listClass = (List<Class>) bundle.get("listClass");
        page = bundle.getInt("page", 0);
    }

    @Override
    public void initView(View v) {
        initList();

        MainGridAdapter adapter = new MainGridAdapter(getActivity(), listTitle, listIco);
        final GridView gridView = (GridView) v.findViewById(R.id.gv_main);
        gridView.setAdapter(adapter);

        // throttleFirst passes only the first tap in each one-second window, so quick repeated
        // taps do not start several version checks.
        RxAdapterView.itemClicks(gridView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer position) {

                        // When StationType is empty, the check falls back to the station property
                        // name. In either branch, only the sign-in entry can be refused.
                        if (AppContext.getInstance().getUserInfo().getStationType().equals("")) {
                            if (!AppContext.getInstance().getUserInfo().getStationPropertyName().equals("网点") && listTitle.get(position).equals("签收")) {
                                AppContext.showToastShort("非网点用户没有该权限！");
                                return;
                            }
                        } else {
                            // With a station type set, only type "3" may open sign-in.
                            if (!AppContext.getInstance().getUserInfo().getStationType().equals("3") && listTitle.get(position).equals("签收")) {
                                AppContext.showToastShort("非网点用户没有该权限！");
                                return;
                            }
                        }

                        // Position is the index within this page's slice, so on page 0 index 6 is
                        // the seventh title. That entry opens directly without a version check.
                        if (position == 6) {
                            have = 0;
                            startAty(position);
                        } else {
                            // The position is saved before the request because the reply arrives
                            // later and afterCheckVersion reads mPosition.
                            mPosition = position;
                            have = 0;
                            checkVersion();
                        }
                    }
                });

    }


    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main;
    }
}
