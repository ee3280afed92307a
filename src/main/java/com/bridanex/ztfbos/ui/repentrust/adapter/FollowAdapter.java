/*
 * Binds each tracking row: a station name, a call button and a nested list of track entries. The
 * entries come from the row's TrackSubView value, which JSONUtils parses into a list of maps. That
 * list feeds a FollowZiAdapter, created once per row view and kept in the inner RecyclerView's
 * tag. The row position is passed down so the child adapter can tell the first row from the rest.
 */
package com.bridanex.ztfbos.ui.repentrust.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.PhonePpwindow;
import com.bridanex.ztfbos.view.recyclerview.layoutmannager.WrapLinearLayoutMannager;

import java.util.Map;

public class FollowAdapter extends ListBaseAdapter<Map<String,String>> {
    /**
     * Kept separately because the phone popup casts it to Activity, so the context given to the
     * constructor must be an Activity for the call button to work.
     */
    Context mContextl;
    public FollowAdapter(Context context) {
        super(context);
        mContextl = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        RecyclerView recyclerView = holder.getView(R.id.item_follow_recycler);
        TextView zhanDianTV = holder.getView(R.id.item_follow_zhan_dian);
        TextView call_phone = holder.getView(R.id.call_phone);
        // A null tag means this row view is new. A recycled view already carries its child
        // adapter, which is cleared and refilled rather than replaced, so entries from the
        // previous row are not kept.
        if (recyclerView.getTag() == null) {
            recyclerView.setLayoutManager(new WrapLinearLayoutMannager(mContext));
            FollowZiAdapter resonAdapter = new FollowZiAdapter(mContextl);
            resonAdapter.setFuPostion(position);
            recyclerView.setAdapter(resonAdapter);
            resonAdapter.addAll(JSONUtils.parseKeyAndValueToMapList(getDataList().get(position).get("TrackSubView")));
            recyclerView.setTag(resonAdapter);
        }else {
            FollowZiAdapter resonAdapter = (FollowZiAdapter) recyclerView.getTag();
            resonAdapter.setFuPostion(position);
            resonAdapter.clear();
            resonAdapter.addAll(JSONUtils.parseKeyAndValueToMapList(getDataList().get(position).get("TrackSubView")));
        }
        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhonePpwindow popupWindow = new PhonePpwindow((Activity)mContextl);
                // Reads the phone number when tapped, using the position captured at bind time.
                popupWindow.setData(getDataList().get(position).get("Telphone"));
                popupWindow.showPopupWindow();
            }
        });
        zhanDianTV.setText(getDataList().get(position).get("StationName"));
    }
}
