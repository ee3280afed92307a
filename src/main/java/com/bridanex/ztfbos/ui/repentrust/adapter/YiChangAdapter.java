/*
 * Lists exception records, one row per map. Each row shows the write date, formatted through
 * TimeUtil with the yyyy/MM/dd HH:mm pattern, and the reporting company. It also shows the
 * exception piece count after the 异常件数 label and the ExceptionProject text as the description.
 */
package com.bridanex.ztfbos.ui.repentrust.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.util.TimeUtil;

import java.util.Map;

public class YiChangAdapter extends ListBaseAdapter<Map<String,String>> {

    public YiChangAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_yi_chang;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Map<String, String> map = getDataList().get(position);
        TextView time = holder.getView(R.id.yichang_time);
        TextView dian = holder.getView(R.id.yichang_dian);
        TextView number = holder.getView(R.id.yichang_number);
        TextView yichang_miaoshu = holder.getView(R.id.yichang_miaoshu);
        time.setText(TimeUtil.getTimeStmpByJavaScript(map.get("WriteDate"),"yyyy/MM/dd HH:mm"));
        dian.setText(map.get("WriteCompany"));
        // The count follows the label with no separator, so a Number of 3 shows as 异常件数3.
        number.setText("异常件数" + map.get("Number"));
        yichang_miaoshu.setText(map.get("ExceptionProject"));
    }
}
