/*
 * Attaches the four views of a drafts list row to the fields of its ViewHolder, and later detaches
 * them. The constructor finds each view by id inside the row view and casts it, throwing if a view
 * is missing or of another type. unbind may run only once: it nulls the stored target before
 * clearing the fields.
 */
package com.bridanex.ztfbos.ui.entering;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class DraftsAty$Myadapter$ViewHolder_ViewBinding implements Unbinder {
  private DraftsAty.Myadapter.ViewHolder target;

  @UiThread
  public DraftsAty$Myadapter$ViewHolder_ViewBinding(DraftsAty.Myadapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemDraftsCheck = Utils.findRequiredViewAsType(source, R.id.item_drafts_check, "field 'itemDraftsCheck'", CheckBox.class);
    target.itemDraftsTvFname = Utils.findRequiredViewAsType(source, R.id.item_drafts_tv_fname, "field 'itemDraftsTvFname'", TextView.class);
    target.itemDraftsTvNum = Utils.findRequiredViewAsType(source, R.id.item_drafts_tv_num, "field 'itemDraftsTvNum'", TextView.class);
    target.itemDraftsTvAddress = Utils.findRequiredViewAsType(source, R.id.item_drafts_tv_address, "field 'itemDraftsTvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftsAty.Myadapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here, instead of clearing a holder that
    // was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDraftsCheck = null;
    target.itemDraftsTvFname = null;
    target.itemDraftsTvNum = null;
    target.itemDraftsTvAddress = null;
  }
}
