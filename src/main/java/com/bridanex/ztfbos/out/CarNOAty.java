/*
 * Car picker screen that receives a list of CarNo entries in the "carlist" extra, shows them in a
 * list filtered as the user types, and returns the tapped entry as the "car" extra with RESULT_OK.
 * carlist keeps the full input, while xcarlist holds the filtered view the adapter shows, so list
 * positions refer to xcarlist. A result from request code 1 is written into the search box, which
 * runs the same filter.
 */
package com.bridanex.ztfbos.out;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.CarNo;

import java.util.ArrayList;

public class CarNOAty extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Myadapter myadapter;
    private EditText choosecarno_ed;
    /**
     * Full list from the caller; it is not changed after initView.
     */
    private ArrayList<CarNo> carlist = new ArrayList<>();
    /**
     * Filtered entries that back both the adapter and item clicks.
     */
    private ArrayList<CarNo> xcarlist = new ArrayList<CarNo>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_carno);
        listView = (ListView) findViewById(R.id.out_choosecarno_list);
        choosecarno_ed = (EditText) findViewById(R.id.out_choosecarno_ed);
        myadapter = new Myadapter();
        listView.setOnItemClickListener(this);
        setTitle("车辆列表");
        showScan();
        carlist = (ArrayList<CarNo>) getIntent().getSerializableExtra("carlist");
        // Before any typing, the filtered list shows every car.
        xcarlist.addAll(carlist);
        listView.setAdapter(myadapter);
        choosecarno_ed.addTextChangedListener(new TextWatcher() {// 获取搜索框中的值

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Clearing first stops repeated edits from adding the same car twice.
                xcarlist.clear();
                checkTj(choosecarno_ed.getText().toString());
            }
        });
    }

    /**
     * A car matches when its car number contains the keyword, or its VehictoM text contains the
     * keyword as typed or upper-cased. For example, "ab" matches a VehictoM of "XAB1". An empty
     * keyword matches every car, since contains accepts the empty string.
     */
    private void checkTj(String keyword) {
        for (CarNo carNos : carlist) {
            if (carNos.getCarno().contains(keyword) || carNos.getVehictoM().contains(keyword)
                    || carNos.getVehictoM().contains(keyword.toUpperCase())) {
                xcarlist.add(carNos);
            }
        }
        myadapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position indexes the filtered list, which matches what the adapter shows.
        intent.putExtra("car", xcarlist.get(position));
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Setting the text fires afterTextChanged, so the list is filtered by the
                    // returned value.
                    String result = data.getStringExtra("result");// 获取扫描到的条形码
                    choosecarno_ed.setText(result);
                    break;
            }
        }
    }


    private class Myadapter extends BaseAdapter {

        private ViewHolder hold;

        @Override
        public int getCount() {
            return xcarlist.size();
        }

        @Override
        public Object getItem(int position) {
            return xcarlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarNo car = xcarlist.get(position);

            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(CarNOAty.this).inflate(R.layout.item_carno, parent, false);
                hold.one = (TextView) convertView.findViewById(R.id.item_carno_one);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            // Each row shows the car number followed by VehictoM in brackets.
            hold.one.setText(car.getCarno() + "(" + car.getVehictoM() + ")");

            return convertView;
        }

        private class ViewHolder {
            private TextView one;
        }
    }


}
