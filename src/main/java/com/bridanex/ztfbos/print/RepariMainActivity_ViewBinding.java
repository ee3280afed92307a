/*
 * Binds RepariMainActivity's printer-select and print buttons, two list views and the status text
 * by id straight into the activity's fields. unbind() clears the stored target first, then nulls
 * each field, and throws if called a second time.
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

public class RepariMainActivity_ViewBinding implements Unbinder {
  private RepariMainActivity target;

  @UiThread
  public RepariMainActivity_ViewBinding(RepariMainActivity target) {
    // Lookups start at the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepariMainActivity_ViewBinding(RepariMainActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if its id is missing or holds a view of another class,
    // naming the field in the message.
    target.mButtonBtScan = Utils.findRequiredViewAsType(source, R.id.BTButton, "field 'mButtonBtScan'", Button.class);
    target.mButtonExpressBill = Utils.findRequiredViewAsType(source, R.id.ButtonExpressBill, "field 'mButtonExpressBill'", Button.class);
    target.printAlreadlylist = Utils.findRequiredViewAsType(source, R.id.print_alreadlylist, "field 'printAlreadlylist'", ListView.class);
    target.printNoreadlylist = Utils.findRequiredViewAsType(source, R.id.print_noreadlylist, "field 'printNoreadlylist'", ListView.class);
    target.textViewReset = Utils.findRequiredViewAsType(source, R.id.textViewReset, "field 'textViewReset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepariMainActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonBtScan = null;
    target.mButtonExpressBill = null;
    target.printAlreadlylist = null;
    target.printNoreadlylist = null;
    target.textViewReset = null;
  }
}
