/*
 * Settings fragment with three actions: log out, show app name and version, and clear the cache.
 * initView attaches this fragment as click listener to the three rows and fills the cache-size
 * label, and onClick dispatches on the view id. Logout first asks for confirmation, naming the
 * current user's ID and name, and its dialog listener ends the session and opens LoginActivity.
 * Cache clearing runs synchronously on the calling thread between the host activity's wait-dialog
 * show and hide calls.
 */
package com.bridanex.ztfbos.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.ui.LoginActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.mscan.MyThread;
import com.bridanex.ztfbos.util.DataCleanManager;
import com.bridanex.ztfbos.util.TDevice;

public class Fragment_Setting  extends BaseFragment implements View.OnClickListener {
    private TextView cache_size;
    LinearLayout ll_logout;
    LinearLayout ll_about;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_logout:

                // The prompt is built from AppContext's user info at click time, so it names
                // whoever is logged in when the row is tapped.
                DialogHelp.getConfirmDialog(getActivity(), "是否要退出[" +
                                AppContext.getInstance().getUserInfo().getUserID() +
                                "-" +
                                AppContext.getInstance().getUserInfo().getUserName() +
                                "]",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In order: AppManager.finishActivity, MyThread unregistering
                                // against this activity, and finally the LoginActivity launch; the
                                // unregister call still needs getActivity() to return the host.
                                AppManager.getAppManager().finishActivity();
                                MyThread.getThread(getActivity()).unregister(getActivity());
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                break;
            case R.id.ll_setting_about:
                DialogHelp.getMessageDialog(getActivity(), getString(R.string.app_name_main) + " " + TDevice.getVersionName()).show();
                break;
            case R.id.ll_setting_clean:
                ((BaseActivity)getActivity()).showWaitDialog();
                DataCleanManager.clearAllCache(getActivity());
                // The label is set to a fixed zero string instead of being measured again after
                // clearing.
                cache_size.setText("0.00kb");
                ((BaseActivity)getActivity()).hideWaitDialog();
                break;
        }
    }
    @Override
    public void initView(View view) {
        ll_logout = view.findViewById(R.id.ll_setting_logout);
        ll_logout.setOnClickListener(this);

        ll_about = view.findViewById(R.id.ll_setting_about);
        ll_about.setOnClickListener(this);
        cache_size =view.findViewById(R.id.tv_setting_cache_size);
        LinearLayout clean =(LinearLayout) view.findViewById(R.id.ll_setting_clean);
        clean.setOnClickListener(this);
        // If measuring the cache throws, the stack trace is printed and the label keeps its layout
        // text.
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(getActivity());
            cache_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_setting;
    }
}
