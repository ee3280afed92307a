/*
 * Shows one order's details and lets the courier act on it. The order arrives as a string map in
 * the "map" intent extra. initView fills every label from that map and sets up the click handlers.
 * EnableControl then enables or disables the three action buttons based on the order status text.
 * The actions (book an appointment, mark the pickup as failed, reassign the order to another staff
 * member) each post a JSON body and handle the reply in a StringCallback. Successful replies
 * update the status label and buttons in place, so initView must run before any handler, because
 * they all read the shared map field.
 */
package com.bridanex.ztfbos.entrust;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.Packagering;
import com.bridanex.ztfbos.bean.PackageringBean;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.entering.EnteringAty;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.popupwindow.impl.SelecotrInpuPopuWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen; BaseActivity drives initView and initData, and all clicks are routed
 * through onViewClicked rather than the empty onClick.
 */
public class EntrusTDetailAty extends BaseActivity {


    /**
     * View references are bound in initView after setContentView; they are null before that.
     */
    TextView entrustdetailTvNum;
    TextView entrustdetailTvState;
    TextView entrustdetailJaddressNamephone;
    ImageView entrustdetailImgPhone;
    TextView entrustdetailTvJaddress;
    ImageView entrustdetailImgJaddress;
    TextView entrustdetailSaddressNamephone;
    TextView entrustdetailTvSaddress;
    TextView entrustdetailTvGoodsname;
    TextView entrustdetailTvGoodsmuch;
    TextView entrustdetailTvWei;
    TextView entrustdetailTvVo;
    TextView entrustdetailJieStype;
    TextView entrustdetailShouStype;
    TextView entrustdetailPayStype;
    TextView entrustdetailPaySign;
    TextView entrustdetailPayRemark;
    TextView entrustdetailTvSubscribe;
    TextView entrustdetailTvDefeated;
    TextView entrustdetailTvMake;
    TextView entrustdetailTvProxySum;
    TextView entrustdetailTvProxyName;
    TextView entrustdetailTvProxyCardNo;
    TextView entrustdetailTvProxyBank;
    TextView entrustdetailTvProxyPeriod;
    TextView orderWaybillNumber;
    TextView checkIcon;

