/*
 * Lets the user pick a line for a given transport mode and line type. The lines come from
 * OutFirstDao, are filtered as the user types, and the chosen name and code go back to the caller
 * as the activity result. Filtering tries line names first and falls back to line codes only when
 * no name matches.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutChooseLineAty extends BaseActivity implements AdapterView.OnItemClickListener {

    EditText et_line;
    ListView lv_line;
    ArrayAdapter adapter;
    String mode;
    String type;
    /**
     * Maps each line name to a string whose first "$"-separated field is the line code. lineNames
     * is the adapter's backing list, changed in place and followed by notifyDataSetChanged.
     */
    Map<String, String> lines = new HashMap<>();
    List<String> lineNames = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_out_choose_line);
        mode = getIntent().getStringExtra("TransportMode");
        type = getIntent().getStringExtra("LineType");
        setTitle("选择线路-" + type);
        et_line = (EditText) findViewById(R.id.et_out_choose_line);

        et_line.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text matches every name, because contains("") is true. The code search
                // runs only when no name contains the text, for example when a typed code appears
                // in no name.
                getLineByName(et_line.getText().toString());
                if(lineNames.size() == 0)
                    getLineByCode(et_line.getText().toString());
            }
        });
        lv_line = (ListView) findViewById(R.id.lv_out_choose_line);
        lv_line.setOnItemClickListener(this);
    }

    private void getLineByCode(String code) {
        lineNames.clear();
        for (String lineName : lines.keySet()) {
            if (lines.get(lineName).contains(code)) {
                lineNames.add(lineName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getLineByName(String s) {
        lineNames.clear();
        for (String lineName : lines.keySet()) {
            if (lineName.contains(s)) {
                lineNames.add(lineName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // Type "配货" loads the company lines for the mode; every other type loads lines by mode and
        // type.
        if(type.equals("配货")){
            lines = OutFirstDao.getInstance().getCompanyLine(mode);
        }else{
            lines = OutFirstDao.getInstance().getLine(mode, type);
        }

        lineNames.addAll(lines.keySet());
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, lineNames);
        lv_line.setAdapter(adapter);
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
        // The position indexes the currently filtered list. The code is the text before the first
        // "$", for example "A1$x" gives "A1". The caller's own intent is returned, so its original
        // extras come back along with the new ones.
        String lineName = lineNames.get(position);
        Intent intent = getIntent();
        intent.putExtra("LineName", lineName);
        intent.putExtra("LineCode", lines.get(lineName).split("\\$")[0]);
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity();
    }
}
