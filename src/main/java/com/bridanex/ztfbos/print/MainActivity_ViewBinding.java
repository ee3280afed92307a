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

/**
 * Binds the two printer lists, the status text and the two buttons of the printer demo MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.printAlreadlylist = Utils.findRequiredViewAsType(source, R.id.print_alreadlylist, "field 'printAlreadlylist'", ListView.class);
    target.printNoreadlylist = Utils.findRequiredViewAsType(source, R.id.print_noreadlylist, "field 'printNoreadlylist'", ListView.class);
    target.textViewReset = Utils.findRequiredViewAsType(source, R.id.textViewReset, "field 'textViewReset'", TextView.class);
    target.mButtonBtScan = Utils.findRequiredViewAsType(source, R.id.BTButton, "field 'mButtonBtScan'", Button.class);
    target.mButtonExpressBill = Utils.findRequiredViewAsType(source, R.id.ButtonExpressBill, "field 'mButtonExpressBill'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printAlreadlylist = null;
    target.printNoreadlylist = null;
    target.textViewReset = null;
    target.mButtonBtScan = null;
    target.mButtonExpressBill = null;
  }
}
