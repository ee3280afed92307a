/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more, filtered by a status
 * tab, the search text and an optional date range. It can also open a scanned waybill's detail
 * directly. Every fresh load goes through requestWaybillList, which resets paging and advances
 * listGeneration before SelectWaybillList posts page 1. Later pages come from onLoadMore while
 * mCurrentCounter is below TOTAL_COUNTER. Tab clicks, the search button, debounced search-text
 * edits and onResume all reach onRefresh through mRecyclerView.refresh. A scan result arrives in
 * onActivityResult and goes to requestWaybillInfoList, which bypasses the list and opens
 * EntrusTDetailAty.
 */
package com.bridanex.ztfbos.entrust;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.widget.WeakHandler;
import com.bridanex.ztfbos.widget.calendar.CalendarDialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrustAty extends BaseActivity implements XRecyclerView.LoadingListener{
   XRecyclerView mRecyclerView;
     TextView entrustTvAll;
      LinearLayout entrustLinerAll;
      TextView entrustTvNosingle;
      LinearLayout entrustLinerNosingle;
      TextView entrustTvCancel;
      LinearLayout entrustLinerCancel;
      EditText entrustEdCondition;
    TextView entrustEdDate;
    public static final int REQUEST_COUNT = 10;
    /**
     * Number of rows now in the adapter. setItems sets it, addItems adds to it and each reset
     * zeroes it; onLoadMore compares it with TOTAL_COUNTER. Being static, it is shared by every
     * instance of this screen.
     */
    private static int mCurrentCounter;
    /**
     * Next page to request, starting at 1. It advances only when the reply for the requested page
     * brings rows.
     */
    private int index = 1;
    /**
     * Total row count the server last reported. It stays 0 until the first successful reply, so
     * load-more reports no more until then.
     */
    private int TOTAL_COUNTER = 0;
    /** Advanced on every first-page load, so replies to earlier list requests can be told apart. */
    private int listGeneration = 0;
    /**
     * Last parsed page of rows; both list loading and the scan lookup write it.
     */
    private ArrayList<Map<String, String>> rows = new ArrayList<>();
    private EntrustAdapter mDataAdapter = null;
    /**
     * Set by onActivityResult so that the onResume following a returned scan skips reloading the
     * list.
     */
    private boolean isActivityResult = false;
    private int OrderStatus = 1; /*1:全部，2：未制单，3：已取消*/

    /**
     * Handles no messages of its own; it is used only to post and cancel delayRun for the search
     * debounce.
     */
    private WeakHandler mHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isActivityResult = true;
        LogUtil.e("onActivityResult");
        if (resultCode == RESULT_OK) {

            if (data != null) {
                String result = data.getStringExtra("result");
                if(!StringUtils.isNullOrEmpty(result)){
                    // Only the last 12 characters become the search key, e.g. a 15-character scan
                    // keeps characters 4 to 15.
                    if(result.length()>12) result = result.substring(result.length()-12);
                    requestWaybillInfoList(result);
                }
            }
        }
    }

    @Override
    public String getPermissionsId() {
        return "420";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_entrust);
        setTitle(getString(R.string.order_management));
        showScan(4, null);
        entrustTvAll = findViewById(R.id.entrust_tv_all);
        entrustLinerAll = findViewById(R.id.entrust_liner_all);
        entrustTvNosingle = findViewById(R.id.entrust_tv_nosingle);
        entrustLinerNosingle = findViewById(R.id.entrust_liner_nosingle);
        entrustTvCancel = findViewById(R.id.entrust_tv_cancel);
        entrustLinerCancel = findViewById(R.id.entrust_liner_cancel);
        mRecyclerView = findViewById(R.id.entrust_recyclerView);
        entrustEdCondition = findViewById(R.id.entrust_ed_condition);
        entrustEdDate = findViewById(R.id.entrust_ed_date);
        // The tabs, the search button and the date field all share onViewClicked, which dispatches
        // on the view id.
        findViewById(R.id.entrust_liner_cancel).setOnClickListener(this::onViewClicked);
        findViewById(R.id.entrust_liner_nosingle).setOnClickListener(this::onViewClicked);
        findViewById(R.id.entrust_liner_all).setOnClickListener(this::onViewClicked);
        findViewById(R.id.entrust_btn_search).setOnClickListener(this::onViewClicked);
        entrustEdDate.setOnClickListener(this::onViewClicked);
        mDataAdapter = new EntrustAdapter(this);
        //recyclerview
        mRecyclerView.setAdapter(mDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingListener(this);
        entrustEdCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    mHandler.removeCallbacks(delayRun);
                }
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                mHandler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so after a scan the list is left as it
        // is. The flag is then cleared so later resumes reload again.
        if(!isActivityResult){
            mRecyclerView.refresh();
            LogUtil.e("onResume");
        }
        isActivityResult = false;
    }

    @Override
    public void onClick(View v) {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.entrust_btn_search:
                mRecyclerView.refresh();
                break;
            case R.id.entrust_ed_date:
                // The callback writes the range as start至end, and SelectWaybillList splits the
                // field text on 至, so both sides must keep that format. The null return only
                // satisfies the callback's signature.
                CalendarDialogHelper.INSTANCE.showCalendarDialog(EntrustAty.this, 30, (startDate, endDate) -> {
                    entrustEdDate.setText(startDate.toString() + "至" + endDate.toString());
                    return null;
                });
                break;
            case R.id.entrust_liner_all:
                // Each tab stores its status code, recolors the tab labels and reloads from page
                // 1.
                OrderStatus = 1;
                SetSelect(1);
                mRecyclerView.refresh();
                break;
            case R.id.entrust_liner_cancel:
                OrderStatus = 3;
                SetSelect(3);
                mRecyclerView.refresh();
                break;
            case R.id.entrust_liner_nosingle:
                OrderStatus = 2;
                SetSelect(2);
                mRecyclerView.refresh();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with a total of 25 and 20 rows loaded, the page held in index is requested (3
        // after two full pages). Once all 25 are loaded, the footer shows no more.
        if (mCurrentCounter < TOTAL_COUNTER) {
            SelectWaybillList();
        } else {
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // Reached by pull-to-refresh and by every mRecyclerView.refresh() call in this screen.
        requestWaybillList();
    }

    /**
     * Order matters. The generation advances before the request, so a reply still in flight from
     * an earlier load is ignored. The adapter and counter are cleared, so page 1 replaces the list
     * rather than appending to it.
     */
    private void requestWaybillList(){
        index = 1;
        listGeneration++;
        mDataAdapter.clear();
        mDataAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        SelectWaybillList();
    }
    private void setItems(ArrayList<Map<String, String>> rows) {
        mDataAdapter.setDataList(rows);
        // The counter is replaced rather than added to, because page 1 replaces the whole list.
        mCurrentCounter = rows.size();

    }

    private void addItems(ArrayList<Map<String, String>> rows) {
        mDataAdapter.addAll(rows);
        mCurrentCounter += rows.size();
    }

    /**
     * All three labels go back to black first, so only the chosen tab is red; a value other than 1
     * to 3 leaves all of them black.
     */
    private void SetSelect(int isSel) {
        entrustTvAll.setTextColor(getResources().getColor(R.color.black));
        entrustTvNosingle.setTextColor(getResources().getColor(R.color.black));
        entrustTvCancel.setTextColor(getResources().getColor(R.color.black));
        switch (isSel) {
            case 1:
                entrustTvAll.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                entrustTvNosingle.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                entrustTvCancel.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Builds the request from the current index, search text, user, status and date field. It
     * captures page and generation so the reply is handled for the request that made it, even if
     * index or listGeneration have changed since.
     */
    private void SelectWaybillList() {
        // 发送请求

        JSONObject jsonObject = null;
        String param = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("page", index);
            jsonObject.put("pagecount", "10");
            jsonObject.put("SearchKey", entrustEdCondition.getText().toString());
            jsonObject.put("PromoterID", AppContext.getInstance().getUserInfo().getAuditUserID());
            jsonObject.put("OrderStatus", OrderStatus + "");
            String time = entrustEdDate.getText().toString();
            String[] timeInfo = new String[]{"", ""};
            // With an empty date field, both bounds stay empty strings. Otherwise start至end is
            // split, start is sent as start 00:00:00 and end as end 23:59:59, so both whole days
            // are covered.
            if (!time.isEmpty()) timeInfo = time.split("至");
            if (timeInfo[0].isEmpty()) {
                jsonObject.put("StartXDDate", "");
            } else jsonObject.put("StartXDDate", timeInfo[0] + " 00:00:00");
            if (timeInfo[1].isEmpty()) {
                jsonObject.put("EndXDDate", "");
            } else jsonObject.put("EndXDDate", timeInfo[1] + " 23:59:59");

            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int page = index;
        final int generation = listGeneration;
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // A reply from an older generation is dropped. For a later page the footer is
                // still told loading finished, so its spinner stops. A stale page 1 needs no
                // action, because the newer refresh will complete.
                if (generation != listGeneration) {
                    if (page != 1) mRecyclerView.loadMoreComplete();
                    return;
                }
                Map<String, String> DataMap = JSONUtils.parseKeyAndValueToMap(response);
                // An empty or unparseable reply ends whichever spinner matches the page asked for,
                // refresh for page 1 or load-more otherwise.
                if (DataMap == null || DataMap.size() == 0) {
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    return;
                }
                // The tab labels are reset to their plain names on each parsed reply.
                entrustTvAll.setText("全部");
                entrustTvNosingle.setText("未制单");
                entrustTvCancel.setText("已取消");

                rows = JSONUtils.parseKeyAndValueToMapList(DataMap.get("rows"));
                // total drives the onLoadMore check against mCurrentCounter. A missing or
                // non-numeric total keeps the previous value.
                try {
                    TOTAL_COUNTER = Integer.parseInt(DataMap.get("total"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // An empty page ends the spinner but leaves index unchanged, so the next load-more
                // asks for the same page again.
                if (rows == null || rows.size() == 0) {
                    if (page == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    return;
                } else {
                    // Example: a reply to page 2 that has rows sets index to 3.
                    index = page + 1;
                }
                // page is the page this request asked for. Page 1 replaces the list and later
                // pages append to it.
                if (page == 1) {
                    setItems(rows);
                    mRecyclerView.refreshComplete();
                } else {
                    addItems(rows);
                    mRecyclerView.loadMoreComplete();

                }

            }
        };

        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectWaybillList", param, stringCallback);

    }

    /**
     * Posted by the search-text watcher once typing pauses; it reloads from page 1 with the new
     * SearchKey.
     */
    private Runnable delayRun = () -> requestWaybillList();

    /**
     * 扫码获取信息
     */
    private void requestWaybillInfoList(String BillNumber) {
        // 发送请求
        JSONObject jsonObject = null;
        // Looks up one scanned number on the list endpoint with page 1, the current status filter
        // and no date range, then opens the detail screen. An empty result only hides the wait
        // dialog.
        String param = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("page", 1);
            jsonObject.put("pagecount", "10");
            jsonObject.put("SearchKey", BillNumber);
            jsonObject.put("PromoterID", AppContext.getInstance().getUserInfo().getAuditUserID());
            jsonObject.put("OrderStatus", OrderStatus + "");
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> DataMap = JSONUtils.parseKeyAndValueToMap(response);
                if (DataMap == null || DataMap.size() == 0) {
                    return;
                }
                rows = JSONUtils.parseKeyAndValueToMapList(DataMap.get("rows"));
                if(rows==null || rows.size() == 0) return;
                Intent intent = new Intent(EntrustAty.this, EntrusTDetailAty.class);
                // Only the first matching row is shown, even when several match.
                intent.putExtra("map", (Serializable) rows.get(0));
                startActivity(intent);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectWaybillList", param, stringCallback);

    }
}
