/*
 * Wraps a WheelDatePicker in a popup with OK and cancel actions. Callers may set a yyyyMMdd range
 * and default, which pass straight to the picker, then attach a WheelCallback that gets the chosen
 * year, month and day when OK is tapped. Neither action dismisses the popup here, so the callback
 * decides that. getTimeFormatYYYYMMdd gives the current wheel values as one zero-padded string.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;
import com.bridanex.ztfbos.view.wheelpicker.widgets.WheelDatePicker;

import java.text.SimpleDateFormat;

public class DateWheelPopupWindow extends BasePopupWindow {

    private WheelDatePicker mDatePicker;
    private TextView mOKActionTV, mCancelActionTV;

    public void hideDay(){
        mDatePicker.hideDay();
    }


    /**
     * Looks up the picker and action views with findViewById once the base constructor has run.
     */
    public DateWheelPopupWindow(Activity context) {
        super(context);
        new SimpleDateFormat("");

        mDatePicker = (WheelDatePicker) findViewById(R.id.date_picker);

        mOKActionTV = (TextView) findViewById(R.id.ok_action_tv);
        mCancelActionTV = (TextView) findViewById(R.id.cancel_action_tv);
    }

    public void setWheelClickListener(final WheelCallback wheelCallback){
        // A null callback adds no listeners and leaves any set by an earlier call in place.
        if(wheelCallback!=null){
            mOKActionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are unpadded, so month 3 arrives as "3"; getTimeFormatYYYYMMdd gives
                    // padded output.
                    String year = String.valueOf(mDatePicker.getCurrentYear());
                    String month = String.valueOf(mDatePicker.getCurrentMonth());
                    String day = String.valueOf(mDatePicker.getCurrentDay());
                    wheelCallback.onOkClick(year,month,day);
                }
            });
            mCancelActionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wheelCallback.onCancelClick();
                }
            });
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(1200, 0, 500);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.date_picker_layout);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popupwindow_wheel_layout);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.date_picker_layout);
    }


    public void setSelectRange(String maxyyyyMMdd, String minyyyyMMdd) {
        mDatePicker.setSelectRange(maxyyyyMMdd, minyyyyMMdd);
    }


    public void setDefaultSelect(String defaultYyyyMMdd) {
        mDatePicker.setDefaultSelect(defaultYyyyMMdd);
    }

    /**
     * Pads a one-digit month or day with a leading zero: month 3 and day 12 give "03" and "12"
     * after the year, which is used as returned.
     */
    public String getTimeFormatYYYYMMdd(){
        String year = String.valueOf(mDatePicker.getCurrentYear());
        String month = String.valueOf(mDatePicker.getCurrentMonth());
        String day = String.valueOf(mDatePicker.getCurrentDay());
        return  year+(month.length()==1?"0"+month:month)+(day.length()==1?"0"+day:day);
    }

    public interface WheelCallback{
        void onOkClick(String year,String month,String day);
        void onCancelClick();
    }

}
