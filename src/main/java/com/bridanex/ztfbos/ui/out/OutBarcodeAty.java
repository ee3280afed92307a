/*
 * Activity that lists the scanned barcode records of one task, chosen by the "TaskID" extra.
 * initData asks OutFirstDao for either all records or only the current ones, depending on the
 * "All" extra, and hands the list to BarcodeAdapter. Each row shows the barcode, operation time,
 * end station name, an upload label from Status and a void label from IfDel. initData uses
 * lv_barcode, so it depends on initView having assigned it first.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

import java.util.List;
import java.util.Map;

public class OutBarcodeAty extends BaseActivity {

    ListView lv_barcode;
    String mTaskID;
    BarcodeAdapter adapter;

    @Override
    public void initView() {

        setContentView(R.layout.aty_out_barcode);
        setTitle("扫描明细");
        lv_barcode = findViewById(R.id.lv_out_barcode);

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        mTaskID = getIntent().getStringExtra("TaskID");
        // Defaults to false when the extra is absent, which picks selectThisBarcode.
        boolean isAll = getIntent().getBooleanExtra("All", false);
        List<Map<String, String>> barcode;
        if (isAll) {
            barcode = OutFirstDao.getInstance().selectAllBarcode(mTaskID);
        } else {
            barcode = OutFirstDao.getInstance().selectThisBarcode(mTaskID);
        }
        adapter = new BarcodeAdapter(barcode, this);
        lv_barcode.setAdapter(adapter);

    }

    private class BarcodeAdapter extends BaseAdapter {

        /**
         * Used as returned by the DAO; the adapter never copies or changes it.
         */
        List<Map<String, String>> barcodes;
        Context context;

        public BarcodeAdapter(List<Map<String, String>> barcodes, Context context) {
            this.barcodes = barcodes;
            this.context = context;
        }

        @Override
        public int getCount() {
            return barcodes.size();
        }

        @Override
        public Object getItem(int position) {
            return barcodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_out_barcode, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_barcode.setText(barcodes.get(position).get("Barcode"));
            viewHolder.tv_time.setText(barcodes.get(position).get("OperTime"));
            viewHolder.tv_next.setText(barcodes.get(position).get("EndStationName"));
            // Only the exact string "1" counts as uploaded; every other value shows the
            // not-uploaded label.
            if (barcodes.get(position).get("Status").equals("1")) {
                viewHolder.tv_status.setText("已上传");
            } else {
                viewHolder.tv_status.setText("未上传");
            }
            // Voided rows get the delete color; other rows must reset their background because
            // views are reused between positions.
            if (barcodes.get(position).get("IfDel").equals("1")) {
                convertView.setBackgroundColor(ContextCompat.getColor(OutBarcodeAty.this, R.color.delete));
                viewHolder.tv_del.setText("已作废");
            } else {
                // 复用的item可能带有作废的背景色,恢复原背景
                ViewCompat.setBackground(convertView, viewHolder.defaultBackground);
                viewHolder.tv_del.setText("未作废");
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_barcode;
            private TextView tv_time, tv_next;
            private TextView tv_status, tv_del;
            /**
             * Taken at inflate time before any tint is set, so it holds the layout's own
             * background for restoring rows that are not voided.
             */
            private Drawable defaultBackground;

            public ViewHolder(View convertView) {
                tv_barcode = convertView.findViewById(R.id.tv_out_barcode_barcode);
                tv_time = convertView.findViewById(R.id.tv_out_barcode_time);
                tv_next = convertView.findViewById(R.id.tv_out_barcode_next);
                tv_status = convertView.findViewById(R.id.tv_out_barcode_status);
                tv_del = convertView.findViewById(R.id.tv_out_barcode_del);
                defaultBackground = convertView.getBackground();
            }


        }
    }



}
