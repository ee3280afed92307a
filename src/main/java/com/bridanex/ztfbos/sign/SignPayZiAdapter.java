/*
 * Binds one payment operation map into a row of the nested list inside SignPayAdapter. Each row
 * shows the order code, payment type, status, time and amount. The time falls back to a second
 * field, and an empty amount shows as zero.
 */
package com.bridanex.ztfbos.sign;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 支付查询封装适配器
 */

public class SignPayZiAdapter extends ListBaseAdapter<Map<String, String>> {
    /**
     * Three-digit grouping, so 12345.6 shows as "12,345.60"; rounding is half-even.
     */
    DecimalFormat df=new DecimalFormat("#,##0.00");
    public SignPayZiAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_signin_pay_zi;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final Map<String,String> map=getDataList().get(position);

        TextView oderId=(TextView)holder.getView(R.id.zi_oder_id);//订单号
        TextView payType=(TextView)holder.getView(R.id.zi_pay_type);//支付类型
        TextView statuStr=(TextView)holder.getView(R.id.pay_status);//支付状态
        TextView paytime=(TextView)holder.getView(R.id.zi_pay_time);//支付时间
        TextView payMoney=(TextView)holder.getView(R.id.zi_pay_money);//支付金额

        oderId.setText("订单号:"+ MapUtils.getMapValue(map, "ConsignCode"));
        payType.setText(MapUtils.getMapValue(map, "PayTypeStr"));
        statuStr.setText( MapUtils.getMapValue(map, "StatusStr"));

        // BusDateTimeStr is preferred. When it is empty, OperTimeStr is shown instead, even if
        // that one is empty too.
        if(TextUtils.isEmpty(MapUtils.getMapValue(map, "BusDateTimeStr"))){//支付时间
            paytime.setText(MapUtils.getMapValue(map, "OperTimeStr"));
        }else{
            paytime.setText( MapUtils.getMapValue(map, "BusDateTimeStr"));//支付时间
        }

        // An empty BankMoney shows ￥0. Otherwise it is parsed and formatted with grouping and two
        // decimals, so "12345.6" shows as "12,345.60". A non-numeric value makes
        // Double.parseDouble throw NumberFormatException.
        if(TextUtils.isEmpty(MapUtils.getMapValue(map, "BankMoney"))){//支付金额

            payMoney.setText("支付金额:"+"￥"+"0");

        }else{
            payMoney.setText("支付金额:"+"￥"+ df.format(Double.parseDouble(MapUtils.getMapValue(map, "BankMoney"))));
        }






    }

}
