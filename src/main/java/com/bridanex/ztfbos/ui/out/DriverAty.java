/*
 * Activity that lets the user pick one driver from a list handed in through the "driver" intent
 * extra and return that driver to the caller. initView keeps the full list in maps and shows a
 * working copy, xdriverlist, through Myadapter. Each edit of the search box rebuilds xdriverlist
 * through checkTj, matching by phone when the input is numeric and by name otherwise. Tapping a
 * row puts the shown driver's map into the result intent with RESULT_OK and closes the screen
 * through AppManager.
 */
package com.bridanex.ztfbos.ui.out;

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
import com.bridanex.ztfbos.util.TDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class DriverAty extends BaseActivity implements AdapterView.OnItemClickListener {


    private EditText choosedriver_ed;
    private ListView choosedriver_list;
    private Myadapter myadapter;
    /**
     * Full driver list from the intent; checkTj always filters from here, so entries dropped from
     * the view come back when the query widens.
     */
    ArrayList<Map<String, String>> maps = new ArrayList<>();
    /**
     * Filtered list that the adapter and onItemClick read; row positions index into this list, not
     * into maps.
     */
    ArrayList<Map<String, String>> xdriverlist = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_driver);
        setTitle("司机列表");
        myadapter = new Myadapter();

        choosedriver_ed = ((EditText) findViewById(R.id.out_choosedriver_ed));
        choosedriver_list = ((ListView) findViewById(R.id.out_choosedriver_list));
        // Replaces the empty initial list with the caller's list, so the search box and list are
        // only usable after this assignment.
        maps = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("driver");
        // Copies the entries rather than sharing the list, so clearing the filtered list in
        // checkTj never empties maps.
        xdriverlist.addAll(maps);

        choosedriver_list.setAdapter(myadapter);
        choosedriver_list.setOnItemClickListener(this);
        choosedriver_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The branch choice is recomputed from the whole text on every change, so the
                // search mode can switch mid-typing once a letter appears in a number.
                boolean isdigit = TDevice.isNumeric(choosedriver_ed.getText().toString());
                if (isdigit) {//判断输入信息是文字还是数字【文字->姓名；数字->电话】
                    checkTj(choosedriver_ed.getText().toString(), 100);
                } else {
                    checkTj(choosedriver_ed.getText().toString(), 200);
                }

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    private class Myadapter extends BaseAdapter {
        /**
         * Shared by every getView call and reassigned at the start of each, so it only holds the
         * holder of the row being built.
         */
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
            Map<String, String> drivermap = xdriverlist.get(position);
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(DriverAty.this).inflate(R.layout.item_driver, parent, false);
                hold.driver = (TextView) convertView.findViewById(R.id.item_driver_tv);
                convertView.setTag(hold);//setTag:将ViewHolder与item关联起来
            } else {
                hold = (ViewHolder) convertView.getTag();//减少findViewById的次数来优化listview
            }
            // Row text is name followed by phone in parentheses, e.g. name "A" and phone "123"
            // give "A(123)".
            hold.driver.setText(drivermap.get("PersonName") + "(" + drivermap.get("PhoneNumber") + ")");

            return convertView;
        }

        private class ViewHolder {
            private TextView driver;
        }

    }


    /**
     * 输入框内容筛选司机信息
     *
     * @param Tj
     * @param isnum
     */
    private void checkTj(String Tj, int isnum) {

        // Rebuilt from scratch on each call; an empty query keeps every entry in either mode,
        // since contains("") is true for any string.
        xdriverlist.clear();

        for (Map<String, String> map : maps) {
            // Code 100 matches on phone and 200 on name; any other code leaves the list empty.
            if (isnum == 100) {
                if (map.get("PhoneNumber").contains(Tj)) {
                    xdriverlist.add(map);
                }
            } else if (isnum == 200) {
                if (map.get("PersonName").contains(Tj)) {
                    xdriverlist.add(map);
                }
            }
        }

        // Without this the ListView keeps showing row counts and data from the previous filter.
        myadapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position comes from the filtered list, so the returned map is the row the user saw;
        // the cast selects the Serializable overload of putExtra.
        intent.putExtra("driver", (Serializable) xdriverlist.get(position));
        setResult(RESULT_OK, intent);
        // Closes through AppManager rather than finish(), after setResult so the caller receives
        // the chosen driver.
        AppManager.getAppManager().finishActivity();
    }
}
