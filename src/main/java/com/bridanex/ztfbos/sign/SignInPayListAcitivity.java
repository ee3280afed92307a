/*
 * Shows sign-in payment records as a paged list. Pull-to-refresh and load-more both call
 * SignInPayRecordLogic with the page number and a page size of 15. The answer comes back through
 * onGetRecordList or onFalied, which read the shared page field to decide whether to replace or
 * append rows. Load-more stays enabled while the logic's currentCount is below its total.
 */
package com.bridanex.ztfbos.sign;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.SignInPayRecordLogic;
import com.bridanex.ztfbos.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

public class SignInPayListAcitivity extends BaseActivity implements XRecyclerView.LoadingListener, SignInPayRecordLogic.OnGetSignInRecord{
    XRecyclerView recyclerView;
    SignInPayRecordLogic logic;
    /**
     * 1-based. Load-more raises it before the request, and a failure lowers it again.
     */
    int page = 1;
    int pageCount = 15;
    SignPayAdapter dataAdapter;
    @Override
    public void initView() {
        setContentView(R.layout.activity_sign_in_pay_list_acitivity);
        recyclerView = (XRecyclerView) findViewById(R.id.sign_in_pay_record);
        setTitle("签收支付记录");
        logic = new SignInPayRecordLogic();
        // Must be registered before initReclycer, because refresh() there requests the first page
        // at once.
        logic.setOnGetSignInRecordListener(this);
        initReclycer();
    }
    private void initReclycer(){
        dataAdapter = new SignPayAdapter(this);
        recyclerView.setAdapter(dataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(this);
        recyclerView.refresh();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is made; no pull refresh until it answers.
        recyclerView.setPullRefreshEnabled(false);
        logic.getSignInPayRecordList(++page, pageCount);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onGetRecordList replace the rows instead of appending.
        page = 1;
        logic.getSignInPayRecordList(page, pageCount);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onGetRecordList(ArrayList<Map<String, String>> list) {
        // The page is read when the answer arrives, so page 1 means a refresh and any higher page
        // means load-more.
        if (page == 1){
            LogUtil.i("************" + list.toString());
            dataAdapter.setDataList(list);
        }else{
            dataAdapter.addAll(list);
        }
        // 已取完全部数据时关闭加载更多
        if (logic.currentCount >= logic.total){
            recyclerView.setLoadingMoreEnabled(false);
        }else{
            recyclerView.setLoadingMoreEnabled(true);
        }
        // Turns pull refresh back on after onLoadMore switched it off.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refreshComplete();
    }

    @Override
    public void onFalied() {
        // On failure the indicator stops, a load-more page is rolled back, and the rows already shown stay.
        if (page > 1){
            page--;
        }
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.refreshComplete();
    }

    @Override
    public String getPermissionsId() {
        return "451";
    }

    @Override
    public void initData() {

    }
}
