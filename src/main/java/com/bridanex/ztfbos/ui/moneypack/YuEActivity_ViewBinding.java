/*
 * Looks up the balance TextView of YuEActivity by view id and assigns it. unbind clears it, and a
 * binding can be released only once.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class YuEActivity_ViewBinding implements Unbinder {
  private YuEActivity target;

  @UiThread
  public YuEActivity_ViewBinding(YuEActivity target) {
    // Without an explicit root, the search covers the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YuEActivity_ViewBinding(YuEActivity target, View source) {
    this.target = target;

    target.yuETv = Utils.findRequiredViewAsType(source, R.id.yu_e_tv, "field 'yuETv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YuEActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yuETv = null;
  }
}
