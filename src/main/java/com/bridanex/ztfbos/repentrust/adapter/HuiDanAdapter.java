/*
 * Binds a receipt-tracking row: the formatted operation time, then the station name followed by a
 * status label.
 */
package com.bridanex.ztfbos.repentrust.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.Map;

public class HuiDanAdapter extends ListBaseAdapter<Map<String, String>> {
    public HuiDanAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hui_dan;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView huidan_time = (TextView) holder.getView(R.id.huidan_time);
        TextView huidan_dian = (TextView) holder.getView(R.id.huidan_dian);
        Map<String, String> map = mDataList.get(position);
        // operTime is converted by TimeUtil into the "yyyy/MM/dd HH:mm" pattern.
        huidan_time.setText(TimeUtil.getTimeStmpByJavaScript(map.get("operTime"), "yyyy/MM/dd HH:mm"));
        String status = map.get("Status");
        // Status "1" to "4" map to "入库", "出库", "送货" and "签收"; any other value, null included,
        // yields "拒签". For example, StationName "A" with Status "2" shows "A出库".
        huidan_dian.setText(map.get("StationName")
                + (
                "1".equals(status) ? "入库" : (
                        "2".equals(status) ? "出库" :
                                ("3".equals(status) ? "送货" :
                                        "4".equals(status) ? "签收" : "拒签")
                )
        ));
    }
}
