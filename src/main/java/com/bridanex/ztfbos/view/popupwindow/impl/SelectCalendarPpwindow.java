/*
 * Lets the user pick a start date, an end date and a status in a popup, then hands them to a
 * listener as millisecond timestamps plus the status text. Both dates are held as yyyyMMdd strings
 * in selectStartTime and selectEndTime. initDate seeds them to range months ago and today, and
 * each wheel popup's OK callback rewrites them along with the labels. Picking a start caps the end
 * at range months later and never past today, and moves the current end when it falls outside. The
 * status comes from a shared BottomSelectPpWindow, and confirm parses both strings for the
 * registered OnSelectCalendarListener.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectCalendarPpwindow extends BasePopupWindow {

    DateWheelPopupWindow startWindow;
    DateWheelPopupWindow endWindow;

    TextView descText;
    TextView startTime;
    TextView endTime;
    TextView confirmBt;
    TextView cancleBt;
    TextView typeBt,please_select_type;

    /**
     * Width of the allowed window in calendar months; initDate subtracts it from today and the
     * start callback adds it to the picked start.
     */
    int range = 3;


    Activity activity;

    public SelectCalendarPpwindow(Activity context) {
        super(context);
        this.activity = context;
        // Both wheel popups must exist before init runs, because initDate sets their default
        // selections and the end picker's range.
        startWindow = new DateWheelPopupWindow(context);
        endWindow = new DateWheelPopupWindow(activity);
        bottomSelectPpWindow = new BottomSelectPpWindow(activity);
        init();
    }

    /**
     * Resets both dates to a fresh window ending today and rewrites both labels, so any dates
     * already picked are discarded; returns this for chaining.
     */
    public SelectCalendarPpwindow setLimitRange(int range) {
        this.range = range;
        initDate();
        return this;
    }

    BottomSelectPpWindow bottomSelectPpWindow;

    public SelectCalendarPpwindow setDesc(CharSequence desc) {
        descText.setText(desc);
        return this;
    }

    private void init() {
        descText = (TextView) findViewById(R.id.desc_text);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        cancleBt = (TextView) findViewById(R.id.time_cancle);
        confirmBt = (TextView) findViewById(R.id.time_ok);
        typeBt = (TextView) findViewById(R.id.type);
        please_select_type = (TextView) findViewById(R.id.please_select_type);
        // Runs only after the views are looked up, since initDate writes the start and end labels.
        initDate();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option list is rebuilt and the callback reattached on every click, replacing
                // whatever the shared bottom popup held before.
                ArrayList<String> status = new ArrayList<>();
                status.add("全部");
                status.add("未生效");
                status.add("已生效");
                status.add("刷卡失败");
                status.add("已核销");
                status.add("已返款");
                status.add("处理中");
                bottomSelectPpWindow.setData(status);
                bottomSelectPpWindow.setOnSelectListener(new BottomSelectPpWindow.OnBottomSelectSelectListener() {
                    @Override
                    public void onSelect(String bottomSelectString) {
                        // typeString is what confirm reports; the label only mirrors it.
                        typeString = bottomSelectString;
                        typeBt.setText(bottomSelectString);
                    }
                });
                bottomSelectPpWindow.showPopupWindow();
            }
        };
        typeBt.setOnClickListener(onClickListener);
        please_select_type.setOnClickListener(onClickListener);

        startWindow.setWheelClickListener(new DateWheelPopupWindow.WheelCallback() {
            @Override
            public void onOkClick(String left, String center, String right) {
                // The wheels may give one-digit month and day values, and padding keeps the string
                // parseable as yyyyMMdd, e.g. month 3 and day 7 become 03 and 07.
                if (center.length() == 1) {
                    center = "0" + center;
                }
                if (right.length() == 1) {
                    right = "0" + right;
                }
                selectStartTime = left + center + right;
                startTime.setText("起始:" + left + "-" + center + "-" + right);
                Date date = null;
                try {
                    date = formatterYYYYMMdd.parse(left + center + right);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparseable start falls back to now, so the cap below is computed from
                    // today.
                    date = new Date();
                }

                // the end date may lie at most `range` months after the start, and never after today
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.add rolls into the next year when needed, so a start in month 11 with
                // range 3 gives a cap in month 2 of the following year.
                cal.add(Calendar.MONTH, range);
                Date endDate = cal.getTime();
                if (endDate.getTime() > System.currentTimeMillis()) {
                    endDate = new Date();
                }

                // Formatting to yyyyMMdd drops the time of day, so a cap set to now still compares
                // as a whole date.
                String endDa = formatterYYYYMMdd.format(endDate);
                endWindow.setSelectRange(endDa, selectStartTime);
                try {
                    // Two cases: if the cap is earlier than the current end, the end is pulled
                    // back to the cap; otherwise, if the new start is after the current end, the
                    // end moves up to the start. An end lying between the start and the cap is
                    // left unchanged.
                    if (formatterYYYYMMdd.parse(endDa).getTime() < formatterYYYYMMdd.parse(selectEndTime).getTime()) {
                        selectEndTime = endDa;
                        endWindow.setDefaultSelect(endDa);
                        endTime.setText("截止:" + formatterYYYY_MM_dd.format(endDate));
                    } else if (formatterYYYYMMdd.parse(selectStartTime).getTime() > formatterYYYYMMdd.parse(selectEndTime).getTime()) {
                        endWindow.setDefaultSelect(selectStartTime);
                        selectEndTime = selectStartTime;
                        endTime.setText("截止:" + left + "-" + center + "-" + right);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                startWindow.dismiss();
            }

            @Override
            public void onCancelClick() {
                startWindow.dismiss();
            }
        });

        endWindow.setWheelClickListener(new DateWheelPopupWindow.WheelCallback() {
            @Override
            public void onOkClick(String left, String center, String right) {
                if (center.length() == 1) {
                    center = "0" + center;
                }
                if (right.length() == 1) {
                    right = "0" + right;
                }
                // Unlike the start callback, this makes no comparison with the start or the cap;
                // the value is stored as picked.
                selectEndTime = left + center + right;
                endTime.setText("截止:" + left + "-" + center + "-" + right);

                endWindow.dismiss();
            }

            @Override
            public void onCancelClick() {
                endWindow.dismiss();
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWindow.showPopupWindow();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endWindow.showPopupWindow();
            }
        });

        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null) {
                        // Each yyyyMMdd string parses to midnight of that day in the default time
                        // zone, so both values are day starts in milliseconds. The popup is not
                        // dismissed here, and a parse failure only prints the stack trace and
                        // skips the listener.
                        listener.onOk(formatterYYYYMMdd.parse(selectStartTime).getTime(), formatterYYYYMMdd.parse(selectEndTime).getTime(),typeString);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The pattern without separators is the form that is stored and compared; the dashed one is
     * used only for labels.
     */
    public SimpleDateFormat formatterYYYYMMdd = new SimpleDateFormat("yyyyMMdd");
    public SimpleDateFormat formatterYYYY_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

    public String selectStartTime;
    public String selectEndTime;

    /**
     * Status reported when the user never opens the list; it is one of the options offered on
     * click.
     */
    String typeString = "已生效";

    private void initDate() {
        Calendar cal = Calendar.getInstance();
        // Subtracting range months from now gives the default start; the end defaults to today.
        cal.add(Calendar.MONTH, -range);
        Date date = cal.getTime();
        selectStartTime = formatterYYYYMMdd.format(date);

        selectEndTime = formatterYYYYMMdd.format(new Date());

        startWindow.setDefaultSelect(selectStartTime);
        endWindow.setDefaultSelect(selectEndTime);
        endWindow.setSelectRange(selectEndTime, selectStartTime);
        endTime.setText("截止:" + formatterYYYY_MM_dd.format(new Date()));
        startTime.setText("起始:" + formatterYYYY_MM_dd.format(date));
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_window_select_time);
    }

    @Override
    public View initAnimView() {

        return findViewById(R.id.popup_content);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(1200, 0, 500);
    }


    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.popup_content);
    }

    public interface OnSelectCalendarListener {

        /**
         * Receives the start and end as day-start milliseconds and the selected status text.
         */
        void onOk(long startTime, long endTime,String bottomSelectString);
    }

    private OnSelectCalendarListener listener;

    public void setOnSelectCalendarListener(OnSelectCalendarListener l) {
        this.listener = l;
    }

}
