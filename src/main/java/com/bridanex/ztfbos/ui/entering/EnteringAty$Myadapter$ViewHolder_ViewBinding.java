/*
 * Attaches the checkbox and text view of an entering list row to the fields of its ViewHolder,
 * finding each by id in the row view and throwing if either is missing or of another type. unbind
 * nulls both fields and the stored target, so it may be called only once; a second call throws.
 */
package com.bridanex.ztfbos.ui.entering;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class EnteringAty$Myadapter$ViewHolder_ViewBinding implements Unbinder {
  private EnteringAty.Myadapter.ViewHolder target;

  @UiThread
  public EnteringAty$Myadapter$ViewHolder_ViewBinding(EnteringAty.Myadapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemEnteringCheck = Utils.findRequiredViewAsType(source, R.id.item_entering_check, "field 'itemEnteringCheck'", CheckBox.class);
    target.itemEnteringTv = Utils.findRequiredViewAsType(source, R.id.item_entering_tv, "field 'itemEnteringTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnteringAty.Myadapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEnteringCheck = null;
    target.itemEnteringTv = null;
  }
}
