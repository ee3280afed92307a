/*
 * Looks up the LRecyclerView field of SettleRecordActivity by its view id and assigns it. unbind
 * clears it again, and a binding can be released only once.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.bridanex.ztfbos.R;

public class SettleRecordActivity_ViewBinding implements Unbinder {
  private SettleRecordActivity target;

  @UiThread
  public SettleRecordActivity_ViewBinding(SettleRecordActivity target) {
    // Without an explicit root, the search covers the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettleRecordActivity_ViewBinding(SettleRecordActivity target, View source) {
    this.target = target;

    // This throws if the id is missing or the view is not an LRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pay_recylcer, "field 'recyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettleRecordActivity target = this.target;
    // A repeated unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
