/*
 * Binds each view field of RepairEntrustAcitivity to its layout view by id, and unbind clears
 * those fields again. The one-argument constructor looks views up under the activity window's
 * decor view.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.bridanex.ztfbos.R;

public class RepairEntrustAcitivity_ViewBinding implements Unbinder {
  private RepairEntrustAcitivity target;

  @UiThread
  public RepairEntrustAcitivity_ViewBinding(RepairEntrustAcitivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairEntrustAcitivity_ViewBinding(RepairEntrustAcitivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if a view is missing or of another type, naming
    // the field in its message.
    target.repair_entrust_ed_condition = Utils.findRequiredViewAsType(source, R.id.repair_entrust_ed_condition, "field 'repair_entrust_ed_condition'", EditText.class);
    target.entering_img_scan = Utils.findRequiredViewAsType(source, R.id.entering_img_scan, "field 'entering_img_scan'", ImageView.class);
    target.search_btn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'search_btn'", Button.class);
    target.all_slelect = Utils.findRequiredViewAsType(source, R.id.all_slelect, "field 'all_slelect'", RelativeLayout.class);
    target.all_slelect_text = Utils.findRequiredViewAsType(source, R.id.all_slelect_text, "field 'all_slelect_text'", TextView.class);
    target.repair_entrust_recyclerView = Utils.findRequiredViewAsType(source, R.id.repair_entrust_recyclerView, "field 'repair_entrust_recyclerView'", LRecyclerView.class);
    target.repair_print = Utils.findRequiredViewAsType(source, R.id.repair_print, "field 'repair_print'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepairEntrustAcitivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.repair_entrust_ed_condition = null;
    target.entering_img_scan = null;
    target.search_btn = null;
    target.all_slelect = null;
    target.all_slelect_text = null;
    target.repair_entrust_recyclerView = null;
    target.repair_print = null;
  }
}
