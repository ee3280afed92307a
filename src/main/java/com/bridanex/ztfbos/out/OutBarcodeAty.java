/*
 * Read-only list of the barcodes scanned for one outbound task. The task id comes from the
 * "TaskID" extra, and the "All" flag chooses which OutFirstDao query loads the rows. Each row is a
 * map of column names to text, which BarcodeAdapter shows with an upload status and a void marker.
 * lv_barcode is assigned in initView and filled in initData.
 */
package com.bridanex.ztfbos.out;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
    public void initData() {
        mTaskID = getIntent().getStringExtra("TaskID");
        // The flag defaults to false when absent, so selectThisBarcode is used unless the caller
        // asks for all.
        boolean all = getIntent().getBooleanExtra("All",false);
        List<Map<String,String>> barcodes;
        if (all){
            barcodes = OutFirstDao.getInstance().selectAllBarcode(mTaskID);
        }else {
            barcodes = OutFirstDao.getInstance().selectThisBarcode(mTaskID);
        }
        adapter = new BarcodeAdapter(barcodes,this);
        lv_barcode.setAdapter(adapter);

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter over the list of row maps; it keeps the list as passed and does not reload it.
     */
    private class BarcodeAdapter extends BaseAdapter{

        Context context;
        List<Map<String,String>> barcodes;

        public BarcodeAdapter(List<Map<String,String>> barcodes, Context context) {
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
            ViewHolder holder;
            if (convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_out_barcode,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tv_barcode.setText(barcodes.get(position).get("Barcode"));
            holder.tv_time.setText(barcodes.get(position).get("OperTime"));
            holder.tv_next.setText(barcodes.get(position).get("EndStationName"));
            // "1" means uploaded; any other value, null included, shows as not uploaded.
            String status = barcodes.get(position).get("Status");
            if ("1".equals(status)){
                holder.tv_status.setText("已上传");
            }else {
                holder.tv_status.setText("未上传");
            }
            String del = barcodes.get(position).get("IfDel");
            // Voided rows get the delete color, and other rows get back the background saved when
            // the row was inflated. This stops a recycled row that last showed a voided barcode
            // from keeping that color.
            if ("1".equals(del)){
                convertView.setBackground(new ColorDrawable(ContextCompat.getColor(OutBarcodeAty.this,R.color.delete)));
                holder.tv_del.setText("已作废");
            }else {
                convertView.setBackground(holder.background);
                holder.tv_del.setText("未作废");
            }
            return convertView;
        }

        private class ViewHolder{
            private TextView tv_barcode;
            private TextView tv_time;
            private TextView tv_next;
            private TextView tv_status;
            private TextView tv_del;
            /**
             * Original row background, captured once per inflated view and used to undo the delete
             * color.
             */
            private Drawable background;

            public ViewHolder(View itemView) {
                background = itemView.getBackground();
                tv_barcode = itemView.findViewById(R.id.tv_out_barcode_barcode);
                tv_time = itemView.findViewById(R.id.tv_out_barcode_time);
                tv_next = itemView.findViewById(R.id.tv_out_barcode_next);
                tv_status = itemView.findViewById(R.id.tv_out_barcode_status);
                tv_del = itemView.findViewById(R.id.tv_out_barcode_del);
            }
        }
    }

}
