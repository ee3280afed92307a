/*
 * Shows one waybill's details from a string map passed in the fragment arguments, and lets the
 * user call either phone number, print the waybill, start a payment, and open two lists that are
 * fetched from the server when first expanded. initView reads the map, fills the labels through
 * initData and sets up both lists. The two expand flags and the two payment flags are shared by
 * the click handler, the network callbacks and onResume. The payment flow runs in order:
 * beginToPay sets isToPay and opens the payment screen, the next onResume sees the flag and calls
 * getPayResponse, and checkedPayState writes the server's IsPay result back into both flags.
 */
package com.bridanex.ztfbos.repentrust;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.pay.ComfirPayActivity;
import com.bridanex.ztfbos.repentrust.adapter.HuiDanAdapter;
import com.bridanex.ztfbos.repentrust.adapter.YiChangAdapter;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.PhoneUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.RepairEntrusPpwindow;
import com.bridanex.ztfbos.widget.layoutmannager.WrapLinearLayoutMannager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：运单详情
 */

public class YunDanDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to PermissionsActivity when the call permission is missing; no result
     * handler for it appears here.
     */
    private final int REQUEST_CODE = 0;
    BaseActivity activity;
    TextView mu_di_di, shou_jian_ren, shou_jian_ren_dan_wei;
    TextView shou_jian_ren_dian_hua, xiang_xi_di_zhi, fa_jian_ren, fa_jian_ren_dan_wei, fa_jian_ren_dian_hua, fa_jian_ren_di_zhi;
    TextView huo_wu_ming_cheng, jian_shu, zhong_liang, ti_ji, jie_suan_zhong_liang, jiao_fu_fang_shi, yun_dan_hao;
    TextView yun_fei, dao_fu, dai_shou_huo_kuan, bei_zhu, qian_shou_ren, qian_shou_bei_zhu;
    TextView text_card_name, text_card_num, text_card_bank, text_period;
    /**
     * Waybill fields keyed by server field name, taken from the "map" argument; every label, the
     * pay checks and all three requests read from it.
     */
    Map<String, String> map;
    RelativeLayout huiDan, yichang;
    RecyclerView yichangRecycler, huidanRecylcer;
    ImageView huiDanStateImg, yiChangStateImg;
    LinearLayout ll_card;

    HuiDanAdapter huiDanAdapter;
    YiChangAdapter yiChangAdapter;
    private LinearLayout linPayMenu;
    private LinearLayout linPrintMenu;

    /**
     * True while the 回单 list is expanded. onClick and changeHuiDanState read and flip it, and the
     * 回单 response handler sets it.
     */
    boolean huiDanState;
    /**
     * True while the 异常 list is expanded; only changeYiChangState changes it.
     */
    boolean yiChangState;
    private RepairEntrusPpwindow repairEntrusPpwindow;
    /**
     * Set once the payment screen has been launched, so that onResume asks the server for the new
     * pay state. checkedPayState clears it again.
     */
    private boolean isToPay = false;
    /**
     * Set by checkedPayState when IsPay is anything but "0"; while it is true, the pay button only
     * shows a toast.
     */
    private boolean isPayComplete = false;

    @Override
    public void onResume() {
        super.onResume();
        // isToPay is only true after beginToPay has opened the payment screen, so this runs when
        // the user comes back from paying and not on a normal resume. Both branches of
        // checkedPayState clear the flag, so one successful reply stops further checks.
        if (isToPay) {
            getPayResponse();
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_yun_dan_detial;
    }

    @Override
    public String getTitle() {
        return "运单详情";
    }

    @Override
    public void initView(View view) {

        // The context is cast to BaseActivity because the wait dialog and the payment intents
        // below need its methods.
        activity = ((BaseActivity) mContext);
        yun_dan_hao = (TextView) view.findViewById(R.id.yun_dan_hao);
        shou_jian_ren = (TextView) view.findViewById(R.id.shou_jian_ren);
        shou_jian_ren_dan_wei = (TextView) view.findViewById(R.id.shou_jian_ren_dan_wei);
        shou_jian_ren_dian_hua = (TextView) view.findViewById(R.id.shou_jian_ren_dian_hua);
        mu_di_di = (TextView) view.findViewById(R.id.mu_di_di);
        xiang_xi_di_zhi = (TextView) view.findViewById(R.id.xiang_xi_di_zhi);
        fa_jian_ren = (TextView) view.findViewById(R.id.fa_jian_ren);
        fa_jian_ren_dan_wei = (TextView) view.findViewById(R.id.fa_jian_ren_dan_wei);
        fa_jian_ren_dian_hua = (TextView) view.findViewById(R.id.fa_jian_ren_dian_hua);
        fa_jian_ren_di_zhi = (TextView) view.findViewById(R.id.fa_jian_ren_di_zhi);
        huo_wu_ming_cheng = (TextView) view.findViewById(R.id.huo_wu_ming_cheng);
        jian_shu = (TextView) view.findViewById(R.id.jian_shu);
        zhong_liang = (TextView) view.findViewById(R.id.zhong_liang);
        ti_ji = (TextView) view.findViewById(R.id.ti_ji);
        jie_suan_zhong_liang = (TextView) view.findViewById(R.id.jie_suan_zhong_liang);
        jiao_fu_fang_shi = (TextView) view.findViewById(R.id.jiao_fu_fang_shi);
        yun_fei = (TextView) view.findViewById(R.id.yun_fei);
        dao_fu = (TextView) view.findViewById(R.id.dao_fu);
        dai_shou_huo_kuan = (TextView) view.findViewById(R.id.dai_shou_huo_kuan);
        bei_zhu = (TextView) view.findViewById(R.id.bei_zhu);
        qian_shou_ren = (TextView) view.findViewById(R.id.qian_shou_ren);
        qian_shou_bei_zhu = (TextView) view.findViewById(R.id.qian_shou_bei_zhu);
        huiDan = (RelativeLayout) view.findViewById(R.id.huidan_click);
        yichang = (RelativeLayout) view.findViewById(R.id.yichang_click);
        yichangRecycler = (RecyclerView) view.findViewById(R.id.yichang_recycler);
        huidanRecylcer = (RecyclerView) view.findViewById(R.id.huidan_recylcer);
        huiDanStateImg = (ImageView) view.findViewById(R.id.hui_dan_img);
        yiChangStateImg = (ImageView) view.findViewById(R.id.yichang_img);
        linPayMenu = view.findViewById(R.id.linPayMenu);
        linPrintMenu = view.findViewById(R.id.linPrintMenu);
        ll_card = view.findViewById(R.id.ll_card);
        text_card_name = view.findViewById(R.id.text_card_name);
        text_card_num = view.findViewById(R.id.text_card_num);
        text_card_bank = view.findViewById(R.id.text_card_bank);
        text_period = view.findViewById(R.id.text_period);
        huiDan.setOnClickListener(this);
        yichang.setOnClickListener(this);
        linPayMenu.setOnClickListener(this);
        linPrintMenu.setOnClickListener(this);

        // If the "map" argument is missing, the method returns early, and initData, initRecycler
        // and the popup creation never run.
        if ((map = (HashMap<String, String>) getArguments().getSerializable("map")) == null) {
            AppContext.showToast("未知错误");
            return;
        }

        // The popup is created here so that printBillInfo can reuse it, and onDestroy dismisses
        // it.
        repairEntrusPpwindow = new RepairEntrusPpwindow(getActivity());

        initData();
        initRecycler();
    }

    private void initRecycler() {
        // Each list gets its own adapter. onClick uses an empty adapter as the sign that the list
        // has not been fetched yet.
        huidanRecylcer.setLayoutManager(new WrapLinearLayoutMannager(mContext));
        huiDanAdapter = new HuiDanAdapter(mContext);
        huidanRecylcer.setAdapter(huiDanAdapter);

        yichangRecycler.setLayoutManager(new WrapLinearLayoutMannager(mContext));
        yiChangAdapter = new YiChangAdapter(mContext);
        yichangRecycler.setAdapter(yiChangAdapter);

    }

    /**
     * 调用电话
     */
    private void clickCall(String phone) {
        // A phone label with empty text never starts a call.
        if (StringUtils.isNullOrEmpty(phone)) {
            return;
        }
        //申请打电话的权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Fragment中调用权限
            AppContext.showToast("请在设置中授予应用相关权限");
            // When the permission is missing, the method only sends the user to the permission
            // screen and returns. The user must tap the number again after granting it before the
            // call dialog opens.
            PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE,
                    Manifest.permission.CALL_PHONE);
            return;
        }
        DialogHelp.showBottomCallPhoneDialog(getActivity(), phone).show();
    }

    private void initData() {
        yun_dan_hao.setText(MapUtils.getMapValue(map, "ConsignCode"));
        shou_jian_ren.setText(MapUtils.getMapValue(map, "ConsigneeName"));
        shou_jian_ren_dan_wei.setText(MapUtils.getMapValue(map, "ConsigneeCorp"));
        PhoneUtil.filterPhone(shou_jian_ren_dian_hua, MapUtils.getMapValue(map, "ConsigneeMPhone"), false);
        // The listener reads the label text at click time, so it gets whatever
        // PhoneUtil.filterPhone wrote into the label, not the raw map value.
        shou_jian_ren_dian_hua.setOnClickListener(view -> clickCall(shou_jian_ren_dian_hua.getText().toString()));
        mu_di_di.setText(MapUtils.getMapValue(map, "FinalStationName"));
        xiang_xi_di_zhi.setText(MapUtils.getMapValue(map, "ConsigneeAddress"));
        fa_jian_ren.setText(MapUtils.getMapValue(map, "ConsignerName"));
        fa_jian_ren_dan_wei.setText(MapUtils.getMapValue(map, "ConsignerCorp"));
        PhoneUtil.filterPhone(fa_jian_ren_dian_hua, MapUtils.getMapValue(map, "ConsignerMPhone"), false);
        fa_jian_ren_dian_hua.setOnClickListener(view -> clickCall(fa_jian_ren_dian_hua.getText().toString()));
        fa_jian_ren_di_zhi.setText(MapUtils.getMapValue(map, "ConsignerAddress"));
        huo_wu_ming_cheng.setText(MapUtils.getMapValue(map, "GoodsName"));
        jian_shu.setText(MapUtils.getMapValue(map, "GoodsCount"));
        zhong_liang.setText(MapUtils.getMapValue(map, "GoodsWeight") + "kg");
        ti_ji.setText(MapUtils.getMapValue(map, "GoodsBulk") + "m³");
        jie_suan_zhong_liang.setText(MapUtils.getMapValue(map, "GoodsJSWeight") + "kg");
        // Only PayType "1" and "2" have their own labels. Any other value, including a missing
        // key, shows as 到付. For example, "3" shows 到付.
        jiao_fu_fang_shi.setText("1".equals(map.get("PayType")) ? "现金" : ("2".equals(map.get("PayType")) ? "月结" : "到付"));
        yun_fei.setText(MapUtils.getMapValue(map, "TransportExpense") + "元");
        dao_fu.setText(MapUtils.getMapValue(map, "ReceGoodsPay") + "元");
        dai_shou_huo_kuan.setText(MapUtils.getMapValue(map, "InsteadExpense") + "元");
        bei_zhu.setText(MapUtils.getMapValue(map, "NoteCase"));
        qian_shou_ren.setText(MapUtils.getMapValue(map, "SignInName"));
        qian_shou_bei_zhu.setText(MapUtils.getMapValue(map, "SignInInsteadERemark"));

        text_card_name.setText(MapUtils.getMapValue(map, "Payee"));
        text_card_num.setText(MapUtils.getMapValue(map, "PayeeCardNumber"));
        text_card_bank.setText(MapUtils.getMapValue(map, "OpeningBank"));
        text_period.setText(MapUtils.getMapValue(map, "CODProductType"));

        String ifJoin = AppContext.getInstance().getProperty("IfJoin");

        //只有当IfJoin=5，支付方式不是"2"或"3"，
        // 且始发站点是当前网点才显示支付的按钮
        String oldPayType = map.get("PayType");
        String startStationID = map.get("StartStationID");

        // All three conditions must hold. For example, with IfJoin "5", PayType "1" and a start
        // station equal to the user's station, the button shows. With PayType "2" or "3", or a
        // null StartStationID (equals returns false), it stays hidden.
        if ("5".equals(ifJoin) && !"2".equals(oldPayType) && !"3".equals(oldPayType) && AppContext.getInstance().getUserInfo().getStationID().equals(startStationID)) {
            linPayMenu.setVisibility(View.VISIBLE);
        } else {
            linPayMenu.setVisibility(View.GONE);
        }

        // 根据运单的支付状态设置支付标记
        checkedPayState(MapUtils.getMapValue(map, "IsPay"));

        // The card block shows only when InsteadExpense parses to more than zero. For example,
        // "12.50" shows it, and "0", "0.00" or an empty value hide it. Non-empty text that
        // BigDecimal cannot parse throws NumberFormatException here.
        if (MapUtils.getMapValue(map, "InsteadExpense").length() > 0) {
            if(new BigDecimal(MapUtils.getMapValue(map, "InsteadExpense")).compareTo(BigDecimal.ZERO) > 0){
                ll_card.setVisibility(View.VISIBLE);
            } else {
                ll_card.setVisibility(View.GONE);
            }
        } else {
            ll_card.setVisibility(View.GONE);
        }

    }

    @Override
    public void setArguments(Bundle bundle) {
        // Only hands the bundle to the superclass; initView later reads the "map" entry from it.
        super.setArguments(bundle);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huidan_click:
                // Opening a list that is still empty starts a fetch, and the response handler
                // expands the list only if rows arrive. If nothing comes back, the list stays
                // collapsed and the next tap fetches again. A list that already has data just
                // toggles.
                if (!huiDanState) {
                    if (huiDanAdapter.getDataList().size() == 0) {
                        /**
                         * 调用接口获取数据。
                         */
                        getHuiDanData();
                    } else {
                        changeHuiDanState();
                    }
                } else {
                    changeHuiDanState();
                }
                break;
            case R.id.yichang_click:

                if (!yiChangState) {
                    if (yiChangAdapter.getDataList().size() == 0) {
                        /**
                         * 调用接口获取数据。
                         */
                        getYiChangData();
                    } else {
                        changeYiChangState();
                    }
                } else {
                    changeYiChangState();
                }

                break;
            case R.id.linPayMenu://支付
                // The button refuses a second payment while a launched payment is still
                // unconfirmed (isToPay) or after the server reported it paid (isPayComplete).
                if (isToPay || isPayComplete) {
                    ToastUtils.showShortToast(activity, "运单已支付");
                } else {
                    // SumExpense is the amount handed to the payment screen, checked first by
                    // beginToPay.
                    beginToPay(MapUtils.getMapValue(map, "SumExpense"));
                }
                break;

            case R.id.linPrintMenu:
                printBillInfo();
                break;
        }
    }

    private void beginToPay(String money) {
        // compareTo returns -1, 0 or 1, so ">= 1" means strictly greater than zero. For example,
        // "35.5" opens the payment screen, while "0" or an empty string show the toast.
        // Non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(money) && new BigDecimal(money).compareTo(BigDecimal.valueOf(0)) >= 1) {
            Intent intent = new Intent(activity, ComfirPayActivity.class);
            // The payment screen gets the operation type, the amount and the waybill code as its
            // id.
            intent.putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_YUNFEI);
            intent.putExtra("money", money);
            intent.putExtra("id", MapUtils.getMapValue(map, "ConsignCode"));
            IntentUtils.startActivity(activity, intent);
            // The flag is set after the launch, so the next onResume checks the pay state with the
            // server.
            isToPay = true;
        } else {
            AppContext.showToast("支付金额不能为空");
        }
    }

    private void printBillInfo() {
        // The popup takes a list, so the single waybill map is wrapped in a one-element list.
        ArrayList<Map<String, String>> mapList = new ArrayList<>();
        mapList.add(map);
        repairEntrusPpwindow.setData(mapList);
        repairEntrusPpwindow.showPopupWindow();
    }

    public void getYiChangData() {
        /**
         * 这里调用接口获取数据。
         */
        String jsonParam = "";
        // If building the JSON fails, the request still goes out with an empty body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ConsignID", map.get("ConsignID"));//快递ID
            jsonParam = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String res) {
                super.onResponse(res);
                activity.hideWaitDialog();
                // The response is parsed into row maps. Rows replace the adapter's contents and
                // then the list is toggled open. A null or empty result only shows a toast.
                ArrayList<Map<String, String>> resList = JSONUtils.parseKeyAndValueToMapList(res);
                if (resList == null || resList.size() == 0) {
                    AppContext.showToast("没有异常信息");
                } else {
                    yiChangAdapter.clear();
                    yiChangAdapter.addAll(resList);
                    changeYiChangState();
                }
            }
        };
        // The wait dialog shown here is hidden at the start of onResponse.
        activity.showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchDefect";
        HttpUtil.post(url, jsonParam, stringCallback);
    }

    public void changeYiChangState() {
        // Flips the flag and keeps the arrow icon and the list visibility matching it: expanded
        // shows ic_fold and the list, collapsed shows ic_unfold and hides the list.
        if (!yiChangState) {
            yiChangState = true;
            yiChangStateImg.setImageResource(R.mipmap.ic_fold);
            yichangRecycler.setVisibility(View.VISIBLE);

        } else {
            yiChangState = false;
            yiChangStateImg.setImageResource(R.mipmap.ic_unfold);
            yichangRecycler.setVisibility(View.GONE);

        }
    }

    public void changeHuiDanState() {
        // Same toggle as changeYiChangState, for the 回单 list.
        if (!huiDanState) {
            huiDanState = true;
            huiDanStateImg.setImageResource(R.mipmap.ic_fold);
            huidanRecylcer.setVisibility(View.VISIBLE);
        } else {
            huiDanState = false;
            huiDanStateImg.setImageResource(R.mipmap.ic_unfold);
            huidanRecylcer.setVisibility(View.GONE);
        }
    }

    public void getHuiDanData() {
        /**
         * 这里调用接口获取数据。
         */
        String jsonParam = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ConsignID", map.get("ConsignID"));//快递ID
            jsonParam = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String res) {
                super.onResponse(res);
                activity.hideWaitDialog();
                ArrayList<Map<String, String>> resList = JSONUtils.parseKeyAndValueToMapList(res);
                if (resList == null || resList.size() == 0) {
                    AppContext.showToast("没有回单信息");
                } else {
                    huiDanAdapter.clear();
                    huiDanAdapter.addAll(resList);
                    // After the toggle, the next three lines force the expanded state again, so
                    // the list ends up open even if the toggle had closed it.
                    changeHuiDanState();
                    huiDanState = true;
                    huiDanStateImg.setImageResource(R.mipmap.ic_fold);
                    huidanRecylcer.setVisibility(View.VISIBLE);
                }
            }
        };
        activity.showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectHZTrack";
        HttpUtil.post(url, jsonParam, stringCallback);

    }


    /**
     * 查运单状态
     */
    public void getPayResponse() {

        String jsonParam = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Asks for page 1 with a page size of 1, so at most one row, the first in "rows", is
            // read back.
            jsonObject.put("page", 1); //页码
            jsonObject.put("pagecount", 1); //页大小
            jsonObject.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());  //始发站点
            // The ConsignID field is filled with the waybill code (ConsignCode), not with the
            // ConsignID used by the two list requests.
            jsonObject.put("ConsignID", MapUtils.getMapValue(map, "ConsignCode")); //运单号
            jsonParam = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String res) {
                super.onResponse(res);
                activity.hideWaitDialog();
                try {
                    JSONObject object = new JSONObject(res);
                    JSONArray array = object.optJSONArray("rows");
                    // A missing or empty "rows" array leaves the flags unchanged. isToPay then
                    // stays true, and the next onResume queries again.
                    JSONObject json = array == null ? null : array.optJSONObject(0);
                    if (json != null) {
                        // optString returns an empty string when IsPay is absent, and
                        // checkedPayState treats that as paid.
                        String isPay = json.optString("IsPay");
                        checkedPayState(isPay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        activity.showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/SearchInFoPage";
        HttpUtil.post(url, jsonParam, stringCallback);

    }

    /**
     * 检查运单是否已支付
     * 若是“0” 代表未支付，可以进入支付
     * 其他值代表已支付，不能进入支付
     */
    private void checkedPayState(String isPay) {

        // Both branches clear isToPay, so the pending check ends whatever the result. Only "0"
        // leaves payment possible, and null or any other string sets isPayComplete.
        if ("0".equals(isPay)) {

            isToPay = false;
            isPayComplete = false;
        } else {

            isToPay = false;

            isPayComplete = true;
        }
    }


    @Override
    public void onDestroy() {
        // The popup is dismissed only when it is showing; the reference is cleared only in that
        // case.
        if (repairEntrusPpwindow != null && repairEntrusPpwindow.isShowing()) {
            repairEntrusPpwindow.dismiss();
            repairEntrusPpwindow = null;
        }
        super.onDestroy();
    }

}
