/*
 * Declares hooks returning a popup's content view and its animated view.
 */
package com.bridanex.ztfbos.view.popupwindow.base;

import android.view.View;

public interface IBasePopupWindow {
    View onCreatePopupView();

    View initAnimView();

}
