/*
 * A popup that collects print options for one or more consignments and opens BlueToothListActivity
 * with them. setData must run before the confirm button is used. It sums each map's GoodsCount
 * into ziDanTotol, collects each ConsignID, clears the three inputs and ticks both checkboxes. It
 * then picks batch mode (more than one map: type 1, inputs disabled) or single mode (type 0,
 * inputs enabled, text watchers attached once). On confirm, the inputs are turned into a (type,
 * start, end, single index) call to skipPrint, which passes them on as intent extras.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.Map;

public class RepairEntrusPpwindow extends BasePopupWindow {
    TextView zidan_number;
    /**
     * Sum of GoodsCount over all maps from the last setData call. It is the upper bound the text
     * watchers clamp to, and the end of the default full range.
     */
    int ziDanTotol=0;
    CheckBox qianshou;
    CheckBox biaoqian;
    EditText singlePrin;
    EditText prinStart;
    EditText prinEnd;
    Button confirm_print;
    LinearLayout dimissImage;
    ArrayList<Map<String,String>> mData;
    /**
     * ConsignID of each map, in the order of the data list; setData replaces it with a new list on
     * every call.
     */
    ArrayList<String> mConsignIDs=new ArrayList<>();
    /**
     * 0 in single mode and 1 in batch mode, set by singleLogic and piLiangLogic and sent as the
     * print type, except that a single index sends 2 instead.
     */
    int type=0;
    /**
     * addTextChangedListener adds listeners rather than replacing them, so this flag stops
     * singleLogic from stacking a second set of watchers when setData enters single mode again.
     */
    boolean watchersAdded=false;
    BaseActivity actv;
    public RepairEntrusPpwindow(Activity context) {
        super(context);
        // The context must be a BaseActivity, because the cast throws ClassCastException
        // otherwise; actv is later used to start the print activity.
        actv = (BaseActivity) context;
        init();

    }

    public RepairEntrusPpwindow(Activity context, int width, int height) {
        super(context, width, height);
        actv = (BaseActivity) context;
        init();
    }

    /**
     * Runs after super in both constructors, so the popup layout from onCreatePopupView is already
     * inflated and findViewById can resolve these ids.
     */
    private void init() {

        zidan_number =findViewById(R.id.zidan_number);
        qianshou =  findViewById(R.id.print_qianshou);
        biaoqian =  findViewById(R.id.print_biaoqian);
        singlePrin=findViewById(R.id.print_at);
        prinStart=findViewById(R.id.print_start);
        prinEnd =findViewById(R.id.prin_end);
        dimissImage = findViewById(R.id.dimiss_click);

        dimissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm_print =  findViewById(R.id.confirm_print);
        confirm_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In single mode the fields are checked in a fixed order. If all are empty, the
                // full range 1..ziDanTotol is printed: with a total of 5 that is skipPrint(0, 1,
                // 5, 0). Otherwise a filled single index wins, and after that a complete start/end
                // pair is used: start 2, end 4 gives skipPrint(0, 2, 4, 0).
                if (type==0){
                    if (TextUtils.isEmpty(singlePrin.getText().toString())&&TextUtils.isEmpty(prinStart.getText().toString())&&TextUtils.isEmpty(prinEnd.getText().toString())){
                        skipPrint(type, 1, ziDanTotol, 0);
                    }else if (!TextUtils.isEmpty(singlePrin.getText().toString())){
                        // A single index overrides the print type with 2 and sends zero for both
                        // range bounds. The watchers clear the range fields whenever this one is
                        // filled, so normally only one kind of input is present.
                        skipPrint(2, 0, 0,Integer.parseInt(singlePrin.getText().toString()));
                    }else if (!TextUtils.isEmpty(prinStart.getText().toString())&&!TextUtils.isEmpty(prinEnd.getText().toString())){

                        int indexStart=Integer.parseInt(prinStart.getText().toString());
                        int indexEnd=Integer.parseInt(prinEnd.getText().toString());
                        if (indexStart<=indexEnd){
                            skipPrint(type, indexStart, indexEnd,0);
                        }else {
                            // A reversed range such as start 4, end 2 is refused with a toast and
                            // nothing is printed.
                            AppContext.showToast("请输入合理的打印范围");
                        }

                    }else{
                        // Reached when only one of start and end is filled.
                        AppContext.showToast("请输入的打印范围");
                    }
                }else{
                    // In batch mode the inputs are disabled, so their contents are ignored and
                    // every index is sent as 0.
                    skipPrint(type, 0, 0,0);
                }



            }
        });
    }

    /**
     * The type parameter shadows the field, so callers decide the type sent. If neither checkbox
     * is ticked, it only shows a toast and leaves the popup open.
     */
    private void skipPrint(int type, int indexStart, int indexEnd,int singleIndex) {
            if (allCheck()) {
                Intent intent = new Intent(actv,BlueToothListActivity.class);
                intent.putExtra("PRINT_IDS_KEY",mConsignIDs);
                intent.putExtra("PRINT_TYPE_KEY",type);
                intent.putExtra("PRINT_INDEX_START",indexStart);
                intent.putExtra("PRINT_INDEX_END",indexEnd);
                intent.putExtra("PRINT_SINGLE_INDEX",singleIndex);
                intent.putExtra("PRINT_HAVE_BIAO_QIAN",biaoqian.isChecked());
                intent.putExtra("PRINT_HAVE_QIAN_SHOU",qianshou.isChecked());
                intent.putExtra("where",2);
                actv.startActivity(intent);
                dismiss();
            }else {
                AppContext.showToast("至少选择打印其中一个类型");
            }

    }

    /**
     * True when at least one of the two print kinds (qianshou, biaoqian) is selected.
     */
    private boolean allCheck() {

        return qianshou.isChecked()||biaoqian.isChecked();
    }

    /**
     * A map without a GoodsCount value makes Integer.parseInt throw NumberFormatException partway
     * through the loop. An empty list leaves the total at 0 and falls into single mode.
     */
    public void setData(ArrayList<Map<String,String>> data) {
        mData=data;
        ziDanTotol=0;
        mConsignIDs=new ArrayList<>();
        // Clearing happens before the loop and before the mode switch. Any attached watchers
        // ignore empty text, so these calls do not change the other fields.
        singlePrin.setText("");
        prinStart.setText("");
        prinEnd.setText("");
        for (Map<String,String> map:data){
            ziDanTotol+=Integer.parseInt(map.get("GoodsCount"));
            mConsignIDs.add(map.get("ConsignID"));
        }

        // Both print kinds are reset to checked on every call, whatever the user chose last time.
        qianshou.setChecked(true);
        biaoqian.setChecked(true);

        zidan_number.setText("子单数量: "+ziDanTotol);
        // Exactly one map counts as a single order, so the range and single-index inputs stay
        // available.
        if (mData.size()>1){//大于一个订单，认为是批量操作
            piLiangLogic();
        }else {
            //单选逻辑
            singleLogic();
        }
    }

    /**
     * Disables all three inputs and greys them out with the no-select background, because batch
     * printing takes no index.
     */
    private void piLiangLogic() {
        type=1;
        singlePrin.setEnabled(false);
        singlePrin.setBackgroundResource(R.drawable.editext_shape_no_select);
        prinStart.setEnabled(false);
        prinStart.setBackgroundResource(R.drawable.editext_shape_no_select);
        prinEnd.setEnabled(false);
        prinEnd.setBackgroundResource(R.drawable.editext_shape_no_select);
    }


    /**
     * Re-enables the inputs each time but attaches watchers only once. The later calls reuse the
     * earlier watchers, which read ziDanTotol at the time they fire, so they stay current.
     */
    private void singleLogic() {
        type=0;
        singlePrin.setEnabled(true);
        singlePrin.setBackgroundResource(R.drawable.editext_shape);
        prinStart.setEnabled(true);
        prinStart.setBackgroundResource(R.drawable.editext_shape);
        prinEnd.setEnabled(true);
        prinEnd.setBackgroundResource(R.drawable.editext_shape);
        if (watchersAdded){
            return;
        }
        watchersAdded=true;
        singlePrin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clamps the typed value into 1..ziDanTotol. With a total of 5, typing 8 becomes
                // "5" and typing 0 becomes "1"; with a total of 0, any positive value is emptied.
                // The setText call re-enters this watcher with the clamped text, which then passes
                // unchanged.
                if (!TextUtils.isEmpty(charSequence)){
                    if (Integer.parseInt(charSequence.toString())>ziDanTotol){

                        if (ziDanTotol==0){
                            singlePrin.setText("");
                        }else{
                            singlePrin.setText(String.valueOf(ziDanTotol));
                        }

                    }else if (Integer.parseInt(charSequence.toString())<1){

                        singlePrin.setText("1");

                    }
                }
                // A single index and a range are mutually exclusive. Typing here empties both
                // range fields, whose watchers skip empty text, so the clearing does not loop
                // back.
                if (!TextUtils.isEmpty(charSequence)){
                    clearPiLiangEditext();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        prinEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)){
                    if (Integer.parseInt(charSequence.toString())>ziDanTotol){

                        if (ziDanTotol==0){

                            prinEnd.setText("");
                        }else {

                            prinEnd.setText(String.valueOf(ziDanTotol));
                        }

                    }else if (Integer.parseInt(charSequence.toString())<1){

                        prinEnd.setText("1");

                    }
                }
                // Typing a range end empties the single-index field so that confirm takes the
                // range branch.
                if (!TextUtils.isEmpty(charSequence)){
                    clearSingleEditext();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        prinStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, final int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)){
                    // The same clamping as the other two fields, bounded by ziDanTotol below and 1
                    // above it.
                    if (Integer.parseInt(charSequence.toString())>ziDanTotol){
                        if (ziDanTotol==0){

                            prinStart.setText("");
                        }else {

                            prinStart.setText(String.valueOf(ziDanTotol));
                        }

                    }else if (Integer.parseInt(charSequence.toString())<1){

                        prinStart.setText("1");

                    }
                }
                if (!TextUtils.isEmpty(charSequence)){
                    clearSingleEditext();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void clearSingleEditext() {
        singlePrin.setText("");
    }

    private void clearPiLiangEditext() {
        prinStart.setText("");
        prinEnd.setText("");
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is returned as the click-to-dismiss target.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_window_repair_entrus);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.popup_content);
    }

}
