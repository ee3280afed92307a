/*
 * Shows a paged, filterable list of records fetched through PayRecordLogic, with pull-to-refresh
 * and load-more driven by XRecyclerView. initView builds the list, the logic object and the date
 * filter popup, and seeds mStartTime and mEndTime from the popup's default selection; initData
 * then loads page 1. Every request passes index, pageCount, operType, the two formatted dates and
 * status, whether it comes from refresh, load-more or the filter's OK button, so these fields are
 * the shared query state. Results come back through onOnGetRecordListSuccess or
 * onOnGetRecordListFalied, which decide whether to replace or append rows and whether more pages
 * may be loaded.
 */
package com.bridanex.ztfbos.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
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

public class SettleRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener,  PayRecordLogic.OnGetRecordList {

    XRecyclerView recyclerView;
    SettleRecordListAdapter dataAdatper;

    PayRecordLogic logic;

    String operType = "";
    /**
     * The page number sent with each request starts at 1. Refresh and the filter reset it to 1,
     * load-more increments it, and a failed load-more steps it back.
     */
    int index = 1;
    /**
     * Rows requested per page.
     */
    int pageCount = 15;


    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_record);
        recyclerView = (XRecyclerView) findViewById(R.id.pay_recylcer);
        initReclycer();
        logic = new PayRecordLogic();
        logic.setOnGetRecordListLis(this);
        // Fixed operation type sent with every request this screen makes.
        operType = "5";
        setTitle("提现记录");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView sceenTv = (TextView) findViewById(R.id.filte_tv);
        sceenTv.setVisibility(View.VISIBLE);
        sceenTv.setText("筛选");
        sceenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ppwindow is assigned further down, but this code runs only on a click after
                // initView has finished, so the field is set by then.
                ppwindow.showPopupWindow();
            }
        });
        ppwindow = new SelectCalendarPpwindow(this);
        ppwindow.setOnSelectCalendarListener(new SelectCalendarPpwindow.OnSelectCalendarListener() {
            @Override
            public void onOk(long startTime, long endTime, String type) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // Applying a filter starts over at page 1, so the success callback clears the old
                // rows instead of appending to them.
                index = 1;
                mStartTime = startTime;
                mEndTime = endTime;
                // status keeps the chosen code, so later refreshes and load-more requests send the
                // same filter.
                status = getStringToType(type);
                String startteampTx = simpleDateFormat.format(mStartTime);
                String endteampTx = simpleDateFormat.format(mEndTime);
                logic.getOderList(index, pageCount, operType, startteampTx, endteampTx, status);
                ppwindow.dismiss();
                showWaitDialog();
            }

        });
        // Seeds the date range from the popup's default selection so the first onRefresh has dates
        // to send. On a ParseException the times keep their prior values, which are 0 on a fresh
        // instance.
        try {
            mStartTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectStartTime).getTime();
            mEndTime = ppwindow.formatterYYYYMMdd.parse(ppwindow.selectEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    SelectCalendarPpwindow ppwindow;

    /**
     * Status code sent with requests; it starts at 1 and is replaced through getStringToType when
     * a filter is applied.
     */
    int status = 1;
    long mStartTime;
    long mEndTime;

    private void initReclycer() {
        dataAdatper = new SettleRecordListAdapter(this);
        recyclerView.setAdapter(dataAdatper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(this);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Relies on initView having already created logic and ppwindow, because onRefresh uses
        // both.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        index = 1;
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request; onOnGetRecordListFalied undoes this if the request
        // fails, so the same page is asked for again.
        index++;
        logic.getOderList(index, pageCount, operType, ppwindow.formatterYYYY_MM_dd.format(mStartTime), ppwindow.formatterYYYY_MM_dd.format(mEndTime), status);
    }

    @Override
    public void onOnGetRecordListSuccess(List<Map<String, String>> datas) {
        hideWaitDialog();
        // Page 1 replaces all rows and re-enables load-more, which an earlier last page may have
        // switched off. Later pages append, and load-more is disabled once the rows held reach
        // logic.total. For example, with total 40 and pages of 15, it stops after page 3 brings
        // the count to 40.
        if (index == 1) {
            dataAdatper.clear();
            dataAdatper.addAll(datas);
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            dataAdatper.addAll(datas);
            if (dataAdatper.getDataList().size() >= logic.total) {
                recyclerView.setLoadingMoreEnabled(false);
            }

        }
        dataAdatper.notifyDataSetChanged();
        recyclerView.refreshComplete();
    }

    /**
     * Maps the status label chosen in the filter popup to the numeric code sent in requests. The
     * six known labels give 0 to 5 in the order tested, so 已核销 gives 3. Any other text, including
     * null, gives -1.
     */
    public int getStringToType(String typeString) {
        int type = 0;
        if ("未生效".equals(typeString)) {
            type = 0;
        } else if ("已生效".equals(typeString)) {
            type = 1;
        } else if ("刷卡失败".equals(typeString)) {
            type = 2;
        } else if ("已核销".equals(typeString)) {
            type = 3;
        } else if ("已返款".equals(typeString)) {
            type = 4;
        } else if ("处理中".equals(typeString)) {
            type = 5;
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * Binds each record map to one row of item_settlement_record, reading every field through
     * MapUtils.getMapValue.
     */
    public class SettleRecordListAdapter extends ListBaseAdapter<Map<String, String>> {

        public SettleRecordListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            Map<String, String> map = getDataList().get(position);
            TextView money_value = holder.getView(R.id.money_value);
            TextView item_pay_time = holder.getView(R.id.item_pay_time);
            TextView item_pay_oder = holder.getView(R.id.item_pay_oder);
            TextView state_value = holder.getView(R.id.state_value);
            TextView item_poosition = holder.getView(R.id.item_postion);
            item_poosition.setText(MapUtils.getMapValue(map, "OperStationName"));
            // BankMoney is parsed and formatted only when it is non-empty; otherwise the money
            // view keeps whatever text the row already had.
            if (!TextUtils.isEmpty(MapUtils.getMapValue(map, "BankMoney"))) {

                money_value.setText(MoneyUtils.moneySplit(Double.parseDouble(MapUtils.getMapValue(map, "BankMoney"))));
            }
            // Shows the business time when present and falls back to the operation time when it is
            // empty.
            if (TextUtils.isEmpty(MapUtils.getMapValue(map, "BusDateTimeStr"))) {
                item_pay_time.setText(MapUtils.getMapValue(map, "OperTimeStr"));
            } else {
                item_pay_time.setText(MapUtils.getMapValue(map, "BusDateTimeStr"));
            }
            state_value.setText(MapUtils.getMapValue(map, "StatusStr"));
            item_pay_oder.setText(MapUtils.getMapValue(map, "Ordernumber"));
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_settlement_record;
        }
    }

    @Override
    public void onOnGetRecordListFalied(String erro) {
        // Rolls back the increment from onLoadMore so the next load-more retries the failed page;
        // page 1 is never decremented. refreshComplete stops the loading indicator either way.
        if (index > 1) {
            index--;
        }
        recyclerView.refreshComplete();
        hideWaitDialog();
    }
}
