/*
 * Paged list of sign-in payment records in a pull-to-refresh LRecyclerView. Refresh resets page to
 * 1 and load-more increments it. Both ask SignInPayRecordLogic for pageCount rows, which answers
 * through onGetRecordList or onFalied. The callbacks read page to decide whether to replace or
 * append rows, so page must not change while a request is in flight. Load-more is switched off
 * once logic.currentCount reaches logic.total.
 */
package com.bridanex.ztfbos.ui.sign;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.SignInPayRecordLogic;

import java.util.ArrayList;
import java.util.Map;

public class SignInPayListAcitivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, SignInPayRecordLogic.OnGetSignInRecord {


    SignPayAdapter dataAdapter;
    LRecyclerViewAdapter adapter;

    /**
     * 1-based number of the page last requested.
     */
    int page = 1;
    /**
     * Rows asked for per request.
     */
    int pageCount = 15;

    @BindView(R.id.sign_in_pay_record)
    LRecyclerView recyclerView;

    SignInPayRecordLogic logic;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_sign_in_pay_list_acitivity);
        ButterKnife.bind(this);

        setTitle("签收支付记录");
        logic  = new SignInPayRecordLogic();
        // The listener is registered before the first request so its reply reaches this screen.
        logic.setOnGetSignInRecordListener(this);


        initReclycer();
        showWaitDialog();
        // The first page loads straight away, without a pull gesture.
        onRefresh();
    }

    private void initReclycer() {

            dataAdapter = new SignPayAdapter(this);
            adapter = new LRecyclerViewAdapter(dataAdapter);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.setRefreshProgressStyle(23);
            recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
            recyclerView.setLoadingMoreProgressStyle(22);

            recyclerView.setOnRefreshListener(this);
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(this);

            recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
            recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
            recyclerView.setFooterViewHint("拼命加载中","全部加载完成","网络不给力啊，点击再试一次吧");
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "451";
    }

    @Override
    public void onLoadMore() {
        page ++;
        // Pull-to-refresh is blocked while a further page loads, so a refresh cannot reset page
        // mid-request; both callbacks turn it back on.
        recyclerView.setPullRefreshEnabled(false);
        logic.getSignInPayRecordList(page,pageCount);
    }

    @Override
    public void onRefresh() {
        page = 1;
        logic.getSignInPayRecordList(page,pageCount);
    }

    @Override
    public void onGetRecordList(ArrayList<Map<String, String>> dataList) {
            // Page 1 replaces the rows; any later page appends. For example, page 3 with 15 rows
            // lands after the first 30.
            if (page == 1) {
                dataAdapter.clear();
                dataAdapter.addAll(dataList);
                dataAdapter.notifyDataSetChanged();
            } else {
                dataAdapter.addAll(dataList);
                dataAdapter.notifyDataSetChanged();
            }
            // Example: with total 40, after page 3 currentCount reaches 40, so no further page is
            // offered.
            if (logic.currentCount >= logic.total) {
                recyclerView.setLoadMoreEnabled(false);
            } else {
                recyclerView.setLoadMoreEnabled(true);
            }
            recyclerView.setPullRefreshEnabled(true);
            // Passing the current row count ends the header or footer loading state.
            recyclerView.refreshComplete(dataAdapter.getDataList().size());
    }

    @Override
    public void onFalied() {
        // On failure the rows already shown are kept and the loading state is ended; a failed
        // later page is requested again on the next load-more.
        if (page > 1) {
            page --;
        }
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refreshComplete(dataAdapter.getDataList().size());
    }
}
