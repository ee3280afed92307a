/*
 * Binds four views of BlueToothListActivity by id: the recycler, the bottom layout and two check
 * boxes. The views are assigned straight into the activity's fields, and unbind() nulls them
 * again; unbind may run only once per binding.
 */
package com.bridanex.ztfbos.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.bridanex.ztfbos.R;

public class BlueToothListActivity_ViewBinding implements Unbinder {
  private BlueToothListActivity target;

  @UiThread
  public BlueToothListActivity_ViewBinding(BlueToothListActivity target) {
    // Uses the window's decor view as the root, so the ids must exist in the activity's current
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueToothListActivity_ViewBinding(BlueToothListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
    // naming the field in the message.
    target.blue_recycler = Utils.findRequiredViewAsType(source, R.id.blue_recycler, "field 'blue_recycler'", LRecyclerView.class);
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    target.qianshou_check = Utils.findRequiredViewAsType(source, R.id.qianshou_check, "field 'qianshou_check'", CheckBox.class);
    target.biaoqian_check = Utils.findRequiredViewAsType(source, R.id.biaoqian_check, "field 'biaoqian_check'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueToothListActivity target = this.target;
    // A second unbind() throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blue_recycler = null;
    target.bottom_layout = null;
    target.qianshou_check = null;
    target.biaoqian_check = null;
  }
}
