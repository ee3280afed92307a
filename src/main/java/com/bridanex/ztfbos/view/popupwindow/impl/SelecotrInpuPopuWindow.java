/*
 * A popup with a text input and a pick list of strings. select_bt shows the RecyclerView; picking
 * an item copies its text into the input and hides the list, and taps on the root or content view
 * also hide it. The OK button only dismisses until setOkBtClick replaces its listener with one
 * that hands the current input text to the callback first. setData refills the adapter.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelecotrInpuPopuWindow extends BasePopupWindow {

    EditText input;
    Button okBt;
    RecyclerView recyclerView;
    ImageView select_bt;
    BottomSelectAdapter dataAdapter;
    View rootView;
    TextView title;


    /**
     * Only usable after construction, since title is looked up in init.
     */
    public void setTitle(String titleStr){
        title.setText(titleStr);
    }



    List<String> selectList=new ArrayList<>();
    public SelecotrInpuPopuWindow(Activity context) {
        super(context);
        init();
    }

    public void setInputHint(String hint){
        input.setHint(hint);
    }

    private void init() {
        input =  findViewById(R.id.select_input_value);
        rootView = findViewById(R.id.root_view);
        title = findViewById(R.id.select_title);
        okBt =findViewById(R.id.ok_bt);
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        select_bt = findViewById(R.id.select_bt);
        recyclerView=findViewById(R.id.select_recylcer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dataAdapter=new BottomSelectAdapter(getContext());
        recyclerView.setAdapter(dataAdapter);
        // The item at position i in the adapter's list becomes the input text; the list is then
        // hidden so the input is visible again.
        dataAdapter.setOnItemClickListener((view, i) -> {
            input.setText(dataAdapter.getDataList().get(i));
            recyclerView.setVisibility(View.GONE);

        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.GONE);
            }
        });
        select_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.popup_content);
    }


    /**
     * Replaces the dismiss-only listener set in init. The callback receives the raw input text,
     * which may be empty, and the popup is dismissed after it returns.
     */
    public void setOkBtClick(SelectInputOnClickListener click){
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.onOkClick(input.getText().toString());
                dismiss();
            }
        });
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_input);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.popup_content);
    }

    @Override
    protected Animation initShowAnimation() {

        return getTranslateAnimation(1200, 0, 500);
    }
    public interface SelectInputOnClickListener{
        void onOkClick(String txt);
    }

    /**
     * Clears the adapter's own list before adding, so repeated calls replace the choices rather
     * than appending to them.
     */
    public void setData(List<String> selectList) {
        this.selectList=selectList;
        this.dataAdapter.getDataList().clear();
        this.dataAdapter.addAll(selectList);
    }
}
