/*
 * Binds CashMoneyActivity's views into its fields and routes taps on the all-cash and confirm
 * views to its onClick. The two clickable views are kept in fields so that unbind can detach their
 * listeners. unbind nulls every bound field and may run only once per binding.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class CashMoneyActivity_ViewBinding implements Unbinder {
  private CashMoneyActivity target;

  private View view2131755204;

  private View view2131755207;

  @UiThread
  public CashMoneyActivity_ViewBinding(CashMoneyActivity target) {
    // Uses the window's decor view as the root that every view id is looked up under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashMoneyActivity_ViewBinding(final CashMoneyActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookups throw when the id is absent from the layout or the view has a
    // different type.
    target.bank_card_name = Utils.findRequiredViewAsType(source, R.id.bank_card_name, "field 'bank_card_name'", TextView.class);
    target.bank_card_type = Utils.findRequiredViewAsType(source, R.id.bank_card_type, "field 'bank_card_type'", TextView.class);
    target.bank_card_number = Utils.findRequiredViewAsType(source, R.id.bank_card_number, "field 'bank_card_number'", TextView.class);
    target.cash_money_number = Utils.findRequiredViewAsType(source, R.id.cash_money_number, "field 'cash_money_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.all_cash, "field 'all_cash' and method 'onClick'");
    target.all_cash = Utils.castView(view, R.id.all_cash, "field 'all_cash'", TextView.class);
    view2131755204 = view;
    // The debounced listener drops a repeat tap that arrives before the previous one has been
    // handled, so rapid taps give one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.yu_e_sign_tv = Utils.findRequiredViewAsType(source, R.id.yu_e_sign_tv, "field 'yu_e_sign_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comfir_cash, "field 'comfir_cash' and method 'onClick'");
    target.comfir_cash = Utils.castView(view, R.id.comfir_cash, "field 'comfir_cash'", Button.class);
    view2131755207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.card_type = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'card_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashMoneyActivity target = this.target;
    // target is cleared first, so a second unbind call hits the null check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bank_card_name = null;
    target.bank_card_type = null;
    target.bank_card_number = null;
    target.cash_money_number = null;
    target.all_cash = null;
    target.yu_e_sign_tv = null;
    target.comfir_cash = null;
    target.card_type = null;

    // Detaching the listeners drops their references to the activity held by the anonymous
    // classes.
    view2131755204.setOnClickListener(null);
    view2131755204 = null;
    view2131755207.setOnClickListener(null);
    view2131755207 = null;
  }
}
