/*
 * Binds each waybill record, held as a string map, into one list row. It shows the piece count,
 * consigner, consignee and waybill number, and ticks the check box from the CHECK_KEY entry.
 * Tapping the waybill number opens a detail screen with that row's map. The names are first set as
 * single-line text. One-shot pre-draw listeners then measure the laid-out lines and reset the text
 * with a line break after the label when a name wrapped.
 */
package com.bridanex.ztfbos.ui.searchTrust.adapter;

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
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.ui.searchTrust.YunDanDetialNotPrintActivity;

import java.util.HashMap;
import java.util.Map;

public class SearchListAdapter extends ListBaseAdapter<Map<String,String>> {

    /**
     * Key of a marker entry kept in each row map. Only the exact string "true" shows the box
     * checked; a missing, empty or other value shows it unchecked.
     */
    public static final String CHECK_KEY = "CHECK_KEY";

    /**
     * Overwritten on every bind, so it holds the content layout of the most recently bound row,
     * not of any particular position.
     */
    RelativeLayout contentView;

    public int checkNumber = 0;

    public SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_entrust;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        // The row map is captured as final so the pre-draw listeners can rebuild the name text
        // after this method returns.
        final Map<String,String> map = mDataList.get(position);

        contentView = (RelativeLayout) holder.getView(R.id.content_layout);

        TextView item_repair_tracking_number = (TextView) holder.getView(R.id.item_repair_tracking_number);

        TextView item_repair_jianshu = (TextView) holder.getView(R.id.item_repair_jianshu);

        final TextView item_repair_send = (TextView) holder.getView(R.id.item_repair_send);

        final TextView item_repair_get = (TextView) holder.getView(R.id.item_repair_get);

        CheckBox item_repair_check = (CheckBox) holder.getView(R.id.item_repair_check);

        // The listener runs after layout, so getLineCount measures the single-line text set below.
        // It removes itself first, so the setText it performs does not trigger it again.
        item_repair_send.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        item_repair_send.getViewTreeObserver().removeOnPreDrawListener(this);
                        // For example, a long consigner name that wraps onto two lines is redrawn
                        // with the name on its own line under the label.
                        if (item_repair_send.getLineCount() >= 2) {
                            item_repair_send.setText("发货人： \n" + map.get("ConsignerName"));
                        } else {
                            item_repair_send.setText("发货人： " + map.get("ConsignerName"));
                        }
                        // Returning false cancels the current frame, so the unbroken text is never
                        // drawn before the replacement.
                        return false;
                    }
                });
        item_repair_get.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        item_repair_get.getViewTreeObserver().removeOnPreDrawListener(this);
                        // A wrapped consignee is left-aligned under its label; a one-line one
                        // stays right-aligned.
                        if (item_repair_get.getLineCount() >= 2) {
                            item_repair_get.setText("收货人: \n" + map.get("ConsigneeName"));
                            item_repair_get.setGravity(Gravity.LEFT);
                        } else {
                            item_repair_get.setText("收货人: " + map.get("ConsigneeName"));
                            item_repair_get.setGravity(Gravity.RIGHT);
                        }
                        return false;
                    }
                });
        item_repair_jianshu.setText("运单件数: " + map.get("GoodsCount"));
        // These are the values the pre-draw listeners measure; they must be set here, before the
        // first draw after binding.
        item_repair_send.setText("发货人： " + map.get("ConsignerName"));
        item_repair_get.setText("收货人: " + map.get("ConsigneeName"));
        item_repair_tracking_number.setText("运单号: " + map.get("ConsignCode"));

        // isEmpty also covers a missing key (null), so equals is never called on null.
        if(!TextUtils.isEmpty(map.get(CHECK_KEY)) && map.get(CHECK_KEY).equals("true")){
            item_repair_check.setChecked(true);
        }else{
            item_repair_check.setChecked(false);
        }

        // 给TextView加下划线
        item_repair_tracking_number.getPaint().setFlags(item_repair_tracking_number.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        item_repair_tracking_number.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YunDanDetialNotPrintActivity.class);
                // The cast requires each row map to be a HashMap, which is what allows it to go
                // into the Intent as a Serializable extra. The map is read at click time by
                // position.
                intent.putExtra("map", (HashMap<String,String>)mDataList.get(position));
                mContext.startActivity(intent);
            }
        });

    }
}
