/*
 * Waybill lookup screen that lists pages of records for the current user's station and searches
 * for one number, either typed or scanned. A list load runs getRepairList(..., true) with
 * getListCallBack. That callback appends the rows and advances the page index, and after the first
 * page it attaches a footer whose button asks for the next page. The fields index,
 * mCurrentCounter, TOTAL_COUNTER and header hold the shared paging state, and onRefresh resets all
 * of it. A search runs getRepairList(..., false) with getSingleCallBack, which opens the detail
 * screen for the first matching row. The scan icon checks camera access and then starts a capture
 * screen whose result fills the search box.
 */
package com.bridanex.ztfbos.ui.searchTrust;

import android.Manifest;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.bridanex.ztfbos.capture.CaptureActivity;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;
import com.bridanex.ztfbos.searchTrust.adapter.SearchListAdapter;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEntrustAcitivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.repair_entrust_ed_condition)
    EditText repair_entrust_ed_condition;
    @BindView(R.id.entering_img_scan)
    ImageView entering_img_scan;
    @BindView(R.id.search_btn)
    Button search_btn;
    @BindView(R.id.all_slelect)
    RelativeLayout all_slelect;
    @BindView(R.id.all_slelect_text)
    TextView all_slelect_text;
    @BindView(R.id.repair_entrust_recyclerView)
    LRecyclerView repair_entrust_recyclerView;
    @BindView(R.id.repair_print)
    LinearLayout repair_print;
    /**
     * Page size sent as pagecount in list requests. It is also passed to refreshComplete after
     * each response.
     */
    private int REQUEST_COUNT=15;
    SearchListAdapter mDataAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Number of rows appended since the last refresh. onLoadMore compares it with TOTAL_COUNTER to
     * decide whether another page exists.
     */
    int mCurrentCounter;
    /**
     * Total row count reported by the server in the last list response.
     */
    int TOTAL_COUNTER;
    /**
     * Page number that the next list request will send. It is reset to 1 on refresh and goes up by
     * one only when a response brings at least one row.
     */
    int index;
    /**
     * Null means the load-more footer has not been attached since the last refresh.
     */
    CommonFooter header;//加载更多按钮

    /**
     * Holds the rows parsed from the most recent list page.
     */
    private ArrayList<Map<String, String>> rows = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
               // An empty box gives a toast and no request. A non-empty box sends a single-record
               // search.
               if(!TextUtils.isEmpty(repair_entrust_ed_condition.getText().toString())){
                   getRepairList(getSingleCallBack(), false);
               }else {
                   AppContext.showToast("请输入运单号");
               }

                break;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_entrust_acitivity);
        setTitle("查询跟踪");
        ButterKnife.bind(this);
        // The list adapter is wrapped so LRecyclerView can add header and footer views around its
        // rows.
        mDataAdapter = new SearchListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        repair_entrust_recyclerView.setAdapter(mLRecyclerViewAdapter);
        all_slelect.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        init();
        // The checker must exist before the scan icon can be tapped, because the click handler
        // below uses it.
        mPermissionsChecker = new PermissionsChecker(this);
        entering_img_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Either a missing camera permission or an unusable camera sends the user to the
                // permissions screen with request code 0. Otherwise the capture screen opens with
                // request code 1.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS) || !TDevice.isCameraCanUse()) {
                    //缺少运行时权限 弹出权限界面
                    AppContext.showToastShort("缺少相机权限，请更改设置！");
                    PermissionsActivity.startActivityForResult(SearchEntrustAcitivity.this, 0, PERMISSIONS);
                } else {
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(),
                            CaptureActivity.class);
                    startActivityForResult(intent, 1);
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
        repair_entrust_recyclerView.setRefreshProgressStyle(23);//设置下拉刷新Progress的样式
        repair_entrust_recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头
        repair_entrust_recyclerView.setLoadingMoreProgressStyle(22);//设置上拉加载更多Progress的样式
        repair_entrust_recyclerView.setOnRefreshListener(this);
        // Scroll-triggered loading is off, so onLoadMore runs only from the footer button that
        // getListCallBack attaches.
        repair_entrust_recyclerView.setLoadMoreEnabled(false);
        repair_entrust_recyclerView.setOnLoadMoreListener(this);
        repair_entrust_recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);//设置下拉刷新Header Footer的颜色
        repair_entrust_recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        repair_entrust_recyclerView.setFooterViewHint("拼命加载中", "全部加载完成", "网络不给力啊，点击再试一次吧");//设置footer的文字



    }

    @Override
    public void initData() {
        // The first page is loaded by the same reset path that pull-to-refresh uses.
        onRefresh();
    }

    @Override
    public String getPermissionsId() {
        return "470";
    }

    @Override
    public void onLoadMore() {
        // Example with a total of 40: the loaded counts go 15, 30 and then 40. At 40 the check
        // fails and the list is marked as having no more rows.
        if (mCurrentCounter < TOTAL_COUNTER) {
            getRepairList(getListCallBack(), true);
        } else {
            repair_entrust_recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // Every piece of paging state returns to its starting value before page 1 is requested.
        // Removing the footer and nulling header lets the first-page response attach a fresh
        // load-more footer.
        index = 1;
        mDataAdapter.clear();
        mDataAdapter.checkNumber = 0;
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        header = null;
        mLRecyclerViewAdapter.removeFooterView();
        getRepairList(getListCallBack(), true);
    }

    public com.bridanex.ztfbos.util.Callback getSingleCallBack() {

        return new StringCallback() {
            @Override
            public void onResponse(String response) {
                hideWaitDialog();
                // An empty or unparsable response, or one with no rows, gives the same "not found"
                // toast.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null || map.size() == 0) {
                    AppContext.showToast("没有查到相关信息");
                    return;
                }
                ArrayList<Map<String, String>> singRow = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                if (singRow == null || singRow.size() == 0) {
                    AppContext.showToast("没有查到相关信息");
                    return;
                }
                Intent intent = new Intent(SearchEntrustAcitivity.this, YunDanDetailActivity.class);
                // Only the first row is passed on, under the "map" extra that the detail screen
                // reads.
                intent.putExtra("map", (HashMap<String, String>) singRow.get(0));
                startActivity(intent);
            }
        };
    }


    public com.bridanex.ztfbos.util.Callback getListCallBack() {

        return new StringCallback() {
            @Override
            public void onResponse(String response) {
                // This callback also calls the base onResponse, which the single-search callback
                // does not do.
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // An empty response adds no rows and does not move index, so the next request asks
                // for the same page again.
                if (map == null || map.size() == 0) {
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

                    return;
                }
                rows = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                // TOTAL_COUNTER is taken from every non-empty response, so it tracks the server's
                // latest count.
                TOTAL_COUNTER = Integer.parseInt(map.get("total"));

                if ( rows == null || rows.size() == 0) {

                } else {
                    // index moves forward only when this page brought rows. An empty page leaves
                    // it on the same number.
                    index = index + 1;
                    all_slelect_text.setText("全选");
                }
                if (rows != null) {
                    addItems(rows);
                }
                // This is true only right after page 1 comes back with rows, because index has
                // just moved from 1 to 2. The header null check below prevents a second footer if
                // that happens again before a refresh.
                if (index - 1 == 1) {
                    all_slelect_text.setText("全选");
                    //每次加载都会进来，需要判断是否创建过 阻止重复创建
                    if (header == null) {
                        header = new CommonFooter(SearchEntrustAcitivity.this, R.layout.footer_repair);
                        Button button = (Button) header.findViewById(R.id.load_more);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The footer button calls the same paging check that the list
                                // listener uses.
                                onLoadMore();
                            }
                        });
                        mLRecyclerViewAdapter.addFooterView(header);
                    }

                }
                repair_entrust_recyclerView.refreshComplete(REQUEST_COUNT);
            }
        };
    }

    /**
     * isList chooses between a paged list request for the user's station and a one-row search by
     * the number in the text box. The wait dialog shown here is hidden again by either callback.
     */
    public void getRepairList(com.bridanex.ztfbos.util.Callback callback, boolean isList) {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            if (isList) {//列表请求模式
                mJson.put("page", index);
                mJson.put("pagecount", REQUEST_COUNT);
                mJson.put("CurUserID", AppContext.getInstance().getUserId_2());
                mJson.put("CurStationID", AppContext.getInstance().getUserInfo().getStationID());
                mJson.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());

            } else {//单号搜索 单条数据，成功跳转到详情界面失败提示错误原因
                mJson.put("page", 1);
                mJson.put("pagecount", 1);
                mJson.put("CurStationID", "000000");
                String consignID=repair_entrust_ed_condition.getText().toString();
                // Numbers longer than 12 characters lose their last three characters. For example,
                // a 15-character input is sent as its first 12 characters. Inputs of 12 characters
                // or fewer are sent unchanged.
                if (!TextUtils.isEmpty(consignID) && consignID.length() > 12) {
                    consignID = consignID.substring(0, consignID.length() - 3);
                }
                mJson.put("ConsignID",consignID);
            }
            // If building the JSON throws, content stays empty and the post below is still sent.
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage", content, callback);
    }

    private void addItems(ArrayList<Map<String, String>> datas) {

        mDataAdapter.addAll(datas);
        // The counter grows by the number of rows actually added, which can be fewer than
        // REQUEST_COUNT on the last page.
        mCurrentCounter += datas.size();
    }

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /* 权限Array */
    static final String[] PERMISSIONS = new String[]{
            // 摄像头权限
            Manifest.permission.CAMERA};
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK fills the box with the "result" extra. The user still
        // has to press search to run the lookup.
        if (resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("result");
            repair_entrust_ed_condition.setText(barcode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
