/*
 * Assigns SettlementActivity's balance and withdraw TextViews by view id and routes clicks on the
 * withdraw view to the activity's onClick. unbind clears both fields and detaches the listener,
 * and it may run only once.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class SettlementActivity_ViewBinding implements Unbinder {
  private SettlementActivity target;

  private View tiXianClickView;

  @UiThread
  public SettlementActivity_ViewBinding(SettlementActivity target) {
    // Without an explicit root, the search covers the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettlementActivity_ViewBinding(final SettlementActivity target, View source) {
    this.target = target;

    target.yuETv = Utils.findRequiredViewAsType(source, R.id.yu_e_tv, "field 'yuETv'", TextView.class);
    // The view is looked up once and serves both as the tiXian field and as the click source.
    View view = Utils.findRequiredView(source, R.id.tixian_click, "field 'tiXian' and method 'onClick'");
    target.tiXian = Utils.castView(view, R.id.tixian_click, "field 'tiXian'", TextView.class);
    // Kept so unbind can detach the listener after the field itself is cleared.
    tiXianClickView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive while an earlier click is
    // still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yuETv = null;
    target.tiXian = null;

    // Detaching stops later clicks from reaching an activity whose bindings are gone.
    tiXianClickView.setOnClickListener(null);
    tiXianClickView = null;
  }
}