    /**
     * Order fields keyed by server field names. Every handler reads from it, and only the
     * pickup-failure success path writes back (OrderStatusStr).
     */
    private Map<String, String> map;
    /**
     * Kept as a field so the selection callback created in showBottomReviseGoods can dismiss the
     * same sheet it belongs to.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.aty_entrustdetail);
        entrustdetailTvNum = findViewById(R.id.entrustdetail_tv_num);
        entrustdetailTvState = findViewById(R.id.entrustdetail_tv_state);
        entrustdetailJaddressNamephone = findViewById(R.id.entrustdetail_jaddress_namephone);
        entrustdetailImgPhone = findViewById(R.id.entrustdetail_img_phone);
        entrustdetailTvJaddress = findViewById(R.id.entrustdetail_tv_jaddress);
        entrustdetailImgJaddress = findViewById(R.id.entrustdetail_img_jaddress);
        entrustdetailSaddressNamephone = findViewById(R.id.entrustdetail_saddress_namephone);
        entrustdetailTvSaddress = findViewById(R.id.entrustdetail_tv_saddress);
        entrustdetailTvGoodsname = findViewById(R.id.entrustdetail_tv_goodsname);
        entrustdetailTvGoodsmuch = findViewById(R.id.entrustdetail_tv_goodsmuch);
        entrustdetailTvWei = findViewById(R.id.entrustdetail_tv_wei);
        entrustdetailTvVo = findViewById(R.id.entrustdetail_tv_vo);
        entrustdetailJieStype = findViewById(R.id.entrustdetail_jie_stype);
        entrustdetailShouStype = findViewById(R.id.entrustdetail_shou_stype);
        entrustdetailPayStype = findViewById(R.id.entrustdetail_pay_stype);
        entrustdetailPaySign = findViewById(R.id.entrustdetail_pay_sign);
        entrustdetailPayRemark = findViewById(R.id.entrustdetail_pay_remark);
        entrustdetailTvSubscribe = findViewById(R.id.entrustdetail_tv_subscribe);
        entrustdetailTvDefeated = findViewById(R.id.entrustdetail_tv_defeated);
        entrustdetailTvMake = findViewById(R.id.entrustdetail_tv_make);
        entrustdetailTvProxySum = findViewById(R.id.entrustdetail_tv_proxysum);
        entrustdetailTvProxyName = findViewById(R.id.entrustdetail_tv_proxyname);
        entrustdetailTvProxyCardNo = findViewById(R.id.entrustdetail_tv_proxycardno);
        entrustdetailTvProxyBank = findViewById(R.id.entrustdetail_tv_proxybank);
        entrustdetailTvProxyPeriod = findViewById(R.id.entrustdetail_tv_proxyperiod);
        // Unchecked cast of the serializable extra. The caller must supply it, since every later
        // line dereferences map without a null check.
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        orderWaybillNumber = findViewById(R.id.orderWaybillNumber);
        checkIcon = findViewById(R.id.checkIcon);
        // The image-view button is wired here explicitly because checkIcon is also routed through
        // onViewClicked by id.
        checkIcon.setOnClickListener(this::onViewClicked);
        //查看是否可以转单
        try {
            // The reassign action in the toolbar only appears when the order's PromoterID equals
            // the logged-in user's audit user id. Any exception while reading user info is caught,
            // and the toolbar text then stays hidden.
            if (map.get("PromoterID") != null &&
                    map.get("PromoterID").equals(AppContext.getInstance().getUserInfo().getAuditUserID())) {
                toolbarText.setVisibility(View.VISIBLE);
                toolbarText.setText("转单");
                toolbarText.setOnClickListener(this::onViewClicked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //转出打点录入信息
        findViewById(R.id.entrustdetail_tv_make).setOnClickListener(this::onViewClicked);
        //揽件失败
        findViewById(R.id.entrustdetail_tv_defeated).setOnClickListener(this::onViewClicked);
        //预约
        findViewById(R.id.entrustdetail_tv_subscribe).setOnClickListener(this::onViewClicked);
        // The address icon and phone icon share the same dispatcher as the action buttons.
        findViewById(R.id.entrustdetail_img_jaddress).setOnClickListener(this::onViewClicked);
        findViewById(R.id.entrustdetail_img_phone).setOnClickListener(this::onViewClicked);

        setTitle("订单详情");
        // Java string concatenation renders a missing key as the text "null". For example, an
        // absent GoodsNum shows "件数:null件". Only the fields guarded below avoid that.
        orderWaybillNumber.setText("下单运单号:" + map.get("XDConsignID"));
        entrustdetailTvNum.setText("订单单号:"+map.get("OrderID"));
        entrustdetailTvState.setText(map.get("OrderStatusStr"));
        entrustdetailJaddressNamephone.setText(map.get("ConsignerName") + " " + map.get("ConsignerPhone"));
        entrustdetailTvJaddress.setText(map.get("ConsignerPCCS") + "\n" + map.get("ConsignerReceiveAddress"));
        entrustdetailSaddressNamephone.setText(map.get("ConsigneeName") + " " + map.get("ConsigneePhone"));
        entrustdetailTvSaddress.setText(map.get("ConsigneePCCS") + "\n" + map.get("ConsigneeReceiveAddress"));
        entrustdetailTvGoodsname.setText("品名:" + map.get("GoodsName"));
        entrustdetailTvGoodsmuch.setText("件数:" + map.get("GoodsNum") + "件");
        entrustdetailTvWei.setText("重量:" + map.get("GoodsWeight") + "kg");
        entrustdetailTvVo.setText("体积:" + map.get("GoodsBulk") + "m³");
        entrustdetailJieStype.setText("接货方式:" + map.get("ReceiveGoodsTypeStr"));
        entrustdetailShouStype.setText("收货方式:" + map.get("SendGoodsTypeStr"));
        // An empty or missing payment type shows just the label instead of "null".
        if (!StringUtils.isNullOrEmpty(map.get("PayTypeStr"))) {
            entrustdetailPayStype.setText("付款方式:" + map.get("PayTypeStr"));
        } else {
            entrustdetailPayStype.setText("付款方式:");
        }
        entrustdetailPaySign.setText("签单服务:" + map.get("SignBillReturnStr"));
        if (!StringUtils.isNullOrEmpty(map.get("NoteCase"))) {
            entrustdetailPayRemark.setText(map.get("NoteCase"));
        } else {
            entrustdetailPayRemark.setText("");
        }
        // When InsteadExpense is empty, the ternary yields the int 0, which concatenates as "0".
        // For example, the label then reads "代收金额:0元".
        entrustdetailTvProxySum.setText("代收金额:" + (!StringUtils.isNullOrEmpty(map.get("InsteadExpense")) ? map.get("InsteadExpense") : 0) + "元");
        entrustdetailTvProxyName.setText("收款账户:" + (!StringUtils.isNullOrEmpty(map.get("Payee")) ? map.get("Payee") : ""));
        entrustdetailTvProxyCardNo.setText("银行卡号:" + (!StringUtils.isNullOrEmpty(map.get("PayeeCardNumber")) ? map.get("PayeeCardNumber") : ""));
        entrustdetailTvProxyBank.setText("开户行    :" + (!StringUtils.isNullOrEmpty(map.get("OpeningBank")) ? map.get("OpeningBank") : ""));
        entrustdetailTvProxyPeriod.setText("返款周期:" + (!StringUtils.isNullOrEmpty(map.get("CODProductType")) ? map.get("CODProductType") : ""));

        // Runs last so the buttons reflect the status text that was just displayed.
        EnableControl(map.get("OrderStatusStr"));


    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Single click dispatcher keyed on view id. Each case either navigates, asks for confirmation,
     * or starts a server call.
     */
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.entrustdetail_img_jaddress://地图
                intent = new Intent(this, MapAty.class);
                // The map screen gets the ReceiveAddress value, not the consigner address shown in
                // the label.
                intent.putExtra("Address", map.get("ReceiveAddress"));
                startActivity(intent);
                break;
            case R.id.entrustdetail_img_phone://打电话

