/*
 * Lists waybills with a check box per row. The checked state is kept in each row's own map under
 * CHECK_KEY so it survives view recycling, and checkNumber counts the changes. Binding sets the
 * texts, restores the box from the map and attaches click handlers. The underlined tracking number
 * opens YunDanDetialActivity with the row map, and a tap on the row body or on the box toggles the
 * selection. Sender and receiver labels get one pre-draw pass per bind that checks whether the
 * name wrapped.
 */
package com.bridanex.ztfbos.ui.repentrust.adapter;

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
import com.bridanex.ztfbos.ui.repentrust.YunDanDetialActivity;

import java.util.HashMap;
import java.util.Map;

public class RepairListAdapter extends ListBaseAdapter<Map<String, String>> {
    RelativeLayout contentView;
    /**
     * Key added to row maps. Its value is the string true or false, and a missing value counts as
     * unchecked.
     */
    public static final String CHECK_KEY = "CHECK_KEY";
    /**
     * Moved up or down by one on each toggle in the click handlers rather than recounted from the
     * maps, so it reflects only taps made through this adapter.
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
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final Map<String, String> map = mDataList.get(position);
        contentView = (RelativeLayout) holder.getView(R.id.content_layout);
        TextView item_repair_tracking_number = holder.getView(R.id.item_repair_tracking_number);
        TextView item_repair_jianshu = holder.getView(R.id.item_repair_jianshu);
        TextView item_repair_send = holder.getView(R.id.item_repair_send);
        final TextView item_repair_get = holder.getView(R.id.item_repair_get);
        final CheckBox item_repair_check = holder.getView(R.id.item_repair_check);
        // Runs after the text set further down has been laid out. The listener removes itself
        // first so it fires once. If the name wrapped to two or more lines, the label moves onto
        // its own line above the name. Returning false skips this frame so the new text is
        // measured before drawing.
        item_repair_send.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_send.getViewTreeObserver().removeOnPreDrawListener(this);
                if (item_repair_send.getLineCount() >= 2) {
                    item_repair_send.setText("发货人： \n"+map.get("ConsignerName"));

                }else {
                    item_repair_send.setText("发货人： "+map.get("ConsignerName"));
                }
                return false;
            }
        });
        item_repair_get.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                item_repair_get.getViewTreeObserver().removeOnPreDrawListener(this);
                if (item_repair_get.getLineCount() >= 2) {
                    item_repair_get.setText("收货人: \n"+map.get("ConsigneeName"));
                    // A wrapped receiver is left-aligned under its label, and a one-line receiver
                    // stays right-aligned.
                    item_repair_get.setGravity(Gravity.LEFT);
                }else {
                    item_repair_get.setText("收货人: "+map.get("ConsigneeName"));
                    item_repair_get.setGravity(Gravity.RIGHT);
                }
                return false;
            }
        });

        item_repair_jianshu.setText("运单件数: " + map.get("GoodsCount"));
        item_repair_send.setText("发货人： " + map.get("ConsignerName"));
        item_repair_get.setText("收货人: " + map.get("ConsigneeName"));
        item_repair_tracking_number.setText("运单号: " + map.get("ConsignCode"));
        if (!TextUtils.isEmpty(map.get(CHECK_KEY)) && map.get(CHECK_KEY).equals("true")) {
            item_repair_check.setChecked(true);
        } else {
            item_repair_check.setChecked(false);
        }
        // underline the tracking number to mark it as clickable
        item_repair_tracking_number.getPaint().setFlags(item_repair_tracking_number.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        item_repair_tracking_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YunDanDetialActivity.class);
                // The map is cast to HashMap so it can be passed as a Serializable extra, so the
                // data list must hold HashMap instances.
                intent.putExtra("map", (HashMap) mDataList.get(position));
                mContext.startActivity(intent);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body changes the box in code, so this path updates the map and
                // the counter itself.
                if (item_repair_check.isChecked()) {
                    item_repair_check.setChecked(false);
                    mDataList.get(position).put(CHECK_KEY, "false");
                    checkNumber--;
                } else {
                    mDataList.get(position).put(CHECK_KEY, "true");
                    item_repair_check.setChecked(true);
                    checkNumber++;
                }
            }
        });
        item_repair_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs the box has already toggled, so its new state decides
                // whether the counter goes up or down.
                if (item_repair_check.isChecked()) {
                    mDataList.get(position).put(CHECK_KEY, "true");
                    checkNumber++;
                } else {
                    mDataList.get(position).put(CHECK_KEY, "false");
                    checkNumber--;
                }
            }
        });
    }

}
