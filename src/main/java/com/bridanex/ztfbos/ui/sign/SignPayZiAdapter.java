/*
 * Binds one charge entry of a sign-in payment record as a row in the nested list inside each
 * SignPayAdapter row. Most texts come straight from the entry map; the time falls back from
 * BusDateTimeStr to OperTimeStr, and BankMoney is formatted as the amount.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.util.common.MapUtils;

import java.text.DecimalFormat;
import java.util.Map;

public class SignPayZiAdapter extends ListBaseAdapter<Map<String, String>> {

    /**
     * Formats with two decimals and thousands grouping, so 1234567 gives "1,234,567.00" and 0.5
     * gives "0.50"; the separators follow the default locale.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    public SignPayZiAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_signin_pay_zi;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Map<String,String> map = mDataList.get(position);
        TextView zi_oder_id = holder.getView(R.id.zi_oder_id);
        TextView zi_pay_type = holder.getView(R.id.zi_pay_type);
        TextView pay_status = holder.getView(R.id.pay_status);
        TextView zi_pay_time = holder.getView(R.id.zi_pay_time);
        TextView zi_pay_money = holder.getView(R.id.zi_pay_money);
        zi_oder_id.setText("订单号:" + MapUtils.getMapValue(map,"ConsignCode"));
        zi_pay_type.setText(MapUtils.getMapValue(map,"PayTypeStr"));
        pay_status.setText(MapUtils.getMapValue(map,"StatusStr"));

        // OperTimeStr is used only when BusDateTimeStr is empty.
        if (TextUtils.isEmpty(MapUtils.getMapValue(map,"BusDateTimeStr")))
            zi_pay_time.setText(MapUtils.getMapValue(map,"OperTimeStr"));
        else
            zi_pay_time.setText(MapUtils.getMapValue(map,"BusDateTimeStr"));
        // An empty BankMoney shows 0; a non-numeric value makes parseDouble throw
        // NumberFormatException.
        if (TextUtils.isEmpty(MapUtils.getMapValue(map,"BankMoney")))
            zi_pay_money.setText("支付金额:￥0");
        else
            zi_pay_money.setText("支付金额:￥" + df.format(Double.parseDouble(MapUtils.getMapValue(map,"BankMoney"))));
    }
}
