/*
 * Binds one row per sign-in payment record and nests a second list of that record's charge
 * entries. Each row map supplies the header texts and a JSON string under PDA_ChargeOperList,
 * which JSONUtils turns into the maps fed to a SignPayZiAdapter. The nested adapter is kept in the
 * RecyclerView's tag so recycled holders reuse it. Each row's expanded or collapsed state is kept
 * in its own map under isShow, so the state survives recycling.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.ui.control.YunDanDetialLogic;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.recyclerview.layoutmannager.WrapLinearLayoutMannager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class SignPayAdapter extends ListBaseAdapter<Map<String, String>> {
    /**
     * Always two decimals, with grouping every three integer digits. For example, 12345.5 gives
     * "12,345.50".
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");
    public SignPayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_signin_pay;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final Map<String, String> map = mDataList.get(position);
        TextView yundan_dan_hao = holder.getView(R.id.yundan_dan_hao);
        TextView sign_in_money = holder.getView(R.id.sign_in_money);
        TextView oper_type = holder.getView(R.id.oper_type);
        TextView oper_status = holder.getView(R.id.oper_status);
        TextView recive_name = holder.getView(R.id.recive_name);
        TextView send_name = holder.getView(R.id.send_name);
        TextView oder_count = holder.getView(R.id.oder_count);
        TextView real_pay = holder.getView(R.id.real_pay);
        yundan_dan_hao.setText("订单号:" + MapUtils.getMapValue(map, "ConsignID"));
        // ORs the underline flag into the current paint flags so the other flags stay set.
        yundan_dan_hao.getPaint().setFlags(yundan_dan_hao.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        yundan_dan_hao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog is shown only when the adapter was built with a BaseActivity
                // context; skipDetial runs either way.
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).showWaitDialog();
                }
                YunDanDetialLogic.skipDetial(mContext, MapUtils.getMapValue(map, "ConsignID"));
            }
        });
        // An empty amount shows 0 instead of being formatted; a non-numeric value would make
        // parseDouble throw NumberFormatException during binding.
        if (TextUtils.isEmpty(MapUtils.getMapValue(map, "SumExpense")))
            sign_in_money.setText("总金额:￥0");
        else
            sign_in_money.setText("总金额:￥" + df.format(Double.parseDouble(MapUtils.getMapValue(map, "SumExpense"))));
        oper_type.setText(MapUtils.getMapValue(map, "SignTypeStr"));
        oper_status.setText(MapUtils.getMapValue(map, "SignStatusStr"));
        recive_name.setText("收货人:" + MapUtils.getMapValue(map, "ConsigneeName"));
        send_name.setText("发货人:" + MapUtils.getMapValue(map, "ConsignerName"));
        oder_count.setText("件数:" + MapUtils.getMapValue(map, "GoodsCount", "0") + "件");
        if (TextUtils.isEmpty(MapUtils.getMapValue(map, "PayMoney")))
            real_pay.setText("支付金额:￥0");
        else
            real_pay.setText("支付金额:￥" + df.format(Double.parseDouble(MapUtils.getMapValue(map, "PayMoney"))));
        final TextView search_mingxi = holder.getView(R.id.search_mingxi);
        //支付记录订单表
        final RecyclerView recyclerView = holder.getView(R.id.item_signin_recyler);


        ArrayList<Map<String, String>> oderList= JSONUtils.parseKeyAndValueToMapList(map.get("PDA_ChargeOperList"));
        // A null result is replaced by an empty list, so the nested adapter below is still cleared
        // and refilled rather than left holding another row's entries.
        if(oderList==null){
            oderList=new ArrayList<>();
        }


        //加载adapter 处理嵌套的Recyclerview 数据错乱问题
        if (recyclerView.getTag() == null) {
            // On the first bind of this holder the nested adapter is created once and stored in
            // the tag, so later binds of the recycled holder find it there.
            recyclerView.setLayoutManager(new WrapLinearLayoutMannager(mContext));
            SignPayZiAdapter signPayZiAdapter = new SignPayZiAdapter(mContext);
            recyclerView.setAdapter(signPayZiAdapter);
            recyclerView.setTag(signPayZiAdapter);
            signPayZiAdapter.addAll(oderList);
            signPayZiAdapter.notifyDataSetChanged();
        } else {
            // For a recycled holder, clear has to come before addAll, otherwise the previous row's
            // entries would stay at the front of the list.
            SignPayZiAdapter adapter = (SignPayZiAdapter) recyclerView.getTag();
            adapter.clear();
            adapter.addAll(oderList);
            adapter.notifyDataSetChanged();
        }

        //按isShow恢复明细列表的显示状态
        if (TextUtils.isEmpty(map.get("isShow")) || map.get("isShow").equals("8")) {
            // View.GONE is 8 and View.VISIBLE is 0, which are the values the click handler below
            // stores; a missing isShow also collapses, so rows start collapsed.
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        //点击展开或收起明细
        search_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    // Writing the state back into the row's map lets the next bind of this
                    // position restore it, since this holder may later show a different row.
                    map.put("isShow", View.GONE + "");
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    map.put("isShow", View.VISIBLE + "");
                }
            }
        });
    }
}
