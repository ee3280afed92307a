/*
 * Binds an exception record row: when it was written, the reporting company, the number of
 * exception pieces and the exception item text.
 */
package com.bridanex.ztfbos.repentrust.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.Map;

public class YiChangAdapter extends ListBaseAdapter<Map<String, String>> {
    public YiChangAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_yi_chang;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Map map = mDataList.get(position);
        TextView yichang_time = (TextView) holder.getView(R.id.yichang_time);
        TextView yichang_dian = (TextView) holder.getView(R.id.yichang_dian);
        TextView yichang_number = (TextView) holder.getView(R.id.yichang_number);
        TextView yichang_miaoshu = (TextView) holder.getView(R.id.yichang_miaoshu);

        // WriteDate goes through TimeUtil into the "yyyy/MM/dd HH:mm" pattern.
        yichang_time.setText(TimeUtil.getTimeStmpByJavaScript((String) map.get("WriteDate") , "yyyy/MM/dd HH:mm"));
        yichang_dian.setText((String) map.get("WriteCompany"));
        // The count follows the label directly with no separator, so "3" shows as "异常件数3".
        yichang_number.setText("异常件数" + (String) map.get("Number"));
        yichang_miaoshu.setText((String) map.get("ExceptionProject"));
    }
}
