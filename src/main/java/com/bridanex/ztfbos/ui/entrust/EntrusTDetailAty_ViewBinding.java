/*
 * Connects EntrusTDetailAty's annotated fields to views in its layout and wires its click
 * handling; ButterKnife.bind builds this class. The constructor finds each id under a root view
 * and fails on any view that is missing or of the wrong type. It attaches listeners that forward
 * to onViewClicked on the five clickable views and keeps those views in its own fields. unbind
 * later uses them to detach the listeners and clears the activity's fields; it may run only once
 * per binding.
 */
package com.bridanex.ztfbos.ui.entrust;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridanex.ztfbos.R;

public class EntrusTDetailAty_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what unbind checks to reject a second call.
   */
  private EntrusTDetailAty target;

  /**
   * Each of these five fields holds one clickable view found in the constructor, kept so unbind
   * can remove its listener.
   */
  private View view2131755496;

  private View view2131755498;

  private View view2131755510;

  private View view2131755511;

  private View view2131755512;

  @UiThread
  public EntrusTDetailAty_ViewBinding(EntrusTDetailAty target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntrusTDetailAty_ViewBinding(final EntrusTDetailAty target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.entrustdetailTvNum = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_num, "field 'entrustdetailTvNum'", TextView.class);
    target.entrustdetailTvState = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_state, "field 'entrustdetailTvState'", TextView.class);
    target.entrustdetailJaddressNamephone = Utils.findRequiredViewAsType(source, R.id.entrustdetail_jaddress_namephone, "field 'entrustdetailJaddressNamephone'", TextView.class);
    // Clickable views are found first and then cast, so one object serves as both the field value
    // and the listener host.
    view = Utils.findRequiredView(source, R.id.entrustdetail_img_phone, "field 'entrustdetailImgPhone' and method 'onViewClicked'");
    target.entrustdetailImgPhone = Utils.castView(view, R.id.entrustdetail_img_phone, "field 'entrustdetailImgPhone'", ImageView.class);
    view2131755496 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself on
    // the main thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.entrustdetailTvJaddress = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_jaddress, "field 'entrustdetailTvJaddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.entrustdetail_img_jaddress, "field 'entrustdetailImgJaddress' and method 'onViewClicked'");
    target.entrustdetailImgJaddress = Utils.castView(view, R.id.entrustdetail_img_jaddress, "field 'entrustdetailImgJaddress'", ImageView.class);
    view2131755498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.entrustdetailSaddressNamephone = Utils.findRequiredViewAsType(source, R.id.entrustdetail_saddress_namephone, "field 'entrustdetailSaddressNamephone'", TextView.class);
    target.entrustdetailTvSaddress = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_saddress, "field 'entrustdetailTvSaddress'", TextView.class);
    target.entrustdetailTvGoodsname = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_goodsname, "field 'entrustdetailTvGoodsname'", TextView.class);
    target.entrustdetailTvGoodsmuch = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_goodsmuch, "field 'entrustdetailTvGoodsmuch'", TextView.class);
    target.entrustdetailTvWei = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_wei, "field 'entrustdetailTvWei'", TextView.class);
    target.entrustdetailTvVo = Utils.findRequiredViewAsType(source, R.id.entrustdetail_tv_vo, "field 'entrustdetailTvVo'", TextView.class);
    target.entrustdetailJieStype = Utils.findRequiredViewAsType(source, R.id.entrustdetail_jie_stype, "field 'entrustdetailJieStype'", TextView.class);
    target.entrustdetailShouStype = Utils.findRequiredViewAsType(source, R.id.entrustdetail_shou_stype, "field 'entrustdetailShouStype'", TextView.class);
    target.entrustdetailPayStype = Utils.findRequiredViewAsType(source, R.id.entrustdetail_pay_stype, "field 'entrustdetailPayStype'", TextView.class);
    target.entrustdetailPaySign = Utils.findRequiredViewAsType(source, R.id.entrustdetail_pay_sign, "field 'entrustdetailPaySign'", TextView.class);
    target.entrustdetailPayRemark = Utils.findRequiredViewAsType(source, R.id.entrustdetail_pay_remark, "field 'entrustdetailPayRemark'", TextView.class);
    // The three action buttons are wired the same way; whether their clicks arrive also depends on
    // the enabled state EnableControl sets.
    view = Utils.findRequiredView(source, R.id.entrustdetail_tv_subscribe, "field 'entrustdetailTvSubscribe' and method 'onViewClicked'");
    target.entrustdetailTvSubscribe = Utils.castView(view, R.id.entrustdetail_tv_subscribe, "field 'entrustdetailTvSubscribe'", TextView.class);
    view2131755510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrustdetail_tv_defeated, "field 'entrustdetailTvDefeated' and method 'onViewClicked'");
    target.entrustdetailTvDefeated = Utils.castView(view, R.id.entrustdetail_tv_defeated, "field 'entrustdetailTvDefeated'", TextView.class);
    view2131755511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.entrustdetail_tv_make, "field 'entrustdetailTvMake' and method 'onViewClicked'");
    target.entrustdetailTvMake = Utils.castView(view, R.id.entrustdetail_tv_make, "field 'entrustdetailTvMake'", TextView.class);
    view2131755512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EntrusTDetailAty target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity's view fields are null, so any code touching them afterwards would
    // fail.
    target.entrustdetailTvNum = null;
    target.entrustdetailTvState = null;
    target.entrustdetailJaddressNamephone = null;
    target.entrustdetailImgPhone = null;
    target.entrustdetailTvJaddress = null;
    target.entrustdetailImgJaddress = null;
    target.entrustdetailSaddressNamephone = null;
    target.entrustdetailTvSaddress = null;
    target.entrustdetailTvGoodsname = null;
    target.entrustdetailTvGoodsmuch = null;
    target.entrustdetailTvWei = null;
    target.entrustdetailTvVo = null;
    target.entrustdetailJieStype = null;
    target.entrustdetailShouStype = null;
    target.entrustdetailPayStype = null;
    target.entrustdetailPaySign = null;
    target.entrustdetailPayRemark = null;
    target.entrustdetailTvSubscribe = null;
    target.entrustdetailTvDefeated = null;
    target.entrustdetailTvMake = null;

    // Detaching the listeners from the stored views stops later clicks from calling back into the
    // activity.
    view2131755496.setOnClickListener(null);
    view2131755496 = null;
    view2131755498.setOnClickListener(null);
    view2131755498 = null;
    view2131755510.setOnClickListener(null);
    view2131755510 = null;
    view2131755511.setOnClickListener(null);
    view2131755511 = null;
    view2131755512.setOnClickListener(null);
    view2131755512 = null;
  }
}
