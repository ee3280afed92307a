/*
 * Binds BtConfigActivity's paired and available device lists, the paired-list title and the scan
 * button by id into the activity's fields, and nulls them on unbind. Binding must happen after the
 * content view is set, and unbind may be called only once.
 */
package com.bridanex.ztfbos.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class BtConfigActivity_ViewBinding implements Unbinder {
  private BtConfigActivity target;

  @UiThread
  public BtConfigActivity_ViewBinding(BtConfigActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BtConfigActivity_ViewBinding(BtConfigActivity target, View source) {
    this.target = target;

    // Throws if aty_btconfig_ready_list is missing or not a ListView; the same holds for each
    // lookup below.
    target.mPairedDevicesListView = Utils.findRequiredViewAsType(source, R.id.aty_btconfig_ready_list, "field 'mPairedDevicesListView'", ListView.class);
    target.mPairedTitle = Utils.findRequiredViewAsType(source, R.id.aty_btconfig_tv, "field 'mPairedTitle'", TextView.class);
    target.mAvailableDevicesListView = Utils.findRequiredViewAsType(source, R.id.aty_btconfig_noready_list, "field 'mAvailableDevicesListView'", ListView.class);
    target.mScanButton = Utils.findRequiredViewAsType(source, R.id.mScanButton, "field 'mScanButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BtConfigActivity target = this.target;
    // Guards against a double unbind; the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairedDevicesListView = null;
    target.mPairedTitle = null;
    target.mAvailableDevicesListView = null;
    target.mScanButton = null;
  }
}
