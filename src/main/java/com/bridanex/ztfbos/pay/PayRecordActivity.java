/*
 * Shows a paged list of recharge records that can be narrowed by a date range and a status chosen
 * in a calendar popup. initView builds the list, the PayRecordLogic that loads pages, and the
 * popup whose default range seeds mStartTime and mEndTime; initData then asks for page 1. Each
 * request sends the shared index, pageCount, operType, range and status. PayRecordLogic answers
 * through onOnGetRecordListSuccess or onOnGetRecordListFalied, which replace or extend the
 * adapter's rows depending on whether index is 1.
 */
package com.bridanex.ztfbos.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.control.PayRecordLogic;
import com.bridanex.ztfbos.util.MoneyUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.SelectCalendarPpwindow;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 */
public class PayRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        PayRecordLogic.OnGetRecordList {
    /**
     * Must exist before initData runs, because onRefresh and onLoadMore format the range with its
     * formatters.
     */
    SelectCalendarPpwindow ppwindow;
    XRecyclerView recyclerView;
    PayRecordLogic logic;
    /**
     * Sent unchanged with every request; it comes from the intent's PayLogic.OPER_KEY extra, so it
     * is null when that extra is absent.
     */
    String operType = "";
    PayRecordListAdapter dataAdatper;
    /**
     * 1-based page number of the latest request; the callbacks read it to choose between replacing
     * and appending rows, or to undo a load-more.
     */
    int index = 1;
    /**
     * Number of rows asked for per page.
     */
    int pageCount = 15;
    /**
     * Range bounds in epoch milliseconds, formatted as dates for each request; they stay 0 if the
     * popup's default dates fail to parse.
     */
    long mStartTime, mEndTime;
    /**
     * Status code sent with each request; it starts at 1, the code getStringToType gives for
     * "已生效".
     */
    int status = 1;

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_record);
        recyclerView = (XRecyclerView) findViewById(R.id.pay_recylcer);
        initReclycer();
        logic = new PayRecordLogic();
        logic.setOnGetRecordListLis(this);
        operType = getIntent().getStringExtra(PayLogic.OPER_KEY);

        setTitle("充值记录");
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView addTextView = (TextView) findViewById(R.id.action);
        addTextView.setVisibility(View.VISIBLE);
        addTextView.setText("筛选");
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppwindow.showPopupWindow();
            }
        });
        ppwindow = new SelectCalendarPpwindow(this);
        ppwindow.setOnSelectCalendarListener(new SelectCalendarPpwindow.OnSelectCalendarListener() {
            @Override
            public void onOk(long startTime, long endTime, String statusCode) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                index = 1;
                mStartTime = startTime;
                mEndTime = endTime;
                status = getStringToType(statusCode);
                logic.getOderList(index, pageCount, operType, sdf.format(mStartTime), sdf.format(mEndTime), status);
                ppwindow.dismiss();
                showWaitDialog();
            }

        });

        // Seeds the range from the popup's default selection so the first onRefresh has dates to
        // send.
        try {
            mStartTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectStartTime).getTime();
            mEndTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initReclycer() {
        dataAdatper = new PayRecordListAdapter(this);
        recyclerView.setAdapter(dataAdatper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself receives the pull-to-refresh and load-more events.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void initData() {
        onRefresh();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        // Resetting index makes the success callback clear the list instead of appending to it.
        index = 1;
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; if it fails, the failure callback steps it back, e.g. 3
        // returns to 2, so the next load-more asks for page 3 again.
        index++;
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onOnGetRecordListSuccess(List<Map<String, String>> datas) {
        hideWaitDialog();
        // Page 1 replaces every row; later pages are appended after the existing ones.
        if (index == 1) {
            dataAdatper.clear();
            dataAdatper.addAll(datas);
        } else {
            dataAdatper.addAll(datas);
            if (datas.size() > logic.total) {
                recyclerView.setLoadingMoreEnabled(false);
            }
        }
        dataAdatper.notifyDataSetChanged();
        recyclerView.refreshComplete();
    }

    @Override
    public void onOnGetRecordListFalied(String erro) {
        // Only undoes a load-more; a failed page 1 leaves index at 1 and keeps the rows already
        // shown.
        if (index > 1) {
            index--;
        }
        recyclerView.refreshComplete();
        hideWaitDialog();
    }

    /**
     * Maps a status label from the popup to its numeric code, e.g. "已核销" gives 3. Unknown labels
     * and null fall through to 0, the same code as "未生效".
     */
    public int getStringToType(String value) {
        int type = 0;
        if ("未生效".equals(value)) {
            type = 0;
        } else if ("已生效".equals(value)) {
            type = 1;
        } else if ("刷卡失败".equals(value)) {
            type = 2;
        } else if ("已核销".equals(value)) {
            type = 3;
        } else if ("已返款".equals(value)) {
            type = 4;
        } else if ("处理中".equals(value)) {
            type = 5;
        }
        return type;
    }

    /**
     * Binds each record map returned by the list request to one item_pay_record row.
     */
    public class PayRecordListAdapter extends ListBaseAdapter<Map<String, String>> {
        public PayRecordListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_pay_record;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            Map<String, String> map = getDataList().get(position);
            TextView money = (TextView) holder.getView(R.id.money_value);
            TextView payTime = (TextView) holder.getView(R.id.item_pay_time);
            TextView orderNumber = (TextView) holder.getView(R.id.item_pay_oder);
            TextView status = (TextView) holder.getView(R.id.state_value);
            TextView postion = (TextView) holder.getView(R.id.item_postion);
            postion.setText(MapUtils.getMapValue(map, "OperStationName"));
            // A non-empty BankMoney must parse as a number, or parseDouble throws. An empty value
            // clears the view's text.
            if(!TextUtils.isEmpty(MapUtils.getMapValue(map, "BankMoney"))){
                money.setText(MoneyUtils.moneySplit(Double.parseDouble(MapUtils.getMapValue(map, "BankMoney"))));
            } else {
                money.setText("");
            }
            // Prefers BusDateTimeStr and falls back to OperTimeStr when it is empty.
            if (TextUtils.isEmpty(MapUtils.getMapValue(map, "BusDateTimeStr"))) {
                payTime.setText(MapUtils.getMapValue(map, "OperTimeStr"));
            } else {
                payTime.setText(MapUtils.getMapValue(map, "BusDateTimeStr"));
            }
            status.setText(MapUtils.getMapValue(map, "StatusStr"));
            orderNumber.setText(MapUtils.getMapValue(map, "Ordernumber"));
        }

    }
}
