/*
 * Shows each waybill search result as a list row with its count, consigner, consignee and tracking
 * number, and keeps the row's checkbox state in the row's own map under CHECK_KEY. The consigner
 * and consignee labels are first set on one line. A one-shot pre-draw listener on each label then
 * inspects the laid-out line count and resets the text. Tapping the underlined tracking number
 * opens the detail screen with that row's map.
 */
package com.bridanex.ztfbos.searchTrust.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.ui.searchTrust.YunDanDetialNotPrintActivity;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索的adapter
 */
public class SearchListAdapter extends ListBaseAdapter<Map<String ,String>> {

    /**
     * Row-map key whose value must be exactly "true" for the row's checkbox to be shown checked,
     * so the state survives view recycling.
     */
    public static final String CHECK_KEY = "CHECK_KEY";
    public int checkNumber = 0;
    RelativeLayout contentView;

    public SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_entrust;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final Map map = mDataList.get(position);
        contentView = (RelativeLayout) holder.getView(R.id.content_layout);
        TextView        item_repair_tracking_number = (TextView) holder.getView(R.id.item_repair_tracking_number);
        TextView        item_repair_jianshu         = (TextView) holder.getView(R.id.item_repair_jianshu);
        final TextView  item_repair_send            = (TextView) holder.getView(R.id.item_repair_send);
        final TextView  item_repair_get            = (TextView) holder.getView(R.id.item_repair_get);
        CheckBox        item_repair_CheckBox        = (CheckBox) holder.getView(R.id.item_repair_check);
        // Runs once before the next draw, after layout has applied the text set further down, and
        // removes itself first so it does not fire on every frame. If the name wrapped onto two or
        // more lines, a newline is put after the label so the name starts on its own line.
        // Returning false skips that frame so the view is drawn again with the new text.
        item_repair_send.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_send.getViewTreeObserver().removeOnPreDrawListener(this);
                if (item_repair_send.getLineCount() >= 2){
                    item_repair_send.setText("发货人： \n" + (String) map.get("ConsignerName"));
                }else{
                    item_repair_send.setText("发货人： " + (String) map.get("ConsignerName"));
                }
                return false;            }
        });
        // Same one-shot wrap check as for the consigner, but it also sets gravity: left when the
        // text wraps and right when it fits on one line.
        item_repair_get.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_get.getViewTreeObserver().removeOnPreDrawListener(this);
                if (item_repair_get.getLineCount() >= 2){
                    item_repair_get.setText("收货人: \n" + (String) map.get("ConsigneeName"));
                    item_repair_get.setGravity(Gravity.LEFT);
                }else{
                    item_repair_get.setText("收货人: " + (String) map.get("ConsigneeName"));
                    item_repair_get.setGravity(Gravity.RIGHT);
                }
                return false;            }
        });
        // These texts are what the pre-draw listeners above measure, because the listeners fire
        // only after this bind has finished.
        item_repair_jianshu.setText("运单件数: " + (String) map.get("GoodsCount"));
        item_repair_send.setText("发货人： " + (String) map.get("ConsignerName"));
        item_repair_get.setText("收货人: " + (String) map.get("ConsigneeName"));
        item_repair_tracking_number.setText("运单号: " + (String) map.get("ConsignCode"));
        // A missing, empty or any value other than "true" leaves the checkbox unchecked.
        item_repair_CheckBox.setChecked(!TextUtils.isEmpty((String)map.get(CHECK_KEY)) && "true".equals((String)map.get(CHECK_KEY)));
        //下划线
        item_repair_tracking_number.getPaint().setFlags(item_repair_tracking_number.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The position is captured at bind time. The cast to HashMap expects the data list to hold
        // HashMap instances so the map can travel as an intent extra.
        item_repair_tracking_number.setOnClickListener((View v) -> {
            Intent intent = new Intent(mContext, YunDanDetialNotPrintActivity.class);
            intent.putExtra("map", (HashMap) mDataList.get(position));
            mContext.startActivity(intent);
        });
    }
}
