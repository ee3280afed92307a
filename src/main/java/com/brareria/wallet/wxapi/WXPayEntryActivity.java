/*
 * Receives the result of an app payment returned through the WeChat SDK. onCreate and onNewIntent
 * pass the incoming intent to IWXAPI.handleIntent, which calls onResp. The static companyid,
 * ordernumber, appid and mCallback are read here but never set in this class: the API is created
 * with appid, and a successful response starts a PayResultHandler poll for that order, which
 * reports through mCallback. Failure and cancel codes open a blocking dialog that reports through
 * mCallback.getError and then finishes, and back or Home asks for confirmation first. onDestroy
 * stops polling, or cancels the back.pay request, and clears PayApp's callback.
 */
package com.brareria.wallet.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.activity.PayBaseActivity;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.ToastUtil;
import com.brareria.pay.common.view.PayLoadDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信App支付回调页面
 */
public class WXPayEntryActivity extends PayBaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Static, so values assigned before launch reach this instance; onDestroy leaves them as they
	 * are and clears only PayApp's callback.
	 */
	public static PayResultHandler.Callback mCallback;

	public static String companyid;
	public static String ordernumber;
	public static String appid;

	private PayResultHandler resultHandler;
	private PayLoadDialog loadDialog;
	AlertDialog exitDialog;
	private String exitDialogMessage;

    private IWXAPI api;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_activity_wxapp);
		loadDialog = new PayLoadDialog(this);

		initView();

    	// appid has to be assigned before onCreate, because the API is created with whatever value
    	// it holds at this point.
    	api = WXAPIFactory.createWXAPI(this, appid);
    	api.handleIntent(getIntent(), this);
    }

	private void initView(){
		Toolbar toolbar = findViewById(R.id.tool_bar);
		initToolbar(toolbar, R.string.wx_app);
		loadDialog.showData(getString(R.string.wx_app));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishActivity();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (resultHandler != null){
			resultHandler.stopQuery();
			resultHandler.release();
		} else{
			PayApp.getInstance().cancelRequest("brareria.pay.compay.router.back.pay");
		}
		if (loadDialog !=null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		PayApp.getInstance().setCallback(null);
    	super.onDestroy();
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running activity receives a new intent, setIntent makes later getIntent calls
		// return it, and the payment result is handled here instead of in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtils.e("微信app支付回调 参数 BaseResp = "+baseResp+",mCallback="+mCallback);
    	// Responses of any other type are ignored, which leaves the activity open with no dialog.
    	if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
    		//支付回执: 0 成功查询结果，-1 参数错误，其他视为用户取消
    		switch (baseResp.errCode) {
    		case BaseResp.ErrCode.ERR_OK:
    			// The loading dialog is shown only on success and stays up until onDestroy
    			// dismisses it.
    			loadDialog.show();
				resultHandler = new PayResultHandler(WXPayEntryActivity.this, companyid, ordernumber, false, mCallback);
				resultHandler.startQuery();
    			break;
    		case BaseResp.ErrCode.ERR_COMM:
    			sendFail("参数错误", true);
    			break;
    		case BaseResp.ErrCode.ERR_USER_CANCEL:
    			sendFail("用户取消支付", true);
    			break;
    		default:
    			// Any unlisted error code is reported as a user cancellation, the same as
    			// ERR_USER_CANCEL.
    			sendFail("用户取消支付", true);
    			break;
    		}
    	}
    }

	private void sendFail(final String message, boolean isShowDialog) {
		try {
			if (!isShowDialog){
				mCallback.getError(message);
				finish();
			} else{
				// The dialog is built once; its OK listener reports the message shown last.
				if (exitDialog == null){
					exitDialog = new AlertDialog.Builder(this,R.style.CustomDialog)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									mCallback.getError(exitDialogMessage);
									finish();
								}
							})
							.create();
				}
				exitDialog.setCancelable(false);
				exitDialog.setCanceledOnTouchOutside(false);
				exitDialogMessage = message;
				exitDialog.setMessage(message);
				exitDialog.show();
			}
		} catch (Exception e){
			// Any exception while reporting or showing the dialog, such as a null mCallback on the
			// direct path, ends with a toast and finish.
			ToastUtil.shortToast(message);
			finish();
		}
	}

	//当前页面返回上一页时处理弹窗动作
	private void finishActivity(){
		final AlertDialog dialog = new AlertDialog.Builder(this,R.style.CustomDialog)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming back reports a cancellation through getError, so the caller
						// never receives a result for this order.
						mCallback.getError("用户取消支付");
						finish();
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int paramInt) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("是否要取消支付？");
		dialog.show();
	}

	//监听手机键盘回退(虚拟返回按键)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and always opens the cancel confirmation instead of closing the
		// activity at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
