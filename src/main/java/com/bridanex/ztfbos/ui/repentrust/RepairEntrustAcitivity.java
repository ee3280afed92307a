/*
 * Lists waybills for the current user's station page by page, lets the user tick rows and open a
 * print popup for them, and looks up a single waybill by a typed or scanned number to open its
 * detail screen. Each resume calls onRefresh, which resets paging and selection and asks
 * getRepairList for page 1 with the list callback. That callback appends the page, advances index
 * and, after the first page, attaches a footer whose button calls onLoadMore for the next page.
 * Selection lives in each row map under "CHECK_KEY", with the adapter's checkNumber holding the
 * ticked count that select-all and print read.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonFooter;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.CaptureActivity;
import com.bridanex.ztfbos.ui.main.PermissionsActivity;
import com.bridanex.ztfbos.ui.main.PermissionsChecker;
import com.bridanex.ztfbos.ui.repentrust.adapter.RepairListAdapter;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.RepairEntrusPpwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairEntrustAcitivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.repair_entrust_recyclerView)
    LRecyclerView repair_entrust_recyclerView;
    @BindView(R.id.search_btn)
    Button search_btn;
    @BindView(R.id.all_slelect)
    RelativeLayout all_slelect;

    @BindView(R.id.repair_entrust_ed_condition)
    EditText repair_entrust_ed_condition;

    @BindView(R.id.repair_print)
    LinearLayout repair_print;
    @BindView(R.id.entering_img_scan)
    ImageView entering_img_scan;

    @BindView(R.id.all_slelect_text)
    TextView all_slelect_text;

    RepairListAdapter mDataAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Page number sent as "page". onRefresh sets it to 1 and the list callback increments it after
     * a non-empty page, so it always names the next page to request.
     */
    int index;

    /**
     * Footer holding the load-more button. Null means it is not attached, and onRefresh nulls and
     * removes it so a new load attaches exactly one.
     */
    CommonFooter header;

    /**
     * Page size sent as "pagecount", also passed to refreshComplete.
     */
    private int REQUEST_COUNT = 15;
    /**
     * Rows added since the last refresh, compared with TOTAL_COUNTER (the server's "total") to
     * decide whether more pages exist.
     */
    int mCurrentCounter;
    int TOTAL_COUNTER;

    /**
     * Last page parsed by the list callback; each list response replaces it.
     */
    private ArrayList<Map<String, String>> rows = new ArrayList<>();

    RepairEntrusPpwindow ppwindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // A lookup runs only when the number field is non-empty, and uses the
                // single-record mode of getRepairList.
                if (!(TextUtils.isEmpty(repair_entrust_ed_condition.getText().toString()))) {
                    getRepairList(getSingleCallBack(), false);
                } else {
                    AppContext.showToast("请输入运单号");
                }
                break;
            case R.id.all_slelect:
                // Toggles select-all: if fewer rows are ticked than are loaded, every row is
                // ticked, otherwise every row is cleared. For example, with 15 loaded and 3
                // ticked, the first tap ticks all 15 and a second tap clears them.
                if (mDataAdapter.checkNumber < mCurrentCounter) {
                    ArrayList<Map<String, String>> lists = mDataAdapter.getDataList();
                    for (Map<String, String> maps : lists) {
                        maps.put("CHECK_KEY", "true");
                    }
                    mDataAdapter.checkNumber = mCurrentCounter;
                    all_slelect_text.setText("取消全选");
                } else {
                    ArrayList<Map<String, String>> lists = mDataAdapter.getDataList();
                    for (Map<String, String> maps : lists) {
                        maps.put("CHECK_KEY", "false");
                    }
                    mDataAdapter.checkNumber = 0;
                    all_slelect_text.setText("全选");
                }
                // Rebinds the list so the checkboxes follow the changed map values.
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_repair_entrust_acitivity);
        setTitle("查单补打");
        ppwindow = new RepairEntrusPpwindow(this);
        // Bound views stay null until this call, so it must come before any use of them below.
        ButterKnife.bind(this);
        mDataAdapter = new RepairListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        repair_entrust_recyclerView.setAdapter(mLRecyclerViewAdapter);
        all_slelect.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        init();
        // The checker must exist before the scan click listener first runs.
        mPermissionsChecker = new PermissionsChecker(this);
        entering_img_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner starts only when camera permission is held and the camera is usable,
                // and its result comes back in onActivityResult. Otherwise the permission screen
                // is opened with request code 0.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS) == false && TDevice.isCameraCanUse()) {
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    AppContext.showToastShort("缺少相机权限，请更改设置！");
                    PermissionsActivity.startActivityForResult(RepairEntrustAcitivity.this, 0, PERMISSIONS);
                }
            }
        });
        repair_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs at least one ticked row as counted by checkNumber.
                if (mDataAdapter.checkNumber == 0) {
                    AppContext.showToast("至少选择一个运单");
                } else {
                    ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
                    ArrayList<Map<String, String>> lists = mDataAdapter.getDataList();
                    for (Map<String, String> map : lists) {
                        // The isEmpty guard skips rows with no "CHECK_KEY", so equals is never
                        // called on null. Only rows marked "true" reach the popup.
                        if (!(TextUtils.isEmpty(map.get("CHECK_KEY")))) {
                            if (map.get("CHECK_KEY").equals("true")) {
                                maps.add(map);
                            }
                        }
                    }
                    ppwindow.setData(maps);
                    ppwindow.showPopupWindow();
                }
            }
        });
    }

    private void init() {
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();

        repair_entrust_recyclerView.addItemDecoration(divider);
        repair_entrust_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        repair_entrust_recyclerView.setRefreshProgressStyle(23);
        repair_entrust_recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        repair_entrust_recyclerView.setLoadingMoreProgressStyle(22);
        repair_entrust_recyclerView.setOnRefreshListener(this);
        // Scroll-triggered loading is off, so further pages come only from the footer button,
        // which calls onLoadMore directly.
        repair_entrust_recyclerView.setLoadMoreEnabled(false);
        repair_entrust_recyclerView.setOnLoadMoreListener(this);
        repair_entrust_recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        repair_entrust_recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        repair_entrust_recyclerView.setFooterViewHint("拼命加载中", "全部加载完成", "网络不给力啊，点击再试一次吧");

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "430";
    }

    private void addItems(ArrayList<Map<String, String>> list) {
        mDataAdapter.addAll(list);
        // Keeps mCurrentCounter in step with what the adapter holds.
        mCurrentCounter += list.size();
    }

    @Override
    public void onLoadMore() {
        // Example: with total 40, after pages of 15, 15 and 10 the counter reaches 40, so the list
        // is marked as having no more.
        if (mCurrentCounter < TOTAL_COUNTER) {
            getRepairList(getListCallBack(), true);
        } else {
            repair_entrust_recyclerView.setNoMore(true);
        }


    }

    @Override
    public void onRefresh() {
        // The order resets paging, clears rows and ticks, redraws the empty list, drops the old
        // footer and only then requests page 1.
        index = 1;
        mDataAdapter.clear();
        mDataAdapter.checkNumber = 0;
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        header = null;
        mLRecyclerViewAdapter.removeFooterView();
        getRepairList(getListCallBack(), true);
    }

    /**
     * Opens the first record in "rows" of the response in the detail screen. The HashMap cast
     * holds only if the parser builds HashMap rows. An empty response or empty rows only shows a
     * toast.
     */
    public com.bridanex.ztfbos.util.Callback getSingleCallBack() {
        return new StringCallback() {
            @Override
            public void onResponse(String s) {
                hideWaitDialog();
                Map<String, String> simpleMap = JSONUtils.parseKeyAndValueToMap(s);
                if (simpleMap == null || simpleMap.size() == 0) {
                    AppContext.showToast("没有查到相关信息");
                } else {
                    ArrayList<Map<String, String>> listMap = JSONUtils.parseKeyAndValueToMapList(simpleMap.get("rows"));
                    if (listMap == null || listMap.size() == 0) {
                        AppContext.showToast("没有查到相关信息");
                    } else {
                        Intent intent = new Intent(RepairEntrustAcitivity.this, YunDanDetialActivity.class);
                        intent.putExtra("map", (HashMap<String, String>) listMap.get(0));
                        startActivity(intent);
                    }
                }
            }
        };
    }

    public com.bridanex.ztfbos.util.Callback getListCallBack() {
        return new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                hideWaitDialog();
                Map<String, String> simpleMap = JSONUtils.parseKeyAndValueToMap(s);
                // For an empty or unparseable response, only the refresh spinner is ended, with a
                // redraw when rows are already shown.
                if (simpleMap == null || simpleMap.size() == 0) {
                    if (mCurrentCounter != 0) {
                        repair_entrust_recyclerView.refreshComplete(REQUEST_COUNT);
                        notifyDataSetChanged();
                        repair_entrust_recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void reload() {

                            }
                        });
                    } else {
                        repair_entrust_recyclerView.refreshComplete(REQUEST_COUNT);
                    }
                } else {
                    rows = JSONUtils.parseKeyAndValueToMapList(simpleMap.get("rows"));
                    // A missing or non-numeric "total" makes Integer.parseInt throw
                    // NumberFormatException.
                    TOTAL_COUNTER = Integer.parseInt(simpleMap.get("total"));
                    if (rows != null && rows.size() != 0) {
                        // index advances only on a non-empty page, so an empty page is asked for
                        // again next time.
                        index++;
                        all_slelect_text.setText("全选");
                    }
                    if (rows != null) {
                        addItems(rows);
                    }
                    // True just after page 1 has loaded, when index has gone from 1 to 2. The
                    // header null check keeps the footer from being added twice.
                    if (index - 1 == 1) {
                        all_slelect_text.setText("全选");
                        if (header == null) {
                            header = new CommonFooter(RepairEntrustAcitivity.this, R.layout.footer_repair);
                            Button load_more = (Button) header.findViewById(R.id.load_more);
                            load_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onLoadMore();
                                }
                            });
                            mLRecyclerViewAdapter.addFooterView(header);
                        }
                    }
                    repair_entrust_recyclerView.refreshComplete(REQUEST_COUNT);
                }
            }
        };
    }

    /**
     * Builds the JSON body. List mode sends the current page, page size, user and station ids.
     * Single mode asks for page 1 of size 1 by ConsignID. The wait dialog shown here is hidden by
     * either callback.
     */
    public void getRepairList(com.bridanex.ztfbos.util.Callback callback, boolean ISLIST) {
        String jsonStr = "";
        try {
            JSONObject mJson = new JSONObject();
            if (ISLIST) {
                mJson.put("page", index);
                mJson.put("pagecount", REQUEST_COUNT);
                mJson.put("CurUserID", AppContext.getInstance().getUserid());
                mJson.put("CurStationID", AppContext.getInstance().getUserInfo().getStationID());
                mJson.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());
            } else {
                mJson.put("page", 1);
                mJson.put("pagecount", 1);
                mJson.put("CurStationID","000000");
                String inputStr = repair_entrust_ed_condition.getText().toString();
                if (!TextUtils.isEmpty(inputStr)) {
                    // Inputs longer than 12 characters lose their last 3, so a 15-character scan
                    // sends its first 12.
                    if (inputStr.length() > 12) {
                        inputStr = inputStr.substring(0, inputStr.length() - 3);
                    }
                }
                mJson.put("ConsignID", inputStr);
            }
            jsonStr = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showWaitDialog();
        // Posts to the search path on whichever host ServerUrlUtil.getRandServer() returns.
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage",
                jsonStr, callback);
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private PermissionsChecker mPermissionsChecker;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is used. The scanned "result" text fills the search field, and
        // the user still has to tap search.
        if (resultCode == RESULT_OK) {
            //处理扫描结果（在界面上显示）
            String barcode = data.getStringExtra("result");
            repair_entrust_ed_condition.setText(barcode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from the detail or scan screens, reloads from
        // page 1 and drops current ticks.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Drops the popup reference before the activity is torn down.
        ppwindow = null;
        super.onDestroy();
    }
}
