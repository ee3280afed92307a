/*
 * Binds waybill rows with a checkbox for multi-select, showing waybill number, piece count,
 * consigner and consignee. Selection is stored in each row map under CHECK_KEY as "true" or
 * "false", so it survives view recycling, and the click handlers keep checkNumber in step with it.
 * Tapping the underlined waybill number opens YunDanDetailActivity with the row map.
 */
package com.bridanex.ztfbos.repentrust.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.HashMap;
import java.util.Map;

public class RepairListAdapter extends ListBaseAdapter<Map<String, String>> {
    /**
     * Key added to the row maps to store selection; only the exact string "true" counts as
     * checked.
     */
    public static final String CHECK_KEY = "CHECK_KEY";
    RelativeLayout contentView;
    /**
     * Running count of checked rows. Each toggle through the row or the checkbox changes it by
     * one, and it is never recomputed from the data.
     */
    public int checkNumber = 0;


    public RepairListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_repair_entrust;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final Map map = mDataList.get(position);
        contentView = (RelativeLayout) holder.getView(R.id.content_layout);
        TextView item_repair_tracking_number = (TextView) holder.getView(R.id.item_repair_tracking_number);
        TextView item_repair_jianshu = (TextView) holder.getView(R.id.item_repair_jianshu);
        final TextView item_repair_send = (TextView) holder.getView(R.id.item_repair_send);
        final TextView item_repair_get = (TextView) holder.getView(R.id.item_repair_get);
        CheckBox item_repair_check = (CheckBox) holder.getView(R.id.item_repair_check);

        // Runs once after layout: the listener removes itself first, then reads how many lines the
        // text set below wrapped to. With two or more lines the name moves to its own line;
        // returning false skips this frame, so the new text is laid out before it is drawn.
        item_repair_send.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_send.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = item_repair_send.getLineCount();
                if (lineCount >= 2) {
                    item_repair_send.setText("发货人： \n" + map.get("ConsignerName"));
                } else {
                    item_repair_send.setText("发货人： " + map.get("ConsignerName"));
                }
                return false;
            }
        });

        item_repair_get.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_get.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = item_repair_get.getLineCount();
                if (lineCount >= 2) {
                    item_repair_get.setText("收货人: \n" + map.get("ConsigneeName"));
                    // Wrapped consignee text is left-aligned and single-line text is
                    // right-aligned.
                    item_repair_get.setGravity(Gravity.LEFT);
                } else {
                    item_repair_get.setText("收货人: " + map.get("ConsigneeName"));
                    item_repair_get.setGravity(Gravity.RIGHT);
                }
                return false;
            }
        });

        item_repair_jianshu.setText("运单件数: " + map.get("GoodsCount"));
        // These texts are what the pre-draw listeners above measure; they are set now and checked
        // just before the next draw.
        item_repair_send.setText("发货人： " + map.get("ConsignerName"));
        item_repair_get.setText("收货人: " + map.get("ConsigneeName"));
        item_repair_tracking_number.setText("运单号: " + map.get("ConsignCode"));
        // A missing value, or any value other than "true", leaves the box unchecked, which resets
        // state left over from a recycled view.
        if (!TextUtils.isEmpty((String) map.get(CHECK_KEY)) && "true".equals(map.get(CHECK_KEY))) {
            item_repair_check.setChecked(true);
        } else {
            item_repair_check.setChecked(false);
        }

        item_repair_tracking_number.getPaint().setFlags(item_repair_tracking_number.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        item_repair_tracking_number.setOnClickListener(v -> {
            Intent yundan = new Intent(mContext, YunDanDetailActivity.class);
            // The cast requires rows to be HashMap instances, so the map can be passed as a
            // Serializable extra.
            yundan.putExtra("map", (HashMap) mDataList.get(position));
            mContext.startActivity(yundan);
        });


        // A tap on the row body toggles the box in code, so the row map and the counter are
        // updated here by hand.
        contentView.setOnClickListener(v -> {
            if (item_repair_check.isChecked()) {
                item_repair_check.setChecked(false);
                mDataList.get(position).put(CHECK_KEY, "false");
                checkNumber = checkNumber - 1;
            } else {
                mDataList.get(position).put(CHECK_KEY, "true");
                item_repair_check.setChecked(true);
                checkNumber = checkNumber + 1;
            }
        });

        // The CheckBox has already flipped its own state when this runs, so isChecked gives the
        // new state.
        item_repair_check.setOnClickListener(v -> {
            if (item_repair_check.isChecked()) {
                mDataList.get(position).put(CHECK_KEY, "true");
                checkNumber = checkNumber + 1;
            } else {
                mDataList.get(position).put(CHECK_KEY, "false");
                checkNumber = checkNumber - 1;
            }
        });
    }
}
