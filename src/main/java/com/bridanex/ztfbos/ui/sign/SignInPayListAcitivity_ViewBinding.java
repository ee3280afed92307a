/*
 * Binds the activity's recyclerView field to the view with id sign_in_pay_record and clears it on
 * unbind. The one-argument constructor searches the window's decor view, so setContentView must
 * run before binding, as initView does.
 */
package com.bridanex.ztfbos.ui.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.bridanex.ztfbos.R;

public class SignInPayListAcitivity_ViewBinding implements Unbinder {
  private SignInPayListAcitivity target;

  @UiThread
  public SignInPayListAcitivity_ViewBinding(SignInPayListAcitivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInPayListAcitivity_ViewBinding(SignInPayListAcitivity target, View source) {
    this.target = target;

    // Throws if the view is missing or not an LRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sign_in_pay_record, "field 'recyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInPayListAcitivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
