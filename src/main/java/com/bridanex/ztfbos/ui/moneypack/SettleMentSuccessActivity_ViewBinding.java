/*
 * Looks up the three annotated TextView fields of SettleMentSuccessActivity by view id and assigns
 * them. unbind nulls them again, and a binding can be cleared only once.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class SettleMentSuccessActivity_ViewBinding implements Unbinder {
  private SettleMentSuccessActivity target;

  @UiThread
  public SettleMentSuccessActivity_ViewBinding(SettleMentSuccessActivity target) {
    // Without an explicit root, the search covers the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettleMentSuccessActivity_ViewBinding(SettleMentSuccessActivity target, View source) {
    this.target = target;

    // This throws if the id is absent or the view is not a TextView. The quoted field name is used
    // in that error message.
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.oder_nuber = Utils.findRequiredViewAsType(source, R.id.oder_nuber, "field 'oder_nuber'", TextView.class);
    target.oder_postion = Utils.findRequiredViewAsType(source, R.id.oder_postion, "field 'oder_postion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettleMentSuccessActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money = null;
    target.oder_nuber = null;
    target.oder_postion = null;
  }
}
