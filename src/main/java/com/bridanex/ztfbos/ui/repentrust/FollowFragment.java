/*
 * Shows the follow-up records of one waybill in a list inside a host BaseActivity. initView reads
 * the "map" argument and wires FollowAdapter through LRecyclerViewAdapter into the LRecyclerView.
 * It then calls getData once, which posts the map's ConsignID and replaces the adapter's rows with
 * the parsed reply. The host's wait dialog is shown for the length of the request.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.ui.repentrust.adapter.FollowAdapter;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowFragment extends BaseFragment {
    /**
     * mContext cast to BaseActivity and used for the wait dialog; if the host is not a
     * BaseActivity, the cast throws.
     */
    BaseActivity activity;
    /**
     * The "map" argument; only its "ConsignID" entry is read here.
     */
    Map<String, String> map;
    FollowAdapter mDataAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    LRecyclerView recyclerView;

    @Override
    public void initView(View view) {
        activity = (BaseActivity) mContext;
        map = (HashMap<String, String>) getArguments().getSerializable("map");

        // Without the argument the fragment shows a toast and stops, leaving the recycler unset
        // and sending no request.
        if (map == null) {
            AppContext.showToast("未知错误");
            return;
        }
        recyclerView = (LRecyclerView) view.findViewById(R.id.follow_recycler_view);
        mDataAdapter = new FollowAdapter(mContext);
        // FollowAdapter holds the rows; the LRecyclerViewAdapter wraps it so the LRecyclerView can
        // add its header and footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        initRecycler();
        getData();
    }

    private void initRecycler() {
        //设置layoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        // Both load-more and pull-to-refresh are switched off, so the list is filled only by
        // getData.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public String getTitle() {
        return "跟踪记录";
    }

    public void getData() {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            // If the key is absent, map.get gives null and JSONObject.put removes the key, so the
            // body becomes "{}".
            mJson.put("ConsignID", map.get("ConsignID"));
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // The dialog is hidden before parsing, so it closes even when the reply yields no
                // rows.
                activity.hideWaitDialog();
                ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(result);
                // An empty or unparsable reply only ends the refresh state with zero items; rows
                // already in the adapter are kept.
                if (list == null || list.size() == 0) {
                    recyclerView.refreshComplete(0);
                } else {
                    // Clearing first makes the reply replace the rows instead of being appended;
                    // refreshComplete then gets the new count.
                    mDataAdapter.clear();
                    mDataAdapter.addAll(list);
                    recyclerView.refreshComplete(list.size());
                }
            }
        };
        activity.showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectTrackInfo";
        HttpUtil.post(url, content, callback);
    }
}
