/*
 * Paged list of payment records filtered by date range and status. Pull-to-refresh, load-more and
 * the filter popup all call PayRecordLogic.getOderList with the shared index, pageCount, operType,
 * date and status fields. The logic answers through the OnGetRecordList callbacks, which replace
 * or extend the adapter's rows. The popup supplies both the filter values and the initial date
 * range and formatters, so it must exist before the first refresh.
 */
package com.bridanex.ztfbos.ui.pay;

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
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.ui.control.PayRecordLogic;
import com.bridanex.ztfbos.util.MoneyUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.SelectCalendarPpwindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class PayRecordActivity extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener, PayRecordLogic.OnGetRecordList{
    @BindView(R.id.pay_recylcer)
    LRecyclerView  recyclerView;
    /**
     * Holds the rows; adapter wraps it with the refresh header and load-more footer, and change
     * notifications go to that wrapper.
     */
    PayRecordListAdapter dataAdatper;
    LRecyclerViewAdapter adapter;
    PayRecordLogic logic;
    String operType="";

    /**
     * 1-based page number sent with each request; pageCount rows per page, and status is a filter
     * code from getStringToType, starting at 1.
     */
    int index=1;
    int pageCount=15;
    int status=1;
    /**
     * Range bounds in epoch milliseconds, formatted to day strings for every request.
     */
    long mStartTime;
    long mEndTime;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_record);
        ButterKnife.bind(this);
        initReclycer();
        logic=new PayRecordLogic();
        logic.setOnGetRecordListLis(this);
       // Replaces the empty default, with null when the caller passed no OPER_KEY extra.
       operType=getIntent().getStringExtra(PayLogic.OPER_KEY);

        setTitle("充值记录");
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text= (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("筛选");
        toolbar_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // ppwindow is only read when the button is tapped, so this listener can be set
                 // before ppwindow is created below.
                 ppwindow.showPopupWindow();
            }
        });

        ppwindow=new SelectCalendarPpwindow(this);
        ppwindow.setOnSelectCalendarListener(new SelectCalendarPpwindow.OnSelectCalendarListener() {
            @Override
            public void onOk(long startTime, long endTime, String type) {
                SimpleDateFormat formatterYYYYMMdd = new SimpleDateFormat(
                        "yyyy-MM-dd");
                index=1;
                mStartTime=startTime;
                mEndTime=endTime;
                status=getStringToType(type);
                logic.getOderList(index,pageCount,operType, formatterYYYYMMdd.format(mStartTime),formatterYYYYMMdd.format(mEndTime),status);
                ppwindow.dismiss();
                showWaitDialog();
            }
        });

        // Seeds the range from the popup's selected start and end strings; on a parse failure the
        // values not yet parsed stay 0, the epoch.
        try {
            mStartTime= ppwindow.formatterYYYYMMdd.parse(ppwindow.selectStartTime).getTime();
            mEndTime= ppwindow.formatterYYYYMMdd.parse(ppwindow.selectEndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initReclycer(){


        dataAdatper=new PayRecordListAdapter(this);
        adapter = new LRecyclerViewAdapter(dataAdatper);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setHeaderViewColor( R.color.colorAccent,  R.color.dark , android.R.color.white);//设置头部加载颜色
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark , android.R.color.white);//设置底部加载颜色
        recyclerView.setFooterViewHint("拼命加载中","全部加载完成","网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initData() {
        // The first load goes through onRefresh, which relies on ppwindow and the dates set in
        // initView.
        onRefresh();
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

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

            TextView money_value= (TextView) holder.getView(R.id.money_value);
            TextView item_pay_time= (TextView) holder.getView(R.id.item_pay_time);
            TextView item_pay_oder= (TextView) holder.getView(R.id.item_pay_oder);

            TextView state_value= (TextView )holder.getView(R.id.state_value);

            TextView item_postion= (TextView) holder.getView(R.id.item_postion);

            item_postion.setText(MapUtils.getMapValue(map,"OperStationName"));

            // The amount is only parsed and formatted when BankMoney is non-empty; otherwise the
            // row's amount text is left unchanged.
            if(!TextUtils.isEmpty(MapUtils.getMapValue(map,"BankMoney"))){
                double money=Double.parseDouble(MapUtils.getMapValue(map,"BankMoney"));
                money_value.setText(MoneyUtils.moneySplit(money));
            }

            // Business time is preferred; operation time is shown only when it is empty.
            if(TextUtils.isEmpty(MapUtils.getMapValue(map,"BusDateTimeStr"))){
                item_pay_time.setText(MapUtils.getMapValue(map,"OperTimeStr"));
            }else{
                item_pay_time.setText(MapUtils.getMapValue(map,"BusDateTimeStr"));
            }


            state_value.setText(MapUtils.getMapValue(map,"StatusStr"));

            item_pay_oder.setText(MapUtils.getMapValue(map,"Ordernumber"));
        }
    }


    @Override
    public void onRefresh() {
        index=1;
        logic.getOderList(index,pageCount,operType,ppwindow.formatterYYYY_MM_dd.format(mStartTime),ppwindow.formatterYYYY_MM_dd.format(mEndTime),status);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; the failure callback steps it back.
        index++;
        logic.getOderList(index,pageCount,operType,ppwindow.formatterYYYY_MM_dd.format(mStartTime),ppwindow.formatterYYYY_MM_dd.format(mEndTime),status);
    }

    @Override
    public void onOnGetRecordListSuccess(List<Map<String, String>> datas) {
        hideWaitDialog();

        // Page 1 replaces the list and later pages append; load-more is turned off only when a
        // page holds more rows than logic.total.
        if(index==1){
            dataAdatper.clear();
            dataAdatper.addAll(datas);
            adapter.notifyDataSetChanged();
        }else{
            dataAdatper.addAll(datas);
            if(datas.size()>logic.total){
                recyclerView.setLoadMoreEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }


        recyclerView.refreshComplete(dataAdatper.getDataList().size());
    }

    @Override
    public void onOnGetRecordListFalied(String erro) {
        // A failed later page undoes the increment, so the next load-more asks for the same page
        // again; page 1 stays 1.
        if(index>1){
            index--;
        }
        recyclerView.refreshComplete(dataAdatper.getDataList().size());
        hideWaitDialog();
    }


    SelectCalendarPpwindow ppwindow;

    /**
     * Maps a status label to its code 0 to 5 by exact match; null or any other label yields 0, the
     * same as the first label.
     */
    public int getStringToType(String typeString){

        int type=0;

       if("未生效".equals(typeString)){
          type=0;
       }else if("已生效".equals(typeString)){
           type=1;
       }else if("刷卡失败".equals(typeString)){
           type=2;
       }else if("已核销".equals(typeString)){
           type=3;
       }else if("已返款".equals(typeString)){
           type=4;
       }else if("处理中".equals(typeString)){
           type=5;
       }
       return type;
    }


}