                // The call only happens after the user confirms. Nothing happens if ConsignerPhone
                // is null, empty, or the literal string "null".
                DialogHelp.getConfirmDialog(EntrusTDetailAty.this, "是否要拨打电话", dialogView -> {
                    if (map.get("ConsignerPhone") != null && !"null".equals(map.get("ConsignerPhone")) && !"".equals(map.get("ConsignerPhone"))) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:" + map.get("ConsignerPhone")));

                        // The permission is only checked here, not requested. Without CALL_PHONE
                        // the user just sees a toast asking them to grant it in settings.
                        if (ActivityCompat.checkSelfPermission(EntrusTDetailAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            AppContext.showToast("请在设置中授予应用相关权限");
                        } else {
                            startActivity(callIntent);
                        }
                    }
                }).show();
                break;
            case R.id.entrustdetail_tv_make://转出打点录入信息
                intent = new Intent(this, EnteringAty.class);
                // The cast holds because the map came from getSerializableExtra. The entry screen
                // receives the whole order plus where="1".
                intent.putExtra("map", (Serializable) map);
                intent.putExtra("where", "1");
                // AppManager's finishActivity is called before the entry screen is started.
                AppManager.getAppManager().finishActivity();
                startActivity(intent);
                break;
            case R.id.entrustdetail_tv_subscribe://预约
                // The appointment request is only sent from the confirm callback, so dismissing
                // the dialog sends nothing.
                DialogHelp.getConfirmDialog(EntrusTDetailAty.this, "是否预约？",
                        dialogView -> Appointment()).show();

