/*
 * Binds each order record, a string map from the server, to one row of item_entrust. It fills six
 * text views from fixed keys and makes the row open EntrusTDetailAty with the whole map passed as
 * the "map" extra. The rows themselves live in the base adapter's mDataList, which EntrustAty
 * fills with addAll and empties with clear.
 */
package com.bridanex.ztfbos.ui.entrust;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;

import java.io.Serializable;
import java.util.Map;

public class EntrustAdapter extends ListBaseAdapter<Map<String, String>> {
    Context context;//上下文
    LinearLayout contentView; //内容布局

    private int whocheck = 0;

    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {

    }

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
        // Declared final so the click listener below can capture this row's map.
        final Map<String, String> map = mDataList.get(position);

        // The field is overwritten on every bind, so it holds only the most recently bound row's
        // layout.
        contentView = holder.getView(R.id.item_entrust_liner);

        TextView address = holder.getView(R.id.item_entrust_address);
        TextView goodsname = holder.getView(R.id.item_entrust_goodsname);
        TextView number = holder.getView(R.id.item_entrust_number);
        TextView sender = holder.getView(R.id.item_entrust_sender);
        TextView source = holder.getView(R.id.item_entrust_source);
        TextView state = holder.getView(R.id.item_entrust_state);

        // A missing key makes map.get return null, and string concatenation then prints it as
        // "null", e.g. "null:" here.
        source.setText(map.get("OrderTypeName")+":");
        number.setText(map.get("OrderID"));
        address.setText(map.get("ReceiveAddress"));
        state.setText(map.get("OrderStatusStr"));
        sender.setText(map.get("ConsignerName")+" "+map.get("ConsignerPhone"));
        // Example: GoodsName "Box", GoodsNum "3", GoodsWeight "12", GoodsBulk "0.5" gives
        // "Box/3件/12kg/0.5m³".
        goodsname.setText(map.get("GoodsName")+"/"+map.get("GoodsNum")+"件" +
                "/"+map.get("GoodsWeight")+"kg/"+map.get("GoodsBulk")+"m³");

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(mContext, EntrusTDetailAty.class);
                // The cast succeeds only when the concrete map class is Serializable; otherwise a
                // ClassCastException is thrown on click.
                it.putExtra("map",(Serializable) map);
                mContext.startActivity(it);
            }
        });
    }


   public void setOnDelListener(onSwipeListener mOnDelListener) {
       this.mOnSwipeListener = mOnDelListener;
    }
}
