/*
 * Binds one station's tracking entries: time, operation type, operator and a status icon. The icon
 * depends on fuPostion, which the outer adapter sets before each bind.
 */
package com.bridanex.ztfbos.repentrust.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.Map;

public class FollowZiAdapter extends ListBaseAdapter<Map<String, String>> {
    /**
     * Outer row index, -1 until set; -1 never matches 0, so an unset adapter gives every entry the
     * gray icon.
     */
    int  fuPostion = -1;

    public FollowZiAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_zi_follow;
    }

    public void setFuPostion( int postion){
        fuPostion = postion;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView im_state = (ImageView) holder.getView(R.id.im_state);
        TextView follow_time = (TextView) holder.getView(R.id.item_zi_follow_time);
        TextView folstate = (TextView) holder.getView(R.id.folstate);
        TextView follow_control = (TextView) holder.getView(R.id.follow_control);
        Map mapOfMap = mDataList.get(position);
        // Only the first entry of the first outer row is highlighted: a check mark when its
        // OperateType is "签收", otherwise a red icon. Every other entry is gray.
        if (position == 0 && fuPostion == 0) {
            if ("签收".equals(mapOfMap.get("OperateType"))) {
                im_state.setImageResource(R.mipmap.ic_duigu);
            }else {
                im_state.setImageResource(R.mipmap.ic_red_shang);
            }
        } else {
            im_state.setImageResource(R.mipmap.ic_gray_shang);
        }
        // A value containing a space is shown as its first two space-separated parts on two lines,
        // and any further parts are dropped; a value without a space is shown as is.
        String[] split = ((String) mapOfMap.get("OperatetTime")).split(" ");
        if (split.length > 1) {
            follow_time.setText(split[0] + "\n" + split[1]);
        } else {
            follow_time.setText((String) mapOfMap.get("OperatetTime"));
        }
        folstate.setText((String) mapOfMap.get("OperateType"));
        follow_control.setText("操作人 :" + ((String) mapOfMap.get("OperatePerson")));
    }
}
