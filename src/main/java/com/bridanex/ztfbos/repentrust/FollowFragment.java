/*
 * Shows the tracking records for one waybill in a vertical list. initView reads the waybill map
 * from the fragment arguments, sets up the RecyclerView with a FollowAdapter, and calls getData.
 * getData posts the map's ConsignID and fills the adapter from the reply. The host must be a
 * BaseActivity, since its wait dialog wraps the request.
 */
package com.bridanex.ztfbos.repentrust;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.repentrust.adapter.FollowAdapter;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪记录Fragment
 */
public class FollowFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    FollowAdapter mDataAdapter;
    Map<String, String> map;    //传入的运单数据
    BaseActivity activity;

    @Override
    public String getTitle() {
        return "跟踪记录";
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_follow;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView(View rootView) {
        activity = (BaseActivity) mContext;
        // The fragment must be created with arguments holding a serializable HashMap under "map".
        // A null map stops setup before any view is bound or any request is made.
        map = (HashMap<String, String>) getArguments().getSerializable("map");
        if (map == null) {
            AppContext.showToast("未知错误");
            return;
        }

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.follow_recycler_view);
        mDataAdapter = new FollowAdapter(mContext);
        mRecyclerView.setAdapter(mDataAdapter);
        initRecycler();
        getData();
    }

    private void initRecycler() {
        //RecyclerView  采用LinearLayoutManager模式 就是 listview线性视图
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * 获取跟踪记录数据
     */
    public void getData() {
        // Stays empty if building the JSON fails, and the request is still posted with that empty
        // body.
        String requestData = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("ConsignID", map.get("ConsignID"));
            requestData = obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The dialog is hidden before any parsing, so it closes even when the reply yields
                // no rows.
                activity.hideWaitDialog();
                ArrayList<Map<String, String>> listMap = JSONUtils.parseKeyAndValueToMapList(response);
                // A null or empty parse result returns without clearing, so rows from an earlier
                // load stay visible. Otherwise the old rows are replaced in one clear-then-addAll
                // step.
                if (listMap == null || listMap.size() == 0) {
                    return;
                }
                mDataAdapter.clear();
                mDataAdapter.addAll(listMap);

            }
        };
        activity.showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectTrackInfo", requestData, stringCallback);
    }

}
