/*
 * Binds each order row, a map from field name to string value, into one list item. It fills the
 * source, waybill number, address, status, sender, goods, salesman and pickup labels, and makes
 * the whole item open EntrusTDetailAty with that row as the "map" extra. The item layout comes
 * from getLayoutId, and rows live in the base adapter's mDataList, which the hosting screen fills
 * through setDataList and addAll.
 */
package com.bridanex.ztfbos.entrust;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.io.Serializable;
import java.util.Map;

public class EntrustAdapter extends ListBaseAdapter<Map<String, String>> {
    Context context;
    /**
     * Reassigned on every bind, so it holds only the layout of the item bound last; it is used
     * only to attach that item's click listener.
     */
    ConstraintLayout contentView;

    public EntrustAdapter(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_entrust;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        // Keys missing from the row give null, which Java string concatenation prints as the text
        // "null" in the built labels below.
        final Map<String, String> map = mDataList.get(position);
        contentView = holder.getView(R.id.item_entrust_liner);
        TextView entrustGoodsname = holder.getView(R.id.item_entrust_goodsname);
        TextView entrustAddress = holder.getView(R.id.item_entrust_address);
        TextView entrustSender = holder.getView(R.id.item_entrust_sender);
        TextView entrustSource = holder.getView(R.id.item_entrust_source);
        TextView orderWaybillNumber = holder.getView(R.id.orderWaybillNumber);
        TextView state = holder.getView(R.id.item_entrust_state);
        TextView businessing = holder.getView(R.id.businessing);
        TextView receiving = holder.getView(R.id.receiving);
        entrustSource.setText(map.get("OrderTypeName")+":"+map.get("OrderID"));
        orderWaybillNumber.setText("下单运单号:"+ map.get("XDConsignID") );
        entrustAddress.setText("地址:"+map.get("ReceiveAddress"));
        state.setText(map.get("OrderStatusStr"));
        entrustSender.setText("寄件人:"+map.get("ConsignerName")+" "+map.get("ConsignerPhone"));
        // For example GoodsName Box, GoodsNum 3, GoodsWeight 5 and GoodsBulk 0.2 give
        // 货物信息:Box/3件/5kg/0.2m³.
        entrustGoodsname.setText("货物信息:"+map.get("GoodsName")+"/"+map.get("GoodsNum")+"件"+"/"+map.get("GoodsWeight")+"kg"+"/"+map.get("GoodsBulk")+"m³");
        // 业务员/揽件员：姓名不为空时显示姓名，附加字段不为空时追加"(附加字段)"
        StringBuilder sb1 = new StringBuilder();
        sb1.append("业务员:");
        if(!StringUtils.isNullOrEmpty(map.get("Salesman"))){
            sb1.append(map.get("Salesman"));
        }
        if(!StringUtils.isNullOrEmpty(map.get("ReservedField1"))){
            sb1.append("(");
            sb1.append(map.get("ReservedField1"));
            sb1.append(")");
        }
        businessing.setText(sb1.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("揽件员:");
        if(!StringUtils.isNullOrEmpty(map.get("ConsignorName"))){
            sb2.append(map.get("ConsignorName"));
        }
        if(!StringUtils.isNullOrEmpty(map.get("ReservedField2"))){
            sb2.append("(");
            sb2.append(map.get("ReservedField2"));
            sb2.append(")");
        }
        receiving.setText(sb2.toString());
        // The lambda captures this row's map, so a recycled view that is bound again gets a new
        // listener carrying its new row. The cast to Serializable works only if the concrete map
        // class implements it.
        contentView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, EntrusTDetailAty.class);
            intent.putExtra("map", (Serializable) map);
            mContext.startActivity(intent);
        });
    }
}
