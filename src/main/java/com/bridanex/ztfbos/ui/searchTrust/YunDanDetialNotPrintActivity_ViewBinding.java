/*
 * Connects the detail screen's tab bar, pager and print layout fields to views found by id under a
 * root view, and sets them back to null on unbind. Without an explicit root, the window's decor
 * view is used.
 */
package com.bridanex.ztfbos.ui.searchTrust;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class YunDanDetialNotPrintActivity_ViewBinding implements Unbinder {
  private YunDanDetialNotPrintActivity target;

  @UiThread
  public YunDanDetialNotPrintActivity_ViewBinding(YunDanDetialNotPrintActivity target) {
    // The activity's content view must already be set, otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YunDanDetialNotPrintActivity_ViewBinding(YunDanDetialNotPrintActivity target, View source) {
    this.target = target;

    target.mTab = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.detial_view_pager, "field 'viewPager'", ViewPager.class);
    target.print = Utils.findRequiredViewAsType(source, R.id.print, "field 'print'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunDanDetialNotPrintActivity target = this.target;
    // A second unbind throws here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.viewPager = null;
    target.print = null;
  }
}
