/*
 * Driver picker screen that receives a list of driver maps in the "driver" extra, filters them as
 * the user types, and returns the tapped map under the same "driver" key with RESULT_OK. maps
 * keeps the full input, and xdriverlist holds the filtered rows that the adapter and clicks use.
 * Each map is read through its "PersonName" and "PhoneNumber" keys.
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
import com.bridanex.ztfbos.util.BusinessUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class DriverAty extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText choosedriver_ed;
    private ListView choosedriver_list;
    private Myadapter myadapter;
    /**
     * Full driver list from the caller.
     */
    ArrayList<Map<String, String>> maps=new ArrayList<Map<String,String>>();
    /**
     * Filtered drivers that back the list; it starts as a copy of maps.
     */
    ArrayList<Map<String, String>> xdriverlist=new ArrayList<Map<String,String>>();
    @Override
    public void initView() {
        setContentView(R.layout.aty_driver);
        setTitle("司机列表");
        myadapter=new Myadapter();
        choosedriver_ed=findViewById(R.id.out_choosedriver_ed);
        choosedriver_list=findViewById(R.id.out_choosedriver_list);
        maps=(ArrayList<Map<String,String>>) getIntent().getSerializableExtra("driver");
        xdriverlist.addAll(maps);
        choosedriver_list.setAdapter(myadapter);
        choosedriver_list.setOnItemClickListener(this);
        choosedriver_ed.addTextChangedListener(new TextWatcher() {//获取搜索框中的值

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Input that BusinessUtil treats as numeric searches phone numbers (mode 100).
                // Anything else searches names (mode 200).
                if (BusinessUtil.isNumeric(choosedriver_ed.getText().toString())){
                    checkTj(choosedriver_ed.getText().toString(),100);//调用查询
                }else {
                    checkTj(choosedriver_ed.getText().toString(),200);//调用查询
                }

            }
        });


    }


    /**
     * Rebuilds xdriverlist from maps. Mode 100 keeps drivers whose PhoneNumber contains the
     * keyword, mode 200 keeps those whose PersonName contains it, and any other mode keeps none.
     * For example, "138" in mode 100 keeps a driver with phone "13800001111".
     */
    private void checkTj(String keyword,int isnum){
        xdriverlist.clear();
        for(Map<String,String> driver:maps){
            if (isnum==100){
                if (driver.get("PhoneNumber").contains(keyword)){
                    xdriverlist.add(driver);
                }
            }else if (isnum==200){
                if (driver.get("PersonName").contains(keyword)){
                    xdriverlist.add(driver);
                }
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
        Intent intent=new Intent();
        // The cast selects putExtra's Serializable overload. The map arrived inside a serialized
        // list, so it can be serialized again.
        intent.putExtra("driver", (Serializable)xdriverlist.get(position));
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity();
    }

    private  class Myadapter extends BaseAdapter{
        private ViewHolder hold;
        @Override
        public int getCount() {
            return xdriverlist.size();
        }

        @Override
        public Object getItem(int position) {
            return xdriverlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map=xdriverlist.get(position);
            if (convertView==null){
                hold=new ViewHolder();
                convertView= LayoutInflater.from(DriverAty.this).inflate(R.layout.item_driver, parent,false);
                hold.driver=(TextView) convertView.findViewById(R.id.item_driver_tv);
                convertView.setTag(hold);
            }else{
                hold=(ViewHolder) convertView.getTag();
            }
            // Each row shows the driver's name followed by the phone number in brackets.
            hold.driver.setText(map.get("PersonName")+"("+map.get("PhoneNumber")+")");

            return convertView;
        }

        private class ViewHolder{
            private TextView driver;
        }
    }

}
