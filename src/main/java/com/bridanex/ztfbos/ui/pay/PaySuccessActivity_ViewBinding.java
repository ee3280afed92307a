/*
 * Binds PaySuccessActivity's amount, order-number and station text views for ButterKnife and
 * releases them on unbind. The one-argument constructor searches the activity window's decor view,
 * and each lookup fails if its id is absent from the layout. unbind may run only once: it drops
 * the target before nulling the fields and throws on a repeated call.
 */
package com.bridanex.ztfbos.ui.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  @UiThread
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
    this.target = target;
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.oder_nuber = Utils.findRequiredViewAsType(source, R.id.oder_nuber, "field 'oder_nuber'", TextView.class);
    target.oder_postion = Utils.findRequiredViewAsType(source, R.id.oder_postion, "field 'oder_postion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money = null;
    target.oder_nuber = null;
    target.oder_postion = null;
  }
}
