/*
 * Binds Bluetooth devices to rows and forwards row taps to one optional listener. setDataList
 * swaps the list reference without notifying, so whoever changes the list must call
 * notifyDataSetChanged, as BlueToothListActivity does after each device it adds.
 */
package com.bridanex.ztfbos.print;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印机列表：每行显示设备名称和地址，点击回报所在位置。
 */
public class BlueDataAdapter extends RecyclerView.Adapter<BlueDataAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Starts as an empty list; setDataList may set null, which getItemCount reports as zero rows.
     */
    private List<BluetoothDevice> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BlueDataAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<BluetoothDevice> dataList) {
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blue_data, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BluetoothDevice device = dataList.get(position);
        String name = device.getName();
        // getName can be null for a device whose name is not yet known, and that row shows a fixed
        // unknown-device label.
        holder.textBlueName.setText(name == null ? "未知设备" : name);
        holder.textBlueAddress.setText(device.getAddress());
        // A fresh listener is set at each bind. It reads getAdapterPosition at tap time, so it
        // reports the row's current position, which can be NO_POSITION (-1) while an update is
        // still pending.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Finds both text views once per row, so binding skips the lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textBlueName;
        final TextView textBlueAddress;

        ViewHolder(View itemView) {
            super(itemView);
            textBlueName = itemView.findViewById(R.id.textBlueName);
            textBlueAddress = itemView.findViewById(R.id.textBlueAddress);
        }
    }
}
