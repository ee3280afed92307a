/*
 * Lists waybills for the user's station in a paged XRecyclerView and lets the user tick rows. The
 * ticked rows go to a print popup, or, when exactly one is ticked, to the change screen.
 * getRepairList fetches pages and the callback from getListCallBack applies them. They share
 * index, mCurrentCounter and TOTAL_COUNTER with onRefresh and onLoadMore, so onRefresh must reset
 * these before the first page is requested. A search by waybill number reuses the same callback
 * but asks for one row, so its result replaces the list; selection lives in each row map under
 * CHECK_KEY, counted by the adapter's checkNumber.
 */
package com.bridanex.ztfbos.repentrust;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.capture.CaptureActivity;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.repentrust.adapter.RepairListAdapter;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;
import com.bridanex.ztfbos.view.popupwindow.impl.RepairEntrusPpwindow;
import com.bridanex.ztfbos.widget.adapter.CommonFooter;
import com.bridanex.ztfbos.widget.adapter.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairEntrustActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    XRecyclerView repair_entrust_recyclerView;
    RepairListAdapter mDataAdapter;
    /**
     * Holds the last parsed page; each list response overwrites it before it is handed to the
     * adapter.
     */
    private ArrayList<Map<String, String>> rows = new ArrayList<>();
    EditText repair_entrust_ed_condition;
    Button search_btn;
    ImageView entering_img_scan;
    RelativeLayout all_slelect;
    TextView all_slelect_text;
    CommonFooter header;

    /**
     * Rows requested per page in paged mode.
     */
    private int REQUEST_COUNT = 15;
    /**
     * Page number to send next: it is set to 1 by a refresh or search and goes up by one only when
     * a response brings rows.
     */
    int index;
    /**
     * Rows currently loaded into the adapter; compared with TOTAL_COUNTER to decide whether more
     * pages exist, and used as the full count for select-all.
     */
    int mCurrentCounter;
    /**
     * Total row count reported by the server in the last list response.
     */
    int TOTAL_COUNTER;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private PermissionsChecker mPermissionsChecker;
    RepairEntrusPpwindow repairEntrusPpwindow;
    TextView repair_print;
    TextView change;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Searches only when a waybill number was typed or scanned; the unpaged request
                // looks up that single number.
                if (!TextUtils.isEmpty(repair_entrust_ed_condition.getText().toString())) {
                    getRepairList(getListCallBack(), false);
                } else {
                    AppContext.showToast("请输入运单号");
                }
                break;
            case R.id.all_slelect:
                //这里判断条数,判断是否有数据以false和true存储在集合中
                if (mDataAdapter.checkNumber < mCurrentCounter) {
                    // With fewer ticked rows than loaded rows, every row is ticked and checkNumber
                    // becomes the loaded count; otherwise every row is cleared and the count goes
                    // to 0, so a second tap undoes the first.
                    for (Map<String, String> check : mDataAdapter.getDataList()) {
                        check.put("CHECK_KEY", "true");
                    }
                    mDataAdapter.checkNumber = mCurrentCounter;
                    all_slelect_text.setText("取消全选");
                } else {
                    for (Map<String, String> check : mDataAdapter.getDataList()) {
                        check.put("CHECK_KEY", "false");
                    }
                    mDataAdapter.checkNumber = 0;
                    all_slelect_text.setText("全选");
                }
                // Redraws every row so the check boxes follow the new CHECK_KEY values.
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_repair_entrust);
        repair_entrust_ed_condition = findViewById(R.id.repair_entrust_ed_condition);
        entering_img_scan = findViewById(R.id.entering_img_scan);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        all_slelect = findViewById(R.id.all_slelect);
        all_slelect.setOnClickListener(this);
        all_slelect_text = findViewById(R.id.all_slelect_text);
        repair_entrust_recyclerView = findViewById(R.id.repair_entrust_recyclerView);
        repair_print = findViewById(R.id.repair_print);
        change = findViewById(R.id.change);
        setTitle("运单管理");
        // The print popup is built once here and reused for every print.
        repairEntrusPpwindow = new RepairEntrusPpwindow(this);
        mDataAdapter = new RepairListAdapter(this);
        repair_entrust_recyclerView.setAdapter(mDataAdapter);
        all_slelect.setOnClickListener(this);
        // Adds the divider and layout manager, and registers this activity for refresh and
        // load-more events.
        init();
        mPermissionsChecker = new PermissionsChecker(this);
        entering_img_scan.setOnClickListener(v -> {
            // The scanner opens only when the permission is granted and the camera can be opened;
            // otherwise the permissions screen starts with request code 0.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS) || !TDevice.isCameraCanUse()) {
                AppContext.showToastShort("缺少相机权限，请更改设置！");
                PermissionsActivity.startActivityForResult(RepairEntrustActivity.this, 0, PERMISSIONS);
            } else {
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), CaptureActivity.class);
                // Request code 1; onActivityResult copies the scanned text into the search box.
                startActivityForResult(intent, 1);
            }
        });
        repair_print.setOnClickListener(v -> {
            // checkNumber is the adapter's count of ticked rows, and printing needs at least one.
            if (mDataAdapter.checkNumber == 0) {
                AppContext.showToast("至少选择一个运单");
            } else {
                // Collects, in list order, the row maps whose CHECK_KEY is the string "true".
                ArrayList<Map<String, String>> checkList = new ArrayList<>();
                for (Map<String, String> map : mDataAdapter.getDataList()) {
                    if (!TextUtils.isEmpty(map.get("CHECK_KEY")) && "true".equals(map.get("CHECK_KEY"))) {
                        checkList.add(map);
                    }
                }
                repairEntrusPpwindow.setData(checkList);
                repairEntrusPpwindow.showPopupWindow();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDataAdapter.checkNumber == 0) {
                    AppContext.showToast("请选择要修改的数据");
                } else {
                    ArrayList<Map<String, String>> list = new ArrayList<>();
                    for (Map<String, String> map : mDataAdapter.getDataList()) {
                        if (!TextUtils.isEmpty(map.get("CHECK_KEY")) && "true".equals(map.get("CHECK_KEY"))) {
                            list.add(map);
                        }
                    }
                    // Change works on one waybill only: the server copy is fetched by ConsignID,
                    // and its ConsignObject is checked before the change screen opens.
                    if (list.size() == 1) {
                        showWaitDialog();
                        getChangeInfo(MapUtils.getMapValue(list.get(0), "ConsignID"), new StringCallback() {
                            @Override
                            public void onResponse(@Nullable String response) {
                                super.onResponse(response);
                                hideWaitDialog();
                                if (!TextUtils.isEmpty(response)) {
                                    HashMap<String, String> map = (HashMap<String, String>) JSONUtils.parseKeyAndValueToMap(response);
                                    if (map == null) {
                                        AppContext.showToast("数据异常无法改单");
                                    } else {
                                        // ConsignObject is itself JSON text inside the response,
                                        // so it is parsed a second time for the status checks.
                                        HashMap<String, String> consignObject = (HashMap<String, String>) JSONUtils.parseKeyAndValueToMap(MapUtils.getMapValue(map, "ConsignObject"));
                                        // Checks run in order and the first match stops. The
                                        // following are refused: OperStatus "410" (the toast
                                        // reports it as signed for), a voided status name, "作废" in
                                        // ConsignCode, and any transport type other than "1".
                                        if ("410".equals(MapUtils.getMapValue(consignObject, "OperStatus"))) {
                                            AppContext.showToast("当前运单已签收，不允许修改");
                                        } else if ("作废".equals(MapUtils.getMapValue(consignObject, "StatusName"))) {
                                            AppContext.showToast("当前单号已作废");
                                        } else if ("作废".equals(MapUtils.getMapValue(consignObject, "ConsignCode"))) {
                                            AppContext.showToast("当前运单号不存在");
                                        } else if (!"1".equals(MapUtils.getMapValue(consignObject, "TransportTypeID"))) {
                                            AppContext.showToast("当前运单非内部运输，不允许修改!");
                                        } else if (Integer.parseInt(MapUtils.getMapValue(consignObject, "OperStatus", "0")) > 110) {
                                            InfoPopupWindow infoPopupWindow = new InfoPopupWindow(RepairEntrustActivity.this);
                                            infoPopupWindow.setTitle("提示");
                                            infoPopupWindow.setContentGravity(Gravity.CENTER);
                                            infoPopupWindow.setLeftBtText("取消");
                                            infoPopupWindow.setLeftBtTextColor(Color.BLACK);
                                            infoPopupWindow.setContent("此运单只能修改与结算无关项,请点击确定进入修改页面。");
                                            infoPopupWindow.setLeftBtClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    infoPopupWindow.dismiss();
                                                }
                                            });
                                            infoPopupWindow.setRightBtText("确认");
                                            infoPopupWindow.setRightBtTextColor(getResources().getColor(R.color.blue_01aaee));
                                            infoPopupWindow.setRightBtClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    infoPopupWindow.dismiss();
                                                    Intent intent = new Intent(RepairEntrustActivity.this, ChangeYunDanActivity.class);
                                                    // The whole parsed response, not only ConsignObject,
                                                    // is passed to the change screen.
                                                    intent.putExtra("map", map);
                                                    startActivity(intent);
                                                }
                                            });
                                            infoPopupWindow.showPopupWindow();
                                        } else {
                                            Intent intent = new Intent(RepairEntrustActivity.this, ChangeYunDanActivity.class);
                                            intent.putExtra("map", map);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    AppContext.showToast("数据异常无法改单");
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                // Any network failure closes the wait dialog and shows the same
                                // cannot-change message as bad data.
                                super.onError(call, e);
                                hideWaitDialog();
                                AppContext.showToast("数据异常无法改单");
                            }
                        });
                    } else {
                        AppContext.showToast("只能选择一条要修改的数据");
                    }
                }
            }
        });
    }

    private void init() {
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.color_e2e2e2)
                .build();
        repair_entrust_recyclerView.addItemDecoration(divider);
        repair_entrust_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and reaching the end of the list call back onRefresh and onLoadMore
        // here.
        repair_entrust_recyclerView.setLoadingListener(this);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while fewer rows are loaded than the server's total; e.g.
        // with 15 of 40 loaded it fetches page index, and with 40 of 40 it marks the list as
        // finished.
        if (mCurrentCounter < TOTAL_COUNTER) {
            getRepairList(getListCallBack(), true);
        } else {
            repair_entrust_recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so that the next response counts as page 1 and replaces the list.
        index = 1;
        mDataAdapter.clear();
        mDataAdapter.checkNumber = 0;
        mDataAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        // Clearing header lets the callback build and attach a new load-more footer after the old
        // one is removed below.
        header = null;
        mDataAdapter.removeFooterView();
        getRepairList(getListCallBack(), true);
    }

    public Callback getListCallBack() {
        return new StringCallback() {

            @Override
            public void onResponse(@Nullable String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty or unparsable body goes to the else branch, which only ends the refresh
                // indicator.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map != null && map.size() != 0) {
                    rows = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                    TOTAL_COUNTER = Integer.parseInt(map.get("total"));
                    if (rows != null && rows.size() != 0) {
                        // index advances only when rows came back, so an empty page is requested
                        // again on the next load.
                        index++;
                        all_slelect_text.setText("全选");
                    }
                    // index - 1 is the page just received. After onRefresh index is 1, and 15 rows
                    // make it 2, so setItems replaces the list and mCurrentCounter is 15. The next
                    // page makes it 3 and addItems appends, giving 30, while an empty response
                    // appends nothing.
                    if (index - 1 != 1 || rows == null || rows.size() == 0) {
                        addItems(rows);
                    } else {
                        setItems(rows);
                    }
                    // The load-more footer is built only after a first page with rows. header
                    // stays set afterwards, so the footer is added once until onRefresh clears it.
                    if (index - 1 == 1) {
                        all_slelect_text.setText("全选");
                        if (header == null) {
                            header = new CommonFooter(RepairEntrustActivity.this, R.layout.footer_repair);
                            Button load_more = header.findViewById(R.id.load_more);
                            load_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onLoadMore();
                                }
                            });
                            mDataAdapter.addFooterView(header);
                        }
                    }
                    repair_entrust_recyclerView.refreshComplete();
                } else {
                    if (mCurrentCounter != 0) {
                        repair_entrust_recyclerView.refreshComplete();
                        notifyDataSetChanged();
                    } else {
                        repair_entrust_recyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
                repair_entrust_recyclerView.refreshComplete();
            }
        };
    }

    public void getRepairList(Callback callback, boolean isPage) {

        // If building the JSON fails, an empty body is still posted.
        String content = "";
        try {
            JSONObject root = new JSONObject();
            // Paged mode sends the page number, page size, user id and the user's station as both
            // current and start station.
            if (isPage) {
                root.put("page", index);
                root.put("pagecount", REQUEST_COUNT);
                root.put("CurUserID", AppContext.getInstance().getUserId_2());
                root.put("CurStationID", AppContext.getInstance().getUserInfo().getStationID());
                root.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());
            } else {
                // Search mode forces page 1 with one row, so the callback treats the answer as a
                // first page and replaces the list with it.
                index = 1;
                root.put("page", 1);
                root.put("pagecount", 1);
                root.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());
                String ConsignCode = repair_entrust_ed_condition.getText().toString();
                if (!TextUtils.isEmpty(ConsignCode)) {
                    // Codes longer than 12 characters lose their last 3 before being sent; e.g. a
                    // 15-character scan is cut to its first 12, while 12 or fewer pass unchanged.
                    if (ConsignCode.length() > 12) {
                        ConsignCode = ConsignCode.substring(0, ConsignCode.length() - 3);
                    }
                }
                root.put("ConsignID", ConsignCode);
            }
            content = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both list modes post to the same endpoint, on the server chosen by
        // ServerUrlUtil.getRandServer.
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage",
                content, callback);
    }

    public void getChangeInfo(String ConsignID, Callback callback) {

        String content = "";
        try {
            JSONObject root = new JSONObject();
            root.put("ConsignID", ConsignID);
            content = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wait dialog is shown here too; the callback passed in is expected to hide it.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectConSignGis",
                content, callback);
    }

    private void addItems(ArrayList<Map<String, String>> repairs) {
        // A null page adds nothing and leaves the counter unchanged.
        if (repairs == null) {
            return;
        }
        mDataAdapter.addAll(repairs);
        mCurrentCounter += repairs.size();
    }

    private void setItems(ArrayList<Map<String, String>> repairs) {
        // Replaces the whole list and resets the counter to this page's size.
        mDataAdapter.setDataList(repairs);
        mCurrentCounter = repairs.size();
    }

    private void notifyDataSetChanged() {
        mDataAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK fills the search box from the "result" extra; the
        // scanner is started with request code 1.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            repair_entrust_ed_condition.setText(result);
        }
    }

    /**
     * Builds a callback that opens the detail screen with the first row of a list response, or
     * shows a not-found toast when there are no rows.
     */
    public Callback getSingleCallBack() {
        return new StringCallback() {

            @Override
            public void onResponse(@Nullable String response) {
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map != null && map.size() != 0) {
                    ArrayList<Map<String, String>> repairs = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                    if (repairs == null || repairs.size() == 0) {
                        AppContext.showToast("没有查到相关信息");
                    } else {
                        Intent intent = new Intent(RepairEntrustActivity.this, YunDanDetailActivity.class);
                        intent.putExtra("map", (HashMap) repairs.get(0));
                        startActivity(intent);
                    }
                } else {
                    AppContext.showToast("没有查到相关信息");
                }

            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list every time the screen returns to the foreground, so edits made on other
        // screens show up.
        repair_entrust_recyclerView.refresh();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        repairEntrusPpwindow = null;
        super.onDestroy();
    }

    @Override
    public String getPermissionsId() {
        return "430";
    }
}
