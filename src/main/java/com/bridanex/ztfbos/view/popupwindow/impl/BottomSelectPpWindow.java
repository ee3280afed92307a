/*
 * Shows a bottom popup with a title, a divided list of strings and a cancel button, and reports
 * the tapped string. setData stores the strings, and each showPopupWindow copies them into the
 * adapter before showing, so the list is refreshed per showing. Tapping a row passes its string to
 * the listener, if any, and dismisses; cancel only dismisses.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;
import com.bridanex.ztfbos.widget.adapter.DividerDecoration;

import java.util.ArrayList;

public class BottomSelectPpWindow extends BasePopupWindow {

    OnBottomSelectSelectListener listener;
    TextView cancle_window;
    RecyclerView recyclerView;
    TextView titleTv;
    /**
     * The caller's list as passed to setData; read again on every showPopupWindow.
     */
    ArrayList<String> data = new ArrayList<>();
    BottomSelectAdapter dataAdatper;

    /**
     * Looks up views with findViewById, so the constructor calls it only after super(context).
     */
    private void init() {

        recyclerView = (RecyclerView) findViewById(R.id.select_recylcer);

        cancle_window = (TextView) findViewById(R.id.cancle_window);
        cancle_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleTv = (TextView) findViewById(R.id.select_title);

        dataAdatper = new BottomSelectAdapter(getContext());

        // Divider height and padding come from dimen resources; the colour is #eeeeee.
        DividerDecoration itemDecoration = new DividerDecoration.Builder(getContext())
	            .setHeight(R.dimen.dimen_1dp)
	            .setPadding(R.dimen.dimen_4dp)
	            .setColor(Color.parseColor("#eeeeee"))
	            .build();
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dataAdatper);

        // The index reads the adapter's list, which matches data after the last showPopupWindow;
        // the popup closes even when no listener is set.
        dataAdatper.setOnItemClickListener(( view, i) -> {
            if (listener != null) {
                listener.onSelect(dataAdatper.getDataList().get(i));
            }
            dismiss();
        });
    }

    /**
     * Keeps the caller's list itself and empties the adapter; rows return only when
     * showPopupWindow copies data back in, so edits to the list before showing are included.
     */
    public void setData(ArrayList<String> arrayList) {
        data = arrayList;
        dataAdatper.clear();
        dataAdatper.notifyDataSetChanged();
    }

    public void removeListener() {
        listener = null;
    }


    public BottomSelectPpWindow(Activity context) {
        super(context);
        init();
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_bottom_select);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.popup_content);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    public void setOnSelectListener(OnBottomSelectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clear, addAll, then notify brings the adapter in line with data right before the base class
     * shows the popup.
     */
    @Override
    public void showPopupWindow() {
        dataAdatper.clear();
        dataAdatper.addAll(data);
        dataAdatper.notifyDataSetChanged();
        super.showPopupWindow();
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public BottomSelectPpWindow setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public interface OnBottomSelectSelectListener {
        void onSelect(String data);
    }
}
