/*
 * Renders the track entries inside one FollowAdapter row: a status icon, the operation time split
 * over two lines, the operation type and the operator. The icon depends on both the entry index
 * and the parent row index, so setFuPostion must be called before binding.
 */
package com.bridanex.ztfbos.ui.repentrust.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;

import java.util.Map;

public class FollowZiAdapter extends ListBaseAdapter<Map<String, String>> {

    public FollowZiAdapter(Context context) {
        super(context);
    }
     /**
      * Parent row position. It stays -1 until set, and at -1 no entry gets a colored icon.
      */
     int fuPostion = -1;
     public void setFuPostion(int postion){
         fuPostion = postion;
     }
    @Override
    public int getLayoutId() {
        return R.layout.item_zi_follow;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView im_state = holder.getView(R.id.im_state);
        TextView item_zi_follow_time = holder.getView(R.id.item_zi_follow_time);
        TextView folstate = holder.getView(R.id.folstate);
        TextView follow_control = holder.getView(R.id.follow_control);
        Map<String, String> data = getDataList().get(position);
        // Only the first entry of the first parent row gets a colored icon: a check mark when its
        // type is 签收, otherwise a red one. Every other entry shows gray.
        if (position == 0 && fuPostion == 0){
            if (data.get("OperateType").equals("签收")){
                im_state.setImageResource(R.drawable.ic_duigu);
            }else {
                im_state.setImageResource(R.drawable.ic_red_shang);
            }
        }else {
            im_state.setImageResource(R.drawable.ic_gray_shang);
        }
        // A value such as "A B" shows A above B. With no space the raw value is shown, and parts
        // after the second are dropped.
        String[] times = data.get("OperatetTime").split(" ");
        if (times.length > 1){
            item_zi_follow_time.setText(times[0]+"\n"+times[1]);
        }else {
            item_zi_follow_time.setText(data.get("OperatetTime"));
        }

        folstate.setText(data.get("OperateType"));
        follow_control.setText("操作人 :"+data.get("OperatePerson"));
    }
}
