/*
 * Connects the search screen's seven annotated view fields to views found by id under a root view,
 * and sets them back to null on unbind. The one-argument constructor uses the activity window's
 * decor view as that root.
 */
package com.bridanex.ztfbos.ui.searchTrust;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class SearchEntrustAcitivity_ViewBinding implements Unbinder {
  private SearchEntrustAcitivity target;

  @UiThread
  public SearchEntrustAcitivity_ViewBinding(SearchEntrustAcitivity target) {
    // Views are looked up under the whole window, so the activity's content view must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchEntrustAcitivity_ViewBinding(SearchEntrustAcitivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception naming the field if the id is missing
    // or the view has the wrong type. A layout without one of these views therefore fails at bind
    // time, not later.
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
    SearchEntrustAcitivity target = this.target;
    // Unbinding twice throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so a repeated call reaches the check above and does
    // not clear fields a second time.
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
