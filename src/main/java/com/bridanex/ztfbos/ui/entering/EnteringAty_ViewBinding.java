/*
 * Wires the views of an EnteringAty screen to its fields and routes taps on eleven of them to a
 * single onViewClicked method, then undoes both on request. The constructor looks up each view by
 * resource id under a root view, casts it to the field's widget type and stores it on the target.
 * For each clickable view it also keeps its own reference and installs a debouncing listener that
 * forwards the tapped View. unbind must be called once, after binding; it clears every target
 * field, then detaches the listeners through the saved references.
 */
package com.bridanex.ztfbos.ui.entering;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release all bound view references with a
 * single unbind call; one instance serves one target.
 */
public class EnteringAty_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on the null value to detect a second
   * call.
   */
  private EnteringAty target;

  /**
   * References to the eleven clickable views are kept here rather than read back from the target,
   * because unbind nulls the target's fields before it removes the listeners.
   */
  private View enteringImgScanView;
  private View enteringImgCopyView;
  private View enteringTvFcityView;
  private View enteringTvScityView;
  private View enteringTvGisView;
  private View enteringImgCalculatorView;
  private View tvRemrakView;
  private View enteringBottomClearView;
  private View enteringBottomCalculateView;
  private View enteringBottomStoreView;
  private View enteringBottomSaveView;

  /**
   * Convenience form for an activity whose content view is already set: lookups search the whole
   * window, so every id must exist by the time this runs or the required-view lookup throws.
   */
  @UiThread
  public EnteringAty_ViewBinding(EnteringAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding follows a fixed sequence and every lookup is required, so a missing id or a view of
   * the wrong class aborts the constructor with an exception naming the field from the description
   * string. Fields assigned before the failure stay set on the target.
   */
  @UiThread
  public EnteringAty_ViewBinding(final EnteringAty target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view, so each one must be saved into its own
    // field before the next lookup overwrites it.
    View view;
    // Plain fields use the combined find-and-cast helper; clickable ones below split this into
    // find, cast and listener so the uncast View can also be kept.
    target.enteringEdWaybill = Utils.findRequiredViewAsType(source, R.id.entering_ed_waybill, "field 'enteringEdWaybill'", EditText.class);
    view = Utils.findRequiredView(source, R.id.entering_img_scan, "field 'enteringImgScan' and method 'onViewClicked'");
    // The cast checks the found view against ImageView; the description string is only used in the
    // error message if that check fails.
    target.enteringImgScan = Utils.castView(view, R.id.entering_img_scan, "field 'enteringImgScan'", ImageView.class);
    enteringImgScanView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a fast double tap on this icon
    // reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to this same method with the tapped View, so onViewClicked
        // must tell them apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entering_img_copy, "field 'enteringImgCopy' and method 'onViewClicked'");
    target.enteringImgCopy = Utils.castView(view, R.id.entering_img_copy, "field 'enteringImgCopy'", ImageView.class);
    enteringImgCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a TextView, not an EditText, so the layout view only has to be some TextView
    // subclass; an EditText there would also pass the cast.
    target.enteringEdWtwaybill = Utils.findRequiredViewAsType(source, R.id.entering_ed_wtwaybill, "field 'enteringEdWtwaybill'", TextView.class);
    target.enteringTvFcode = Utils.findRequiredViewAsType(source, R.id.entering_tv_fcode, "field 'enteringTvFcode'", EditText.class);
    target.enteringTvFname = Utils.findRequiredViewAsType(source, R.id.entering_tv_fname, "field 'enteringTvFname'", EditText.class);
    target.enteringTvFphone = Utils.findRequiredViewAsType(source, R.id.entering_tv_fphone, "field 'enteringTvFphone'", EditText.class);
    // The two city fields are clickable TextViews, unlike the editable fields around them; taps on
    // either reach the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.entering_tv_fcity, "field 'enteringTvFcity' and method 'onViewClicked'");
    target.enteringTvFcity = Utils.castView(view, R.id.entering_tv_fcity, "field 'enteringTvFcity'", TextView.class);
    enteringTvFcityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.enteringTvFaddress = Utils.findRequiredViewAsType(source, R.id.entering_tv_faddress, "field 'enteringTvFaddress'", EditText.class);
    target.enteringTvScode = Utils.findRequiredViewAsType(source, R.id.entering_tv_scode, "field 'enteringTvScode'", EditText.class);
    target.enteringTvSname = Utils.findRequiredViewAsType(source, R.id.entering_tv_sname, "field 'enteringTvSname'", EditText.class);
    target.enteringTvSphone = Utils.findRequiredViewAsType(source, R.id.entering_tv_sphone, "field 'enteringTvSphone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.entering_tv_scity, "field 'enteringTvScity' and method 'onViewClicked'");
    target.enteringTvScity = Utils.castView(view, R.id.entering_tv_scity, "field 'enteringTvScity'", TextView.class);
    enteringTvScityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.enteringTvSaddress = Utils.findRequiredViewAsType(source, R.id.entering_tv_saddress, "field 'enteringTvSaddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.entering_tv_gis, "field 'enteringTvGis' and method 'onViewClicked'");
    target.enteringTvGis = Utils.castView(view, R.id.entering_tv_gis, "field 'enteringTvGis'", TextView.class);
    enteringTvGisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.enteringTvDestination = Utils.findRequiredViewAsType(source, R.id.entering_tv_destination, "field 'enteringTvDestination'", TextView.class);
    // Spinners receive no listener in this binding; only the eleven views given a
    // DebouncingOnClickListener report events through it.
    target.enteringSpinnerGoodsstype = Utils.findRequiredViewAsType(source, R.id.entering_spinner_goodsstype, "field 'enteringSpinnerGoodsstype'", Spinner.class);
    target.enteringimgGoodsname = Utils.findRequiredViewAsType(source, R.id.entering_img_goodsname, "field 'enteringimgGoodsname'", ImageView.class);
    target.enteringEdGoodsnumber = Utils.findRequiredViewAsType(source, R.id.entering_ed_goodsnumber, "field 'enteringEdGoodsnumber'", EditText.class);
    target.enteringEdGoodswei = Utils.findRequiredViewAsType(source, R.id.entering_ed_goodswei, "field 'enteringEdGoodswei'", EditText.class);
    target.enteringEdGoodsvo = Utils.findRequiredViewAsType(source, R.id.entering_ed_goodsvo, "field 'enteringEdGoodsvo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.entering_img_calculator, "field 'enteringImgCalculator' and method 'onViewClicked'");
    target.enteringImgCalculator = Utils.castView(view, R.id.entering_img_calculator, "field 'enteringImgCalculator'", ImageView.class);
    enteringImgCalculatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.enteringSpinnerPsstype = Utils.findRequiredViewAsType(source, R.id.entering_spinner_psstype, "field 'enteringSpinnerPsstype'", Spinner.class);
    target.enteringSpinnerHdstype = Utils.findRequiredViewAsType(source, R.id.entering_spinner_hdstype, "field 'enteringSpinnerHdstype'", Spinner.class);
    target.enteringSpinnerPaystype = Utils.findRequiredViewAsType(source, R.id.entering_spinner_paystype, "field 'enteringSpinnerPaystype'", Spinner.class);
    // The root scroll container is bound like any other field, so it too is nulled on unbind.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.root_scroll, "field 'scrollView'", ScrollView.class);
    target.enteringEdValue = Utils.findRequiredViewAsType(source, R.id.entering_ed_value, "field 'enteringEdValue'", EditText.class);
    target.radioYes = Utils.findRequiredViewAsType(source, R.id.entering_radio_yes, "field 'enteringRadioYes'", RadioButton.class);
    target.radioNo = Utils.findRequiredViewAsType(source, R.id.entering_radio_no, "field 'enteringRadioNo'", RadioButton.class);
    // The group and its two buttons are bound separately, and no checked-state listener is
    // installed here.
    target.radiogr = Utils.findRequiredViewAsType(source, R.id.entering_radiogr, "field 'enteringRadiogr'", RadioGroup.class);
    target.enteringEdFreight = Utils.findRequiredViewAsType(source, R.id.entering_ed_freight, "field 'enteringEdFreight'", TextView.class);
    // The field name and the resource id are spelled differently, so a search for one will not
    // find the other.
    view = Utils.findRequiredView(source, R.id.entering_tv_remrak, "field 'tv_remrak' and method 'onViewClicked'");
    target.tv_remrak = Utils.castView(view, R.id.entering_tv_remrak, "field 'tv_remrak'", TextView.class);
    tvRemrakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four bottom actions follow the same pattern and call the same target method as the icons
    // above.
    view = Utils.findRequiredView(source, R.id.entering_bottom_clear, "field 'enteringBottomClear' and method 'onViewClicked'");
    target.enteringBottomClear = Utils.castView(view, R.id.entering_bottom_clear, "field 'enteringBottomClear'", TextView.class);
    enteringBottomClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entering_bottom_calculate, "field 'enteringBottomCalculate' and method 'onViewClicked'");
    target.enteringBottomCalculate = Utils.castView(view, R.id.entering_bottom_calculate, "field 'enteringBottomCalculate'", TextView.class);
    enteringBottomCalculateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entering_bottom_store, "field 'enteringBottomStore' and method 'onViewClicked'");
    target.enteringBottomStore = Utils.castView(view, R.id.entering_bottom_store, "field 'enteringBottomStore'", TextView.class);
    enteringBottomStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entering_bottom_save, "field 'enteringBottomSave' and method 'onViewClicked'");
    target.enteringBottomSave = Utils.castView(view, R.id.entering_bottom_save, "field 'enteringBottomSave'", TextView.class);
    enteringBottomSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These later fields use the same required lookup; their place in the sequence only decides
    // which missing id is reported first.
    target.ed_goodsname = Utils.findRequiredViewAsType(source, R.id.entering_ed_goodsname, "field 'ed_goodsname'", EditText.class);
    target.ed_fhrcom = Utils.findRequiredViewAsType(source, R.id.entering_tv_fhrcom, "field 'ed_fhrcom'", EditText.class);
    target.ed_shrcom = Utils.findRequiredViewAsType(source, R.id.entering_tv_shrcom, "field 'ed_shrcom'", EditText.class);
    target.gis_sign_layout = Utils.findRequiredViewAsType(source, R.id.gis_sign_layout, "field 'gis_sign_layout'", LinearLayout.class);
    target.gis_sign = Utils.findRequiredViewAsType(source, R.id.gis_sign, "field 'gis_sign'", TextView.class);
    target.daishou_money = Utils.findRequiredViewAsType(source, R.id.daishou_money, "field 'daishou_money'", TextView.class);
    target.daishou_title = Utils.findRequiredViewAsType(source, R.id.daishou_title, "field 'daishou_title'", LinearLayout.class);
    target.entering_tv_slinephone = Utils.findRequiredViewAsType(source, R.id.entering_tv_slinephone, "field 'entering_tv_slinephone'", EditText.class);
    target.entering_tv_flinephone = Utils.findRequiredViewAsType(source, R.id.entering_tv_flinephone, "field 'entering_tv_flinephone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the method keep clearing the target's fields after the shared field has
    // been set to null.
    EnteringAty target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first marks the binding as spent before any clearing, so a later call hits the check
    // above.
    this.target = null;

    // Clearing the target's fields lets the views be collected with the window even if the target
    // itself lives longer; any use of these fields after unbind sees null.
    target.enteringEdWaybill = null;
    target.enteringImgScan = null;
    target.enteringImgCopy = null;
    target.enteringEdWtwaybill = null;
    target.enteringTvFcode = null;
    target.enteringTvFname = null;
    target.enteringTvFphone = null;
    target.enteringTvFcity = null;
    target.enteringTvFaddress = null;
    target.enteringTvScode = null;
    target.enteringTvSname = null;
    target.enteringTvSphone = null;
    target.enteringTvScity = null;
    target.enteringTvSaddress = null;
    target.enteringTvGis = null;
    target.enteringTvDestination = null;
    target.enteringSpinnerGoodsstype = null;
    target.enteringimgGoodsname = null;
    target.enteringEdGoodsnumber = null;
    target.enteringEdGoodswei = null;
    target.enteringEdGoodsvo = null;
    target.enteringImgCalculator = null;
    target.enteringSpinnerPsstype = null;
    target.enteringSpinnerHdstype = null;
    target.enteringSpinnerPaystype = null;
    target.scrollView = null;
    target.enteringEdValue = null;
    target.radioYes = null;
    target.radioNo = null;
    target.radiogr = null;
    target.enteringEdFreight = null;
    target.tv_remrak = null;
    target.enteringBottomClear = null;
    target.enteringBottomCalculate = null;
    target.enteringBottomStore = null;
    target.enteringBottomSave = null;
    target.ed_goodsname = null;
    target.ed_fhrcom = null;
    target.ed_shrcom = null;
    target.gis_sign_layout = null;
    target.gis_sign = null;
    target.daishou_money = null;
    target.daishou_title = null;
    target.entering_tv_slinephone = null;
    target.entering_tv_flinephone = null;

    // Listeners are removed through the saved references because the matching target fields were
    // already nulled above; this stops the anonymous listeners, which hold the target, from
    // keeping it alive through the views.
    enteringImgScanView.setOnClickListener(null);
    enteringImgScanView = null;
    enteringImgCopyView.setOnClickListener(null);
    enteringImgCopyView = null;
    enteringTvFcityView.setOnClickListener(null);
    enteringTvFcityView = null;
    enteringTvScityView.setOnClickListener(null);
    enteringTvScityView = null;
    enteringTvGisView.setOnClickListener(null);
    enteringTvGisView = null;
    enteringImgCalculatorView.setOnClickListener(null);
    enteringImgCalculatorView = null;
    tvRemrakView.setOnClickListener(null);
    tvRemrakView = null;
    enteringBottomClearView.setOnClickListener(null);
    enteringBottomClearView = null;
    enteringBottomCalculateView.setOnClickListener(null);
    enteringBottomCalculateView = null;
    enteringBottomStoreView.setOnClickListener(null);
    enteringBottomStoreView = null;
    // Last of the eleven listener views; a clickable view added in the constructor needs a
    // matching pair here or its listener stays attached.
    enteringBottomSaveView.setOnClickListener(null);
    enteringBottomSaveView = null;
  }
}
