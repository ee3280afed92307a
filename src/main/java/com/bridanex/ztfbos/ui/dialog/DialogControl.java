/*
 * Declares how a screen shows a ProgressDialog, with no argument, an int resource id or a String,
 * and how it hides it.
 */
package com.bridanex.ztfbos.ui.dialog;

import android.app.ProgressDialog;

/**
 * 视图 dialog 业务逻辑
*/
public interface DialogControl {

	public ProgressDialog showWaitDialog();

	public ProgressDialog showWaitDialog(int resid);

	public ProgressDialog showWaitDialog(String text);

	/**隐藏进度框*/
	public void hideWaitDialog();
}