                break;
            case R.id.entrustdetail_tv_defeated://揽件失败
                // Confirming opens the reason picker in UpdateFail. The request is sent later,
                // from that picker.
                DialogHelp.getConfirmDialog(EntrusTDetailAty.this, "是否进行揽件失败操作？",
                        dialogView -> UpdateFail()).show();
                break;
            // The toolbar text id is only clickable when initView made it visible for the
            // promoter.
            case R.id.toolbar_text://转单
                showReviseGoodsOrder();
                break;
            case R.id.checkIcon: //查看图标
                checkOrderIcon();
                break;

        }
    }


    /**
     * Opens the order image viewer. Both PATH and NAME must be non-empty, but only PATH is passed
     * on as "imagepath".
     */
    private void checkOrderIcon() {
        String pathString = map.get("PATH");
        String nameString = map.get("NAME");

        LogUtil.e(pathString);
        if (StringUtils.isNullOrEmpty(pathString) || StringUtils.isNullOrEmpty(nameString)) {
            AppContext.showToast("数据异常");
            return;
        }
        Intent intent = new Intent(EntrusTDetailAty.this, ViewPagerActivity.class);
        intent.putExtra("imagepath", pathString);
        startActivity(intent);
    }


    /**
     * 转单
     */
    private void showReviseGoodsOrder() {

        // Reads the status from map, which UpdateFail updates after a successful failure report.
        // That way, reassigning is refused even if the screen was not reloaded.
        if (map.get("OrderStatusStr") != null &&
                "揽件失败".equals(map.get("OrderStatusStr"))) {
            AppContext.showToast("订单当前状态不能转单!");
            return;
        }

        requestReviseList();
    }


    /**
     * Starts by disabling all three buttons with their "no" icons, then enables only what the
     * status allows. "已受理" enables appointment; "已预约" enables failure and entry. A null, "揽件失败",
     * or any other status leaves all three disabled.
     */
    private void EnableControl(String str) {
        Drawable drawableSubscribe = getResources().getDrawable(R.mipmap.ic_subscribe_no);
        entrustdetailTvSubscribe.setCompoundDrawablesWithIntrinsicBounds(null, drawableSubscribe, null, null);
        entrustdetailTvSubscribe.setEnabled(false);

        Drawable drawableDefeated = getResources().getDrawable(R.mipmap.ic_defeated_no);
        entrustdetailTvDefeated.setCompoundDrawablesWithIntrinsicBounds(null, drawableDefeated, null, null);
        entrustdetailTvDefeated.setEnabled(false);

        Drawable drawableMake = getResources().getDrawable(R.mipmap.ic_make_no);
        entrustdetailTvMake.setCompoundDrawablesWithIntrinsicBounds(null, drawableMake, null, null);
        entrustdetailTvMake.setEnabled(false);

        // Needed because a switch on a null String throws NullPointerException.
        if (str == null) return;

        switch (str) {
            case "已受理"://预约
                Drawable drawableSubscribeYes = getResources().getDrawable(R.mipmap.ic_subscribe_yes);
                entrustdetailTvSubscribe.setCompoundDrawablesWithIntrinsicBounds(null, drawableSubscribeYes, null, null);
                entrustdetailTvSubscribe.setEnabled(true);

                break;

            case "已预约"://揽件失败/提交揽件
                Drawable drawableDefeatedYeS = getResources().getDrawable(R.mipmap.ic_defeated_yes);
                entrustdetailTvDefeated.setCompoundDrawablesWithIntrinsicBounds(null, drawableDefeatedYeS, null, null);
                entrustdetailTvDefeated.setEnabled(true);
                Drawable drawableMakeYes = getResources().getDrawable(R.mipmap.ic_make_yes);
                entrustdetailTvMake.setCompoundDrawablesWithIntrinsicBounds(null, drawableMakeYes, null, null);
                entrustdetailTvMake.setEnabled(true);
                break;

            // Explicit no-op: a failed pickup keeps every action disabled from the reset above.
            case "揽件失败":
                break;
        }

    }


