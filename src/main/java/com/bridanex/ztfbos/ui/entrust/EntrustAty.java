/*
 * Shows a paged list of entrust orders, filtered by a three-way status tab and a search box, and
 * loads pages of REQUEST_COUNT rows from the SelectWaybillList endpoint. A tab click,
 * pull-to-refresh, resume or a debounced text change resets index to 1, clears the adapter and
 * mCurrentCounter, then calls SelectWaybillList. Load-more calls it without resetting while fewer
 * rows than TOTAL_COUNTER are shown. Each request takes a number from requestSeq, and both the
 * response callback and mHandler drop results carrying an older number, so only the latest
 * request's rows are appended.
 */
package com.bridanex.ztfbos.ui.entrust;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.widget.WeakHandler;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrustAty extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{

    @BindView(R.id.entrust_tv_all)
    TextView entrustTvAll;
    @BindView(R.id.entrust_tv_all_line)
    TextView entrustTvAllLine;
    @BindView(R.id.entrust_liner_all)
    LinearLayout entrustLinerAll;
    @BindView(R.id.entrust_tv_nosingle)
    TextView entrustTvNosingle;
    @BindView(R.id.entrust_tv_nosingle_line)
    TextView entrustTvNosingleLine;
    @BindView(R.id.entrust_liner_nosingle)
    LinearLayout entrustLinerNosingle;
    @BindView(R.id.entrust_tv_cancel)
    TextView entrustTvCancel;
    @BindView(R.id.entrust_tv_cancel_line)
    TextView entrustTvCancelLine;
    @BindView(R.id.entrust_liner_cancel)
    LinearLayout entrustLinerCancel;
    @BindView(R.id.entrust_recyclerView)
    LRecyclerView mRecyclerView;
    @BindView(R.id.entrust_ed_condition)
    EditText entrustEdCondition;

    /**
     * Number of rows now in the adapter, compared with TOTAL_COUNTER to decide whether another
     * page exists. Because it is static, every instance of this screen shares it.
     */
    private static int mCurrentCounter = 0;
    /**
     * index is the page number the next request asks for and starts at 1; TOTAL_COUNTER is the
     * server's "total" from the last parsed response.
     */
    private int index=1,TOTAL_COUNTER=0;
    private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();//返回值
    private int REQUEST_COUNT = 10;//每次请求的数目
    private EntrustAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int OrderStatus=1;//1全部，2未制单,3已取消
    /**
     * Example: two quick tab clicks send requests 1 and 2; if response 1 arrives after that, its
     * seq 1 no longer equals 2, so it is dropped.
     */
    private int requestSeq = 0;

    @Override
    public void initView() {
        setContentView(R.layout.aty_entrust);
        setTitle("委托订单");

        ButterKnife.bind(EntrustAty.this);

        mDataAdapter = new EntrustAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        init();

        //带条件获取数据
        entrustEdCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounce: each edit cancels the pending delayRun and posts it again 800 ms later, so
            // quickly typing "abc" triggers one search, not three.
            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    mHandler.removeCallbacks(delayRun);
                }
                mHandler.postDelayed(delayRun, 800);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes back to the front, so edits made in the
        // detail screen show up.
        mRecyclerView.refresh();//刷新
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "420";
    }

    /**
     * Sets up the list's look and registers this activity as its refresh and load-more listener,
     * which is how onRefresh and onLoadMore are entered.
     */
    private void init() {
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();

        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("拼命加载中", "全部加载完成", "网络不给力啊，点击再试一次吧");
    }

    /**
     * Each tab stores its status code, highlights itself and restarts from page 1. Clearing first
     * removes the previous tab's rows, and zeroing mCurrentCounter keeps onLoadMore comparing
     * against the new total.
     */
    @OnClick({R.id.entrust_liner_all, R.id.entrust_liner_nosingle, R.id.entrust_liner_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.entrust_liner_all://全部
                OrderStatus=1;
                SetSelect(1);
                index=1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter=0;
                SelectWaybillList();
                break;
            case R.id.entrust_liner_nosingle://未制单
                OrderStatus=2;
                SetSelect(2);
                index=1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter=0;
                SelectWaybillList();
                break;
            case R.id.entrust_liner_cancel://已取消
                OrderStatus=3;
                SetSelect(3);
                index=1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter=0;
                SelectWaybillList();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if(mCurrentCounter < TOTAL_COUNTER) {
            SelectWaybillList();
        } else {
            mRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        index=1;
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mCurrentCounter=0;
        SelectWaybillList();
    }

    /**
     * Applies request results. what -1 carries a parsed page, with its request number in arg1.
     * what -3 is sent only when a response was empty while rows were already shown.
     */
    private WeakHandler mHandler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj holds the page the callback just parsed; it is appended and counted here.
                case -1: // 网络请求回来的操作
                    // Rechecked here because a newer request can start between the callback
                    // posting this message and the handler running it; a stale page is neither
                    // added nor ends the refresh.
                    if (msg.arg1 != requestSeq) {
                        break;
                    }
                    // rows is null when the "rows" field could not be parsed into a list; the
                    // refresh is still completed below.
                    if (msg.obj != null) {
                        addItems((ArrayList<Map<String, String>>) msg.obj);
                    }
                    // Ends the pull-to-refresh or load-more indicator.
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    break;
                case -3: // 请求失败，设置网络错误监听
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                    mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void reload() {

                        }
                    });
                    break;
            }
        }
    };

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps mCurrentCounter equal to the adapter's size. Example: 10 rows plus a page of 7 gives
     * 17; if total is 17, the next onLoadMore stops paging.
     */
    private void addItems(ArrayList<Map<String, String>> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    /**
     * Same reset as onRefresh. SelectWaybillList reads the search box when it runs, so the latest
     * text is used.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            index = 1;

            mDataAdapter.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            SelectWaybillList();
        }
    };

    /**
     * All three tabs are first set back to black with hidden underlines, then the chosen one turns
     * red. A value outside 1–3 leaves none highlighted.
     */
    private void SetSelect(int select) {
        entrustTvAll.setTextColor(getResources().getColor(R.color.black));
        entrustTvAllLine.setVisibility(View.INVISIBLE);
        entrustTvNosingle.setTextColor(getResources().getColor(R.color.black));
        entrustTvNosingleLine.setVisibility(View.INVISIBLE);
        entrustTvCancel.setTextColor(getResources().getColor(R.color.black));
        entrustTvCancelLine.setVisibility(View.INVISIBLE);
        switch (select) {
            case 1:
                entrustTvAll.setTextColor(getResources().getColor(R.color.red));
                entrustTvAllLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                entrustTvNosingle.setTextColor(getResources().getColor(R.color.red));
                entrustTvNosingleLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                entrustTvCancel.setTextColor(getResources().getColor(R.color.red));
                entrustTvCancelLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void SelectWaybillList(){
        // If building the JSON throws, content stays "" and the request is still posted with that
        // body.
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            // page goes as a number, while pagecount and OrderStatus go as strings.
            strJson.put("page", index);
            strJson.put("pagecount", ""+REQUEST_COUNT);
            strJson.put("SearchKey",entrustEdCondition.getText().toString());
            strJson.put("StartStationID", AppContext.getInstance().getProperty("StationID"));
            strJson.put("OrderStatus",""+OrderStatus);
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured as final so the callback can compare it with requestSeq when the response
        // arrives, after later requests may have advanced it.
        final int seq = ++requestSeq;
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The dialog is hidden before the staleness check, so it also closes when a stale
                // response is dropped.
                hideWaitDialog();
                if (seq != requestSeq) {
                    return;
                }
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // A null or empty parse result is treated as a failed request.
                if (map != null && map.size() != 0) {
                    // Each tab label is rewritten with its count from the response, e.g. "全部 12".
                    entrustTvAll.setText("全部 "+map.get("AllCount"));
                    entrustTvNosingle.setText("未制单 "+map.get("NoMakeBillCount"));
                    entrustTvCancel.setText("已取消 "+map.get("CancelCount"));

                    rows = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                    // A missing or non-numeric "total" keeps the previous value.
                    try {
                        TOTAL_COUNTER=Integer.parseInt(map.get("total"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //如果已到最后一页，则index不递增
                    if (rows != null&&rows.size()!=0) {
                        index++;
                    }
                    // The page travels to mHandler with its request number in arg1, so the handler
                    // can drop it if it has gone stale.
                    Message msg = Message.obtain();
                    msg.what = -1;
                    msg.arg1 = seq;
                    msg.obj = rows;
                    mHandler.sendMessage(msg);
                }else {
                    // When rows are already shown, the -3 path is used; when the list is empty,
                    // only the indicator is stopped.
                    if (mCurrentCounter != 0) {
                        mHandler.sendEmptyMessage(-3);
                    } else {
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }
                }
            }
        };
        // The dialog is shown before posting, and getRandServer picks the base URL for this call.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()
                + "/App_Waybill_server/SelectWaybillList", content, callback);
    }

}
