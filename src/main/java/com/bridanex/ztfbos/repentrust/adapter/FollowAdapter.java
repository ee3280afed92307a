/*
 * Binds each tracking station row: a station name, a call button, and a nested vertical list of
 * that station's tracking entries parsed from the row's "TrackSubView" value. The nested
 * FollowZiAdapter is created once per recycled RecyclerView and cached in the view's tag, so a
 * rebind only swaps its data. Each bind also tells the nested adapter which outer position it sits
 * at, which the nested adapter uses to pick the status icon.
 */
package com.bridanex.ztfbos.repentrust.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.PhonePopwindow;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;
import com.bridanex.ztfbos.widget.layoutmannager.WrapLinearLayoutMannager;

import java.util.Map;

public class FollowAdapter extends ListBaseAdapter<Map<String, String>> {
    Context mContext;
    public FollowAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        RecyclerView follow_recycler = (RecyclerView) holder.getView(R.id.item_follow_recycler);
        TextView follow_zhan_dian = (TextView) holder.getView(R.id.item_follow_zhan_dian);
        TextView call_phone = (TextView) holder.getView(R.id.call_phone);
        FollowZiAdapter mFollowZiAdapter;
        // A null tag means this holder's inner list has never been set up; after that, the tag
        // holds its adapter.
        if (follow_recycler.getTag() == null) {
            follow_recycler.setLayoutManager(new WrapLinearLayoutMannager(mContext));
            mFollowZiAdapter = new FollowZiAdapter(mContext);
            mFollowZiAdapter.setFuPostion(position);
            follow_recycler.setAdapter(mFollowZiAdapter);
            mFollowZiAdapter.addAll(JSONUtils.parseKeyAndValueToMapList(mDataList.get(position).get("TrackSubView")));
            follow_recycler.setTag(mFollowZiAdapter);
        }else {
            mFollowZiAdapter = (FollowZiAdapter) follow_recycler.getTag();
            mFollowZiAdapter.setFuPostion(position);
            // Clearing before addAll keeps entries from the station previously bound to this
            // reused list out of it.
            mFollowZiAdapter.clear();
            mFollowZiAdapter.addAll(JSONUtils.parseKeyAndValueToMapList(mDataList.get(position).get("TrackSubView")));
        }
        call_phone.setOnClickListener(v -> {
            // The cast requires the adapter to have been built with an Activity context; the popup
            // text is the station name followed by the phone in square brackets.
            PhonePopwindow  mPhonePopwindow = new PhonePopwindow((Activity) mContext);
            mPhonePopwindow.setData(mDataList.get(position).get("StationName") + "[" + mDataList.get(position).get("Telphone") + "]");
            mPhonePopwindow.showPopupWindow();
        });
        follow_zhan_dian.setText(mDataList.get(position).get("StationName"));
    }
}
