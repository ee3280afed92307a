/*
 * Shows a paged, pull-to-refresh list of withdrawal records that can be filtered by date range and
 * status. initView builds the list, the PayRecordLogic request helper and the calendar filter
 * popup. initData triggers the first page through onRefresh. Refresh, load-more and the popup's
 * onOk all call logic.getOderList with the shared page index, time range, status and operType.
 * Results come back through the OnGetRecordList callbacks, which replace or append rows and stop
 * paging once the list reaches logic.total.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.ListBaseAdapter;
import com.bridanex.ztfbos.base.SuperViewHolder;
import com.bridanex.ztfbos.ui.control.PayRecordLogic;
import com.bridanex.ztfbos.util.MoneyUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.SelectCalendarPpwindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class SettleRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, PayRecordLogic.OnGetRecordList {
    LRecyclerViewAdapter adapter;
    SettleRecordListAdapter dataAdatper;
    /**
     * Set to "5" in initView and passed unchanged as the operation type of every request.
     */
    String operType = "";
    @BindView(R.id.pay_recylcer)
    LRecyclerView recyclerView;
    /**
     * One-based page number. It is reset to 1 by refresh and by the filter, advanced by load-more,
     * and stepped back when a later page fails.
     */
    int index = 1;
    int pageCount = 15;
    PayRecordLogic logic;
    /**
     * Epoch milliseconds. These start from the popup's default selection and are replaced whenever
     * the user confirms a new range.
     */
    long mStartTime;
    long mEndTime;
    /**
     * Starts at 1 and is replaced by getStringToType on each filter confirmation, so it can become
     * -1 for an unrecognised label.
     */
    int status = 1;
    SelectCalendarPpwindow ppwindow;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_record);
        // The list view must be bound before initReclycer configures it.
        ButterKnife.bind(this);
        initReclycer();
        logic = new PayRecordLogic();
        // Registers this activity to receive the list success and failure callbacks.
        logic.setOnGetRecordListLis(this);
        operType = "5";
        setTitle("提现记录");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("筛选");
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ppwindow is created a few lines below. A click can only arrive after initView
                // has returned, so the field is set by then.
                ppwindow.showPopupWindow();
            }
        });
        ppwindow = new SelectCalendarPpwindow(this);

        ppwindow.setOnSelectCalendarListener(new SelectCalendarPpwindow.OnSelectCalendarListener() {
            @Override
            public void onOk(long start, long end, String selectTypeString) {
                SimpleDateFormat formatterYYYYMMdd = new SimpleDateFormat("yyyy-MM-dd");
                // A new filter always restarts from page 1, so onOnGetRecordListSuccess replaces
                // the rows instead of appending them.
                index = 1;
                mStartTime = start;
                mEndTime = end;
                status = getStringToType(selectTypeString);
                logic.getOderList(index, pageCount, operType, formatterYYYYMMdd.format(mStartTime), formatterYYYYMMdd.format(mEndTime), status);
                ppwindow.dismiss();
                // The dialog is hidden again in both the success and the failure callback.
                showWaitDialog();
            }
        });
        // Converts the popup's default start and end strings to milliseconds. If a parse fails,
        // that field stays at its default of 0.
        try {
            mStartTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectStartTime).getTime();
            mEndTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initReclycer() {
        dataAdatper = new SettleRecordListAdapter(this);
        adapter = new LRecyclerViewAdapter(dataAdatper);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        // The three hints are shown while loading, when everything is loaded, and after a network
        // error.
        recyclerView.setFooterViewHint("拼命加载中", "全部加载完成", "网络不给力啊，点击再试一次吧");
    }


    @Override
    public void initData() {
        // The first load goes through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onRefresh() {
        index = 1;
        // Refresh keeps the current filter and reloads only from page 1.
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request. onOnGetRecordListFalied undoes this, so a
        // retry asks for the same page.
        index++;
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onOnGetRecordListSuccess(List<Map<String, String>> groups) {
        hideWaitDialog();
        // Page 1 replaces the rows and re-enables load-more, which an earlier filter may have
        // switched off. Later pages append their rows instead.
        if (index == 1) {
            dataAdatper.clear();
            dataAdatper.addAll(groups);
            recyclerView.setLoadMoreEnabled(true);
            adapter.notifyDataSetChanged();
        } else {
            dataAdatper.addAll(groups);
            // Paging stops once the rows held reach the server total. For example, with total 32
            // and 15 rows per page, page 3 brings the size to 32, and load-more is switched off.
            if (dataAdatper.getDataList().size() >= logic.total) {
                recyclerView.setLoadMoreEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }

        // The row count is passed so the header or footer can leave its loading state.
        recyclerView.refreshComplete(dataAdatper.getDataList().size());
    }

    @Override
    public void onOnGetRecordListFalied(String erro) {
        // Page 1 is never stepped below 1. Later pages roll back so the failed page is requested
        // again.
        if (index > 1) {
            index--;
        }
        recyclerView.refreshComplete(dataAdatper.getDataList().size());
        hideWaitDialog();
    }


    /**
     * Binds one record map per row into the settlement item layout, reading each field through
     * MapUtils.getMapValue.
     */
    public class SettleRecordListAdapter extends ListBaseAdapter<Map<String, String>> {
        public SettleRecordListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_settlement_record;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            Map<String, String> map = getDataList().get(position);
            TextView money_value = (TextView) holder.getView(R.id.money_value);
            TextView item_pay_time = (TextView) holder.getView(R.id.item_pay_time);
            TextView item_pay_oder = (TextView) holder.getView(R.id.item_pay_oder);
            TextView state_value = (TextView) holder.getView(R.id.state_value);
            TextView item_postion = (TextView) holder.getView(R.id.item_postion);
            item_postion.setText(MapUtils.getMapValue(map, "OperStationName"));
            // The amount is parsed only when present, which keeps empty values away from
            // parseDouble.
            if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "BankMoney"))) {
                money_value.setText(MoneyUtils.moneySplit(Double.parseDouble(MapUtils.getMapValue(map, "BankMoney"))));
            }
            // The business time is preferred, and the operation time is shown only when the
            // business time is empty.
            if (TextUtils.isEmpty(MapUtils.getMapValue(map, "BusDateTimeStr"))) {
                item_pay_time.setText(MapUtils.getMapValue(map, "OperTimeStr"));
            } else {
                item_pay_time.setText(MapUtils.getMapValue(map, "BusDateTimeStr"));
            }
            state_value.setText(MapUtils.getMapValue(map, "StatusStr"));
            item_pay_oder.setText(MapUtils.getMapValue(map, "Ordernumber"));
        }
    }

    /**
     * Maps a status label chosen in the popup to the numeric status sent with the query. For
     * example, "处理中" gives 5, and any label not listed gives -1.
     */
    public int getStringToType(String type) {
        int statusType = -1;

        if ("未生效".equals(type)) {
            statusType = 0;
        } else if ("已生效".equals(type)) {
            statusType = 1;
        } else if ("刷卡失败".equals(type)) {
            statusType = 2;
        } else if ("已核销".equals(type)) {
            statusType = 3;
        } else if ("已返款".equals(type)) {
            statusType = 4;
        } else if ("处理中".equals(type)) {
            statusType = 5;
        }

        return statusType;
    }
}
