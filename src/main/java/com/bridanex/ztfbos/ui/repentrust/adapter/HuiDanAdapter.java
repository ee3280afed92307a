/*
 * Lists receipt records. Each row shows an operation time, formatted through TimeUtil with the
 * yyyy/MM/dd HH:mm pattern, and the station name followed by a status label.
 */
package com.bridanex.ztfbos.ui.repentrust.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.util.TimeUtil;

import java.util.Map;

public class HuiDanAdapter extends ListBaseAdapter<Map<String,String>> {

    public HuiDanAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hui_dan;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView huidan_time = holder.getView(R.id.huidan_time);
        TextView huidan_dian = holder.getView(R.id.huidan_dian);
        Map<String, String> data = getDataList().get(position);
        huidan_time.setText(TimeUtil.getTimeStmpByJavaScript(data.get("operTime"),"yyyy/MM/dd HH:mm"));
        // Status "1" to "4" picks the four named labels in order, and any other value gives 拒签.
        // For example, station X with Status "2" shows X出库. Status must be present.
        String state =  data.get("Status");
        huidan_dian.setText(data.get("StationName") + ((state.equals("1"))?"入库":(state.equals("2"))?"出库":(state.equals("3"))?
                "送货":(state.equals("4"))?"签收":"拒签"));
    }
}
