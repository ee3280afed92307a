/*
 * Settings screen fragment that wires each settings row to a click handler: logout with
 * confirmation, cache size display and clearing, sharing, an about dialog, a custom order screen,
 * and the printer type and 180-degree rotation choices. The printer type and rotation flag are
 * read from and written to AppContext under "PrintType" and "IsRotate". The printName and isRotate
 * fields mirror those stored values, so the click handlers can check the current printer without
 * reading storage again. The click listeners are attached in initView, after the views the
 * handlers use have been looked up.
 */
package com.bridanex.ztfbos.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.ui.LoginActivity;
import com.bridanex.ztfbos.util.DataCleanManager;
import com.bridanex.ztfbos.util.TDevice;

/**
 * Setting
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	LinearLayout ll_logout;
	LinearLayout ll_about;
	LinearLayout ll_share;
	LinearLayout ll_setting_custom_oder;
	private TextView cache_size;


	LinearLayout llSettingPrint;
	TextView tvSettingPrintName;
	LinearLayout llSettingPrintRotate;
	CheckBox cbSettingPrintRotate;


	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	public void initView(View view)
	{
		ll_logout = view.findViewById(R.id.ll_setting_logout);
		ll_logout.setOnClickListener(this);
		ll_about = view.findViewById(R.id.ll_setting_about);
		ll_about.setOnClickListener(this);
		ll_setting_custom_oder=view.findViewById(R.id.ll_setting_custom_oder);
		ll_setting_custom_oder.setOnClickListener(this);
		cache_size = view.findViewById(R.id.tv_setting_cache_size);

		llSettingPrint=view.findViewById(R.id.ll_setting_print);
		tvSettingPrintName=view.findViewById(R.id.tv_setting_print_name);
		llSettingPrintRotate=view.findViewById(R.id.ll_setting_print_rotate);
		cbSettingPrintRotate=view.findViewById(R.id.cb_setting_print_rotate);

		LinearLayout ll_clean =view.findViewById(R.id.ll_setting_clean);
		ll_share =  view.findViewById(R.id.ll_setting_share);
		ll_share.setOnClickListener(this);
		ll_clean.setOnClickListener(this);

		llSettingPrint.setOnClickListener(this);
		llSettingPrintRotate.setOnClickListener(this);


		// A failure to compute the cache size is only printed, which leaves the size label with
		// its layout text.
		try
		{
			String str = DataCleanManager.getTotalCacheSize(getActivity());

			cache_size.setText(str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The stored flag defaults to the field's current value, which is false on first run. The
		// listener is attached after setChecked, so this initial sync does not write back to
		// storage.
		isRotate = AppContext.get("IsRotate", isRotate);
		cbSettingPrintRotate.setChecked(isRotate);
		cbSettingPrintRotate.setOnCheckedChangeListener((buttonView, isChecked) -> {
			isRotate = isChecked;
			AppContext.set("IsRotate", isChecked);
		});
		//打印机类型（济强：0；汉印：1）
		int printType= AppContext.get("PrintType", 0);
		// Any stored value other than 0 or 1 keeps printName at its "济强" default and leaves the
		// checkbox enabled state as inflated.
		switch (printType)
		{
			case 1:
				printName = "汉印";
				//只有汉印打印机才能旋转180度打印
				cbSettingPrintRotate.setEnabled(true);

				break;
			case 0:
				printName = "济强";
				cbSettingPrintRotate.setEnabled(false);
				break;
			default:
				break;
		}
		tvSettingPrintName.setText(printName);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			// Confirming clears auto-login, calls AppManager's finishActivity, unregisters the
			// scan work thread for this activity, and then opens the login screen.
			case R.id.ll_setting_logout:
				// 退出
				DialogHelp.getConfirmDialog(getActivity(), "是否要退出[" + AppContext.getInstance().getUserInfo().getUserID() +
						"-" + AppContext.getInstance().getUserInfo().getUserName() + "]",
						view1 -> {
							clearLoginInfo();
							AppManager.getAppManager().finishActivity(); // 退出操作
							WorkThread.getThread(getActivity()).unregister(getActivity());
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}).show();
				break;
			case R.id.ll_setting_clean:
				((BaseActivity)getActivity()).showWaitDialog();
				DataCleanManager.clearAllCache(getActivity());
				// The label is set to a fixed zero text instead of being recomputed after
				// clearing.
				cache_size.setText("0.00kb");
				((BaseActivity)getActivity()).hideWaitDialog();
				break;
			case R.id.ll_setting_share:
				Intent intent = new Intent(getActivity(),ShareAppActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_setting_about:
				DialogHelp.getMessageDialog(getActivity(), getString(R.string.app_name_main) + " "
						+ TDevice.getVersionName())
						.show();
				break;
			case R.id.ll_setting_print:{
				// The chosen index maps into printNames. Only "汉印" enables rotation and stores
				// type 1. "济强" forces rotation off, and if it was on, the checkbox listener also
				// saves IsRotate as false.
				DialogHelp.getSelectDialog(getActivity(), "请选择打印机", printNames, (dialogInterface, i) -> {
					printName = printNames[i];
					tvSettingPrintName.setText(printName);
					int tempPrintType = 0;
					switch (printName)
					{
						case "济强":
							isRotate = false;
							cbSettingPrintRotate.setChecked(isRotate);
							cbSettingPrintRotate.setEnabled(false);
							break;
						case "汉印":
							cbSettingPrintRotate.setEnabled(true);
							tempPrintType = 1;
							break;
					}
					AppContext.set("PrintType",tempPrintType);
				}).show();
				break;
			}
			case R.id.ll_setting_print_rotate:
				// Clicking the row toggles through setChecked, so the checkbox listener stores the
				// new value. With "济强" the click only shows a toast.
				if ("济强".equals(printName))
				{
					AppContext.showToast("济强打印机不支持旋转180°打印");
					return;
				}
				else
				{
					isRotate = !isRotate;
					cbSettingPrintRotate.setChecked(isRotate);
				}
				break;
			case R.id.ll_setting_custom_oder:
				Intent intent1 = new Intent(getActivity(),CustomOderActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}


	private String printName = "济强";
	private String[] printNames = new String[]{"济强","汉印"};
	private boolean isRotate = false;



	/**
	 * Only the auto-login flag in the "userInfo" preferences is turned off, and apply writes it
	 * asynchronously.
	 */
	private void clearLoginInfo() {
		if (getActivity() != null) {
			SharedPreferences.Editor edit = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
			edit.putBoolean("AUTOMATICLOGIN",false);
			edit.apply();
		}
	}

}
