/*
 * List adapter for payment-type rows held as string maps; each row inflates item_more_pay_tpye,
 * and binding looks up the row's name and radio-button views from the holder.
 */
package com.bridanex.ztfbos.ui.pay;

import android.content.Context;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;

import java.util.Map;

public class MorePayAdatper  extends ListBaseAdapter<Map<String, String>> {
    public MorePayAdatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_more_pay_tpye;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Map<String, String> map = getDataList().get(position);
        holder.getView(R.id.pay_type_name);
        holder.getView(R.id.type_radio_bt);
    }
}
