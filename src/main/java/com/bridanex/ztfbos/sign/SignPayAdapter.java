/*
 * Binds each signing payment record, held as a string map, into one list row. The row shows an
 * underlined order number that opens the consignment detail, plus formatted totals, names, a piece
 * count and a nested list of payment operations. That nested list is parsed from the record's
 * PDA_ChargeOperList JSON field and shown through a SignPayZiAdapter cached in the RecyclerView's
 * tag. The row's expanded or collapsed state is written back into the record under "isShow", so it
 * survives view recycling.
 */
package com.bridanex.ztfbos.sign;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.YunDanDetialLogic;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;
import com.bridanex.ztfbos.widget.layoutmannager.WrapLinearLayoutMannager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 支付查询适配器
 */

public class SignPayAdapter extends ListBaseAdapter<Map<String, String>> {
    /**
     * Groups of three digits, so 12345.6 shows as "12,345.60".
     */
    DecimalFormat df=new DecimalFormat("#,##0.00");
    public SignPayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_signin_pay;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The record is final so the click listeners below can read it and write "isShow" back
        // into the same map instance held by the data list.
        final Map<String,String> map=getDataList().get(position);

        TextView danHao=(TextView)holder.getView(R.id.yundan_dan_hao);//运单号

        TextView money=(TextView)holder.getView(R.id.sign_in_money);//签收金额

        TextView operType=(TextView)holder.getView(R.id.oper_type);//操作类型

        TextView operStatus=(TextView)holder.getView(R.id.oper_status);//业务状态

        TextView reciveName =(TextView)holder.getView(R.id.recive_name);//收件人

        TextView sendName=(TextView)holder.getView(R.id.send_name);//发货人

        TextView oderCount=(TextView)holder.getView(R.id.oder_count);//签收件数

        TextView realPay=(TextView)holder.getView(R.id.real_pay);//支付金额


        danHao.setText("订单号:"+ MapUtils.getMapValue(map, "ConsignID"));//运单号

        // OR-ing the underline flag into the existing flags keeps the other paint settings.
        // Repeating it on a recycled view changes nothing.
        danHao.getPaint().setFlags(danHao.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线

        danHao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is shown only when the context is a BaseActivity, but skipDetial
                // runs for any context.
                if(mContext instanceof BaseActivity){
                    ((BaseActivity) mContext).showWaitDialog();

                }

                YunDanDetialLogic.skipDetial(mContext,MapUtils.getMapValue(map,"ConsignID"));

            }
        });
        // An empty or absent SumExpense shows ￥0. Otherwise the string is parsed as a double and
        // formatted, so "1234.5" shows as "1,234.50". A non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        if(TextUtils.isEmpty(MapUtils.getMapValue(map, "SumExpense"))){//签收金额

            money.setText("总金额:￥"+"0");

        }else{
            money.setText("总金额:"+"￥"+ df.format(Double.parseDouble(MapUtils.getMapValue(map, "SumExpense"))));
        }

        operType.setText(MapUtils.getMapValue(map, "SignTypeStr"));//操作类型

        operStatus.setText( MapUtils.getMapValue(map, "SignStatusStr"));//业务状态


        reciveName.setText("收货人:"+MapUtils.getMapValue(map, "ConsigneeName"));//收件人

        sendName.setText("发货人:"+MapUtils.getMapValue(map, "ConsignerName"));//发货人

        oderCount.setText("件数:"+MapUtils.getMapValue(map, "GoodsCount","0")+"件");//签收件数

        if(TextUtils.isEmpty(MapUtils.getMapValue(map, "PayMoney"))){//支付金额

            realPay.setText("支付金额:"+"￥"+"0");

        }else{
            // Same rule as the total: for example "88" shows as "支付金额:￥88.00", and an empty
            // PayMoney shows ￥0.
            realPay.setText("支付金额:"+"￥"+ df.format(Double.parseDouble(MapUtils.getMapValue(map, "PayMoney"))));
        }

        TextView searchMingxi=(TextView)holder.getView(R.id.search_mingxi);//查看明细


        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_signin_recyler);
        // The parse can yield null, which is replaced with an empty list so the nested adapter
        // always receives a list.
        ArrayList<Map<String, String>> itemList = JSONUtils.parseKeyAndValueToMapList(map.get("PDA_ChargeOperList"));
        if(itemList==null){
            itemList= new ArrayList<>();
        }

        // A null tag means this row view is being bound for the first time, so the layout manager
        // and nested adapter are created once and the adapter is stored in the tag. On later binds
        // of the recycled view, the stored adapter is cleared and refilled with this record's
        // operations.
        if (recyclerView.getTag() == null) {
            recyclerView.setLayoutManager(new WrapLinearLayoutMannager(mContext));
            SignPayZiAdapter itemMoneyAdapter = new SignPayZiAdapter(mContext);
            recyclerView.setAdapter(itemMoneyAdapter);
            recyclerView.setTag(itemMoneyAdapter);
            itemMoneyAdapter.addAll(itemList);
            itemMoneyAdapter.notifyDataSetChanged();

        }else{
            SignPayZiAdapter itemMoneyAdapter = (SignPayZiAdapter) recyclerView.getTag();
            itemMoneyAdapter.clear();
            itemMoneyAdapter.addAll(itemList);
            itemMoneyAdapter.notifyDataSetChanged();
        }

        // The nested list is visible only when isShow is non-empty and not "8". A record that was
        // never toggled has no isShow and starts collapsed, while "0" shows it expanded.
        if(!TextUtils.isEmpty(map.get("isShow"))&&!map.get("isShow").equals("8")){
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
        }

        // Each tap flips visibility and records "8" for hidden or "0" for shown in the map. When
        // this position is bound again, the check above restores the same state.
        searchMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(recyclerView.getVisibility()==View.VISIBLE){
                    recyclerView.setVisibility(View.GONE);
                    map.put("isShow","8");
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    map.put("isShow","0");
                }
            }
        });


    }

}
