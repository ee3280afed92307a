/*
 * Shows the details of one record that arrives as a string map in the fragment arguments, and lets
 * the user expand two extra lists whose rows are loaded from the server on demand. initView binds
 * every view, reads the map, fills the text views through initData, then sets up both
 * RecyclerViews and the two header click listeners. A header tap either fetches that section's
 * rows, when the section is collapsed and its adapter is empty, or toggles the section open or
 * shut. Each fetch posts the map's ConsignID as JSON, shows the activity's wait dialog until the
 * response arrives, then replaces the adapter rows and expands the section.
 */
package com.bridanex.ztfbos.ui.repentrust;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.ui.repentrust.adapter.HuiDanAdapter;
import com.bridanex.ztfbos.ui.repentrust.adapter.YiChangAdapter;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.recyclerview.layoutmannager.WrapLinearLayoutMannager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YunDanDetialFragment extends BaseFragment implements View.OnClickListener {

    TextView yun_dan_hao;

    TextView shou_jian_ren;

    TextView shou_jian_ren_dan_wei;

    TextView shou_jian_ren_dian_hua;

    TextView mu_di_di;

    TextView xiang_xi_di_zhi;

    TextView fa_jian_ren;

    TextView fa_jian_ren_dan_wei;

    TextView fa_jian_ren_dian_hua;

    TextView fa_jian_ren_di_zhi;

    TextView huo_wu_ming_cheng;

    TextView jian_shu;

    TextView zhong_liang;

    TextView ti_ji;

    TextView jie_suan_zhong_liang;

    TextView jiao_fu_fang_shi;

    TextView yun_fei;

    TextView dao_fu;

    TextView dai_shou_huo_kuan;

    TextView bei_zhu;

    TextView qian_shou_ren;

    TextView qian_shou_bei_zhu;

    /**
     * Record fields keyed by server field names such as ConsignCode and PayType; it is set once in
     * initView from the "map" argument.
     */
    Map<String, String> map;

    RelativeLayout huiDan;

    RelativeLayout yichang;

    RecyclerView yichangRecycler;

    RecyclerView huidanRecylcer;

    ImageView huiDanStateImg;

    ImageView yiChangStateImg;

    /**
     * True while the huidanRecylcer list is expanded; it starts false, so the section is first
     * treated as collapsed.
     */
    boolean huiDanState;

    /**
     * True while the yichangRecycler list is expanded; it is kept in step with yiChangStateImg and
     * the recycler's visibility by changeYiChangState.
     */
    boolean yiChangState;

    YiChangAdapter yiChangAdapter;

    HuiDanAdapter huiDanAdapter;

    /**
     * Host activity, used only for showing and hiding the wait dialog around the two network
     * calls.
     */
    BaseActivity activity;

    @Override
    public String getTitle() {
        return "运单详情";
    }
    @Override
    public void initView(View rootView) {
        // The hosting context must be a BaseActivity, or this cast throws ClassCastException.
        activity= (BaseActivity) mContext;
        yun_dan_hao= (TextView) rootView.findViewById(R.id.yun_dan_hao);
        shou_jian_ren= (TextView) rootView.findViewById(R.id.shou_jian_ren);
        shou_jian_ren_dan_wei= (TextView) rootView.findViewById(R.id.shou_jian_ren_dan_wei);
        shou_jian_ren_dian_hua= (TextView) rootView.findViewById(R.id.shou_jian_ren_dian_hua);
        mu_di_di= (TextView) rootView.findViewById(R.id.mu_di_di);
        xiang_xi_di_zhi= (TextView) rootView.findViewById(R.id.xiang_xi_di_zhi);
        fa_jian_ren= (TextView) rootView.findViewById(R.id.fa_jian_ren);
        fa_jian_ren_dan_wei= (TextView) rootView.findViewById(R.id.fa_jian_ren_dan_wei);
        fa_jian_ren_dian_hua= (TextView) rootView.findViewById(R.id.fa_jian_ren_dian_hua);
        fa_jian_ren_di_zhi= (TextView) rootView.findViewById(R.id.fa_jian_ren_di_zhi);
        huo_wu_ming_cheng= (TextView) rootView.findViewById(R.id.huo_wu_ming_cheng);
        jian_shu= (TextView) rootView.findViewById(R.id.jian_shu);
        zhong_liang= (TextView) rootView.findViewById(R.id.zhong_liang);
        ti_ji= (TextView) rootView.findViewById(R.id.ti_ji);
        jie_suan_zhong_liang= (TextView) rootView.findViewById(R.id.jie_suan_zhong_liang);
        jiao_fu_fang_shi= (TextView) rootView.findViewById(R.id.jiao_fu_fang_shi);
        yun_fei= (TextView) rootView.findViewById(R.id.yun_fei);
        dao_fu= (TextView) rootView.findViewById(R.id.dao_fu);
        dai_shou_huo_kuan= (TextView) rootView.findViewById(R.id.dai_shou_huo_kuan);
        bei_zhu= (TextView) rootView.findViewById(R.id.bei_zhu);
        qian_shou_ren= (TextView) rootView.findViewById(R.id.qian_shou_ren);
        qian_shou_bei_zhu= (TextView) rootView.findViewById(R.id.qian_shou_bei_zhu);
        huiDan= (RelativeLayout) rootView.findViewById(R.id.huidan_click);
        yichang= (RelativeLayout) rootView.findViewById(R.id.yichang_click);
        yichangRecycler= (RecyclerView) rootView.findViewById(R.id.yichang_recycler);
        huidanRecylcer= (RecyclerView) rootView.findViewById(R.id.huidan_recylcer);
        huiDanStateImg= (ImageView) rootView.findViewById(R.id.hui_dan_img);
        yiChangStateImg= (ImageView) rootView.findViewById(R.id.yichang_img);
         // Requires an arguments Bundle holding a HashMap under "map"; a null map is handled
         // below, but a missing Bundle is not.
         map= (HashMap<String, String>) getArguments().getSerializable("map");
        // With no map, only a toast is shown: adapters stay unset and no click listeners are
        // attached, so onClick can never run against null adapters.
        if(map==null){
            AppContext.showToast("未知错误");
        }else{
            initData();
            // Adapters must exist before the listeners below, because onClick reads their data
            // lists.
            initRecylcer();
            huiDan.setOnClickListener(this);
            yichang.setOnClickListener(this);
        }

    }

    private void initRecylcer() {

        huidanRecylcer.setLayoutManager(new WrapLinearLayoutMannager(mContext));
        huiDanAdapter=new HuiDanAdapter(mContext);
        huidanRecylcer.setAdapter(huiDanAdapter);
        yichangRecycler.setLayoutManager(new WrapLinearLayoutMannager(mContext));
        yiChangAdapter=new YiChangAdapter(mContext);
        yichangRecycler.setAdapter(yiChangAdapter);
    }

    private void initData() {
        yun_dan_hao.setText(MapUtils.getMapValue(map,"ConsignCode"));
        shou_jian_ren.setText(MapUtils.getMapValue(map,"ConsigneeName"));
        shou_jian_ren_dan_wei.setText(MapUtils.getMapValue(map,"ConsigneeCorp"));
        shou_jian_ren_dian_hua.setText(MapUtils.getMapValue(map,"ConsigneeMPhone"));
        mu_di_di.setText(MapUtils.getMapValue(map,"FinalStationName"));
        xiang_xi_di_zhi.setText(MapUtils.getMapValue(map,"ConsigneeAddress"));
        fa_jian_ren.setText(MapUtils.getMapValue(map,"ConsignerName"));
        fa_jian_ren_dan_wei.setText(MapUtils.getMapValue(map,"ConsignerCorp"));
        fa_jian_ren_dian_hua.setText(MapUtils.getMapValue(map,"ConsignerMPhone"));
        fa_jian_ren_di_zhi.setText(MapUtils.getMapValue(map,"ConsignerAddress"));
        huo_wu_ming_cheng.setText(MapUtils.getMapValue(map,"GoodsName"));
        jian_shu.setText(MapUtils.getMapValue(map,"GoodsCount"));
        // Unit suffixes are appended to whatever getMapValue returns, so an empty value still
        // shows the bare unit.
        zhong_liang.setText(MapUtils.getMapValue(map,"GoodsWeight")+"kg");
        ti_ji.setText(MapUtils.getMapValue(map,"GoodsBulk")+"m³");
        jie_suan_zhong_liang.setText(MapUtils.getMapValue(map,"GoodsJSWeight")+"kg");
        // PayType "1" picks the first label and "2" the second; any other value, including a
        // missing key, falls through to the third label.
        jiao_fu_fang_shi.setText("1".equals(map.get("PayType"))?"现金":("2".equals(map.get("PayType"))?"月结":"到付"));
        yun_fei.setText(MapUtils.getMapValue(map,"TransportExpense")+"元");
        dao_fu.setText(MapUtils.getMapValue(map,"ReceGoodsPay")+"元");
        dai_shou_huo_kuan.setText(MapUtils.getMapValue(map,"InsteadExpense") +"元");
        bei_zhu.setText(MapUtils.getMapValue(map,"NoteCase"));
        qian_shou_ren.setText(MapUtils.getMapValue(map,"SignInName"));
        qian_shou_bei_zhu.setText(MapUtils.getMapValue(map,"SignInInsteadERemark"));
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_yun_dan_detial;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

    }



    @Override
    public void onClick(View view) {
        // Both headers follow the same rule: a collapsed section with no rows triggers a fetch,
        // which expands it on success; otherwise the tap just toggles. Rows are fetched at most
        // once while non-empty, but an empty server reply leaves the adapter empty, so the next
        // tap fetches again.
        switch (view.getId()){
            case R.id.yichang_click:
                if(!yiChangState){
                    if(yiChangAdapter.getDataList().size()==0){
                        getYiChangData();
                    }else{
                        changeYiChangState();
                    }
                }else{
                    changeYiChangState();
                }
                break;
            case R.id.huidan_click:
                if(!huiDanState){
                    if(huiDanAdapter.getDataList().size()==0){
                        getHuiDanData();
                    }else{
                        changeHuiDanState();
                    }
                }else{
                    changeHuiDanState();
                }
                break;
            default:
                break;
        }
    }

    public void getYiChangData(){
        String content="";
        try {
            // Request body is a single-field JSON object, for example {"ConsignID":"..."}; if
            // building it throws, content stays "" and the post is still sent.
            JSONObject mJson=new JSONObject();
            mJson.put("ConsignID",map.get("ConsignID"));
            content=mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback=new StringCallback(){
            @Override
            public void onResponse(String response) {
                // The wait dialog is hidden before parsing, so it also closes when the reply holds
                // no rows.
                super.onResponse(response);
                activity.hideWaitDialog();
                ArrayList<Map<String,String>> rows= JSONUtils.parseKeyAndValueToMapList(response);
                // An empty or unparsable reply keeps the section collapsed and any earlier rows
                // untouched.
                if(rows==null||rows.size()==0){
                    AppContext.showToast("没有异常信息");
                    return;
                }
                // Clearing first makes the fetch replace rows rather than append to them.
                yiChangAdapter.clear();
                yiChangAdapter.addAll(rows);
                // This call opens the section because getYiChangData is only reached from onClick
                // while the section is collapsed.
                changeYiChangState();
            }
        };
        // The dialog is shown before the post so it is already up when the callback hides it.
        activity.showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()+ "/App_Waybill_server/SearchDefect", content,callback);

    }

    /**
     * Flips the expanded flag and keeps icon and visibility in step: expanded shows ic_fold and
     * VISIBLE, collapsed shows ic_unfold and GONE.
     */
    public void changeYiChangState(){
        if(!yiChangState){
            yiChangState=true;
            yiChangStateImg.setImageResource(R.drawable.ic_fold);
            yichangRecycler.setVisibility(View.VISIBLE);
        }else{
            yiChangState=false;
            yiChangStateImg.setImageResource(R.drawable.ic_unfold);
            yichangRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle as changeYiChangState, applied to the huiDan flag, icon and list.
     */
    public void changeHuiDanState(){
        if(!huiDanState){
            huiDanState=true;
            huiDanStateImg.setImageResource(R.drawable.ic_fold);
            huidanRecylcer.setVisibility(View.VISIBLE);
        }else{
            huiDanState=false;
            huiDanStateImg.setImageResource(R.drawable.ic_unfold);
            huidanRecylcer.setVisibility(View.GONE);
        }

    }

    public void getHuiDanData(){
        String content="";
        try {
            JSONObject mJson=new JSONObject();
            // Built the same way as the getYiChangData body; only the endpoint and the adapter
            // that receives the rows differ.
            mJson.put("ConsignID",map.get("ConsignID"));
            content=mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback=new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                activity.hideWaitDialog();
                ArrayList<Map<String,String>> rows= JSONUtils.parseKeyAndValueToMapList(response);
                if(rows==null||rows.size()==0){
                    // No rows leaves the list collapsed and the adapter as it was, so a later tap
                    // retries the request.
                    AppContext.showToast("没有回单信息");
                    return;
                }
                huiDanAdapter.clear();
                huiDanAdapter.addAll(rows);
                // The assignments after this toggle set the expanded state directly, so the
                // section ends expanded whichever state the toggle started from.
                changeHuiDanState();
                huiDanState=true;
                huiDanStateImg.setImageResource(R.drawable.ic_fold);
                huidanRecylcer.setVisibility(View.VISIBLE);
            }
        };
        activity.showWaitDialog();
        // The base address comes from ServerUrlUtil.getRandServer() and the path selects which
        // list is returned; the reply is parsed into a list of string maps, one per row.
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Waybill_server/SelectHZTrack", content,callback);
    }
}