//-----------------------------------转单-------------------------------------------------------
    /**
     * 获取转单人员
     */
    private void requestReviseList() {

        // If building the JSON fails, JsonData stays empty and the request is still posted with an
        // empty body.
        String JsonData = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // Staff candidates are looked up by the logged-in user's station id.
            jsonObj.put("StartStationID", AppContext.getInstance().getUserInfo().getStationID());
            JsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The wait dialog is hidden before any validation, so every early return still
                // clears it.
                hideWaitDialog();
                if (StringUtils.isNullOrEmpty(response)) {
                    AppContext.showToast("服务器返回异常");
                    return;
                }
                // The reply is only rejected when it neither starts with "[" nor ends with "]".
                // For example, "[1,2" passes this check, then fails in the JSONArray constructor,
                // and the catch shows the error toast.
                if (!response.startsWith("[") && !response.endsWith("]")) {
                    AppContext.showToast("服务器返回异常");
                    return;
                }

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Packagering.parse fills PackageringInfo from the array. An empty array or an
                    // empty parsed list both end in the same error toast.
                    Packagering model = new Packagering();
                    if (jsonArray.length() > 0) {
                        model.parse(jsonArray);
                        if (model.PackageringInfo.isEmpty()) {
                            AppContext.showToast("服务器返回异常");
                            return;
                        }
                        showBottomReviseGoods(model.PackageringInfo);
                    } else {
                        AppContext.showToast("服务器返回异常");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    AppContext.showToast("服务器返回异常");
                }


            }
        };
        // The dialog is shown before posting; the callback above is responsible for hiding it.
        showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetUserByLoginUser";
        HttpUtil.post(url, JsonData, callback);

    }
    /**
     * 快件转单
     */
    public void showBottomReviseGoods(List<PackageringBean> datas) {
        // Dropping the old reference and replacing it means the lambda below always dismisses the
        // newest sheet.
        if (bottomSheetDialog != null) {
            bottomSheetDialog = null;
        }

        bottomSheetDialog = DialogHelp.showBottomReviseGoodsOrderDialog(
                EntrusTDetailAty.this, datas, selected -> {
                    // A selection only triggers the reassign request when it is a PackageringBean.
                    // The sheet is dismissed in either case.
                    if (selected instanceof PackageringBean) {
                        requestUpdateConsignor((PackageringBean) selected);
                    }
                    bottomSheetDialog.dismiss();
                });
        // Guards against calling show on a sheet the helper may already have displayed.
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }

    }


    /**
     * 确认转单
     */
    private void requestUpdateConsignor(PackageringBean packageringBean) {

        String JsonData = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // The reassign body combines the order's ID and Salesman, the current user as
            // PromoterID, and the chosen staff member's UserID, UserName and LoginName, with
            // LoginName sent as ReservedField2.
            jsonObj.put("ID", map.get("ID"));
            jsonObj.put("PromoterID", AppContext.getInstance().getUserInfo().getAuditUserID());
            jsonObj.put("Salesman", map.get("Salesman"));
            jsonObj.put("ConsignorID", packageringBean.UserID);
            jsonObj.put("ConsignorName", packageringBean.UserName);
            jsonObj.put("ReservedField2", packageringBean.LoginName);
            JsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // This local map shadows the order map field. It holds the parsed reply, and null
                // means the reply could not be parsed.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null) {
                    AppContext.showToast("服务器返回异常");
                    return;
                }
                // Whatever Msg the server returns is shown; no success case updates the screen for
                // a reassignment.
                AppContext.showToast(map.get("Msg"));
            }
        };
        showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/UpdateConsignor";
        HttpUtil.post(url, JsonData, callback);


    }

    /**
     * 提交预约
     */
    private void Appointment() {

        String JsonData = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // The body identifies the order by both ID and OrderID, plus the stored UserName
            // property as LoginName.
            jsonObj.put("ID", map.get("ID"));
            jsonObj.put("OrderID", map.get("OrderID"));
            jsonObj.put("LoginName", AppContext.getInstance().getProperty("UserName"));
            JsonData = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null) {
                    AppContext.showToast("服务器返回异常");
                    return;
                }
                // Only an exact "ok" counts as success. The status label and buttons then switch
                // to "已预约" locally without re-fetching the order.
                if ("ok".equals(map.get("Msg"))) {
                    AppContext.showToast("操作成功");
                    entrustdetailTvState.setText("已预约");
                    EnableControl("已预约");
                } else {
                    AppContext.showToast(map.get("Msg"));
                }
            }
        };
        showWaitDialog();
        String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/Appointment";
        HttpUtil.post(url, JsonData, callback);

    }

    /**
     * 提交揽件失败
     */
    private void UpdateFail() {
        // Builds a picker with seven preset failure reasons plus a free-text input. Nothing is
        // sent until the user presses OK.
        SelecotrInpuPopuWindow selecotrInpuPopuWindow = new SelecotrInpuPopuWindow(EntrusTDetailAty.this);
        selecotrInpuPopuWindow.setTitle("揽件失败");
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("提货费未达成一致");
        stringList.add("派送费未达成一致");
        stringList.add("包装费未达成一致");
        stringList.add("重泡换算后费用未达成一致");
        stringList.add("禁用品");
        stringList.add("电话错误,关机,无人接听");
        stringList.add("客户订单下错");
        selecotrInpuPopuWindow.setData(stringList);
        selecotrInpuPopuWindow.setInputHint("请输入原因");
        selecotrInpuPopuWindow.setOkBtClick(new SelecotrInpuPopuWindow.SelectInputOnClickListener() {
            @Override
            public void onOkClick(String str) {

                // The body is built inside the OK callback so it carries the reason the user
                // picked or typed.
                String JsonData = "";
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("ID", map.get("ID"));
                    jsonObj.put("OrderID", map.get("OrderID"));
                    jsonObj.put("LoginName", AppContext.getInstance().getProperty("UserName"));
                    jsonObj.put("2", AppContext.getInstance().getUserId_2());
                    jsonObj.put("StationID", AppContext.getInstance().getProperty("StationID"));
                    // RejectReason is exactly the string the popup passed to onOkClick.
                    jsonObj.put("RejectReason", str);
                    JsonData = jsonObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                StringCallback callback = new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        hideWaitDialog();
                        // The parsed reply is again a local map shadowing the order field, hence
                        // the qualified access to the field below.
                        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                        if (map == null) {
                            AppContext.showToast("服务器返回异常");
                            return;
                        }
                        if ("ok".equals(map.get("Msg"))) {
                            AppContext.showToast("操作成功");
                            entrustdetailTvState.setText("揽件失败");
                            // Writing the new status back into the shared order map makes
                            // showReviseGoodsOrder refuse any later reassignment on this screen.
                            EntrusTDetailAty.this.map.put("OrderStatusStr", "揽件失败");
                            // Passing "揽件失败" leaves all three action buttons disabled after the
                            // reset in EnableControl.
                            EnableControl("揽件失败");
                        } else {
                            AppContext.showToast(map.get("Msg"));
                        }

                    }
                };
                showWaitDialog();
                String url = ServerUrlUtil.getRandServer() + "/App_Waybill_server/UpdateFail";
                HttpUtil.post(url, JsonData, callback);
            }
        });
        // Shows the picker; the failure request is only posted from its OK button.
        selecotrInpuPopuWindow.showPopupWindow();

    }


}
