/*
 * Binds YunDanDetialActivity's tab layout, pager and print views by id, and unbind clears them.
 * The one-argument constructor searches the activity window's decor view.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class YunDanDetialActivity_ViewBinding implements Unbinder {
  private YunDanDetialActivity target;

  @UiThread
  public YunDanDetialActivity_ViewBinding(YunDanDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YunDanDetialActivity_ViewBinding(YunDanDetialActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of another type.
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.detial_view_pager, "field 'viewPager'", ViewPager.class);
    target.print = Utils.findRequiredViewAsType(source, R.id.print, "field 'print'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunDanDetialActivity target = this.target;
    // Unbinding twice throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.viewPager = null;
    target.print = null;
  }
}
