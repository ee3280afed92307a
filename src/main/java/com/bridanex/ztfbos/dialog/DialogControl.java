/*
 * Contract for showing a wait dialog with default, string or resource-id text, and for hiding it
 * again.
 */
package com.bridanex.ztfbos.dialog;

import android.app.Dialog;

public interface DialogControl {

    Dialog showWaitDialog();

    Dialog showWaitDialog(String text);

    Dialog showWaitDialog(int resid);

    void hideWaitDialog();

}
