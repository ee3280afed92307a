/*
 * Binds EntrustAty's view fields to views in its layout and routes clicks on the three tab
 * containers to onViewClicked, then undoes both in unbind. Construction looks up each id and
 * throws an exception naming the field if a required view is missing or of the wrong type. The
 * three tab views are kept in fields so their listeners can be removed later. unbind works once:
 * it nulls target first, so a second call throws IllegalStateException.
 */
package com.bridanex.ztfbos.ui.entrust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.bridanex.ztfbos.R;

public class EntrustAty_ViewBinding implements Unbinder {
  private EntrustAty target;

  private View entrustLinerAllView;
  private View entrustLinerNosingleView;
  private View entrustLinerCancelView;

  @UiThread
  public EntrustAty_ViewBinding(EntrustAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntrustAty_ViewBinding(final EntrustAty target, View source) {
    this.target = target;

    View view;
    target.entrustTvAll = Utils.findRequiredViewAsType(source, R.id.entrust_tv_all, "field 'entrustTvAll'", TextView.class);
    target.entrustTvAllLine = Utils.findRequiredViewAsType(source, R.id.entrust_tv_all_line, "field 'entrustTvAllLine'", TextView.class);
    // The view is looked up once and then cast, because the same instance is also stored for the
    // listener. The error text names both the field and the click method that need it.
    view = Utils.findRequiredView(source, R.id.entrust_liner_all, "field 'entrustLinerAll' and method 'onViewClicked'");
    target.entrustLinerAll = Utils.castView(view, R.id.entrust_liner_all, "field 'entrustLinerAll'", LinearLayout.class);
    entrustLinerAllView = view;
    // Forwards the tap to onViewClicked through ButterKnife's debouncing listener, which filters
    // rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.entrustTvNosingle = Utils.findRequiredViewAsType(source, R.id.entrust_tv_nosingle, "field 'entrustTvNosingle'", TextView.class);
    target.entrustTvNosingleLine = Utils.findRequiredViewAsType(source, R.id.entrust_tv_nosingle_line, "field 'entrustTvNosingleLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.entrust_liner_nosingle, "field 'entrustLinerNosingle' and method 'onViewClicked'");
    target.entrustLinerNosingle = Utils.castView(view, R.id.entrust_liner_nosingle, "field 'entrustLinerNosingle'", LinearLayout.class);
    entrustLinerNosingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.entrustTvCancel = Utils.findRequiredViewAsType(source, R.id.entrust_tv_cancel, "field 'entrustTvCancel'", TextView.class);
    target.entrustTvCancelLine = Utils.findRequiredViewAsType(source, R.id.entrust_tv_cancel_line, "field 'entrustTvCancelLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.entrust_liner_cancel, "field 'entrustLinerCancel' and method 'onViewClicked'");
    target.entrustLinerCancel = Utils.castView(view, R.id.entrust_liner_cancel, "field 'entrustLinerCancel'", LinearLayout.class);
    entrustLinerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.entrust_recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
    target.entrustEdCondition = Utils.findRequiredViewAsType(source, R.id.entrust_ed_condition, "field 'entrustEdCondition'", EditText.class);
  }

  /**
   * Clearing target before the field resets makes a second unbind hit the IllegalStateException,
   * not a null target.
   */
  @Override
  @CallSuper
  public void unbind() {
    EntrustAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.entrustTvAll = null;
    target.entrustTvAllLine = null;
    target.entrustLinerAll = null;
    target.entrustTvNosingle = null;
    target.entrustTvNosingleLine = null;
    target.entrustLinerNosingle = null;
    target.entrustTvCancel = null;
    target.entrustTvCancelLine = null;
    target.entrustLinerCancel = null;
    target.mRecyclerView = null;
    target.entrustEdCondition = null;

    // The listeners reference target, so they are removed from the views, and the kept views are
    // released.
    entrustLinerAllView.setOnClickListener(null);
    entrustLinerAllView = null;
    entrustLinerNosingleView.setOnClickListener(null);
    entrustLinerNosingleView = null;
    entrustLinerCancelView.setOnClickListener(null);
    entrustLinerCancelView = null;
  }
}
