/*
 * Shows one entrust order that arrives as a serialized map in the Intent extra "map". It fills the
 * text views from that map and enables the action buttons according to the order status text. The
 * buttons lead to a confirm-and-call dialog, a map screen for the pickup address, an appointment
 * or pickup-failure request to the server, or the order-creation screen. After a successful
 * request, SelectWaybillList fetches the order again by OrderID and re-renders the same views and
 * button states. The map field is the shared state read by every handler and request body.
 */
package com.bridanex.ztfbos.ui.entrust;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.entering.EnteringAty;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托单详情
 */
public class EntrusTDetailAty extends BaseActivity {

    @BindView(R.id.entrustdetail_tv_num)
    TextView entrustdetailTvNum;
    @BindView(R.id.entrustdetail_tv_state)
    TextView entrustdetailTvState;
    @BindView(R.id.entrustdetail_jaddress_namephone)
    TextView entrustdetailJaddressNamephone;
    @BindView(R.id.entrustdetail_img_phone)
    ImageView entrustdetailImgPhone;
    @BindView(R.id.entrustdetail_tv_jaddress)
    TextView entrustdetailTvJaddress;
    @BindView(R.id.entrustdetail_img_jaddress)
    ImageView entrustdetailImgJaddress;
    @BindView(R.id.entrustdetail_saddress_namephone)
    TextView entrustdetailSaddressNamephone;
    @BindView(R.id.entrustdetail_tv_saddress)
    TextView entrustdetailTvSaddress;
    @BindView(R.id.entrustdetail_tv_goodsname)
    TextView entrustdetailTvGoodsname;
    @BindView(R.id.entrustdetail_tv_goodsmuch)
    TextView entrustdetailTvGoodsmuch;
    @BindView(R.id.entrustdetail_tv_wei)
    TextView entrustdetailTvWei;
    @BindView(R.id.entrustdetail_tv_vo)
    TextView entrustdetailTvVo;
    @BindView(R.id.entrustdetail_jie_stype)
    TextView entrustdetailJieStype;
    @BindView(R.id.entrustdetail_shou_stype)
    TextView entrustdetailShouStype;
    @BindView(R.id.entrustdetail_pay_stype)
    TextView entrustdetailPayStype;
    @BindView(R.id.entrustdetail_pay_sign)
    TextView entrustdetailPaySign;
    @BindView(R.id.entrustdetail_pay_remark)
    TextView entrustdetailPayRemark;
    @BindView(R.id.entrustdetail_tv_subscribe)
    TextView entrustdetailTvSubscribe;
    @BindView(R.id.entrustdetail_tv_defeated)
    TextView entrustdetailTvDefeated;
    @BindView(R.id.entrustdetail_tv_make)
    TextView entrustdetailTvMake;

    /**
     * Order fields keyed by server names such as ID, OrderID, ConsignerPhone and OrderStatusStr;
     * set once in initView and never reassigned, since the refresh writes only the views and rows.
     */
    private Map<String, String> map; //委托单信息
    private Dialog dialog;
    /**
     * Receives the list parsed from a refresh response's "rows" entry; only its first element is
     * ever read.
     */
    private ArrayList<Map<String, String>> rows = new ArrayList<>();

    @Override
    public void initView() {
        // setContentView must come before ButterKnife.bind, because the binding looks the ids up
        // in the window's decor view and the bound fields stay null until bind returns.
        setContentView(R.layout.aty_entrustdetail);
        setTitle("委托单详情");
        ButterKnife.bind(this);

        // The caller must put a serializable Map under the key "map"; the cast to Map<String,
        // String> is unchecked.
        map = (Map<String, String>) getIntent().getSerializableExtra("map");

        entrustdetailTvNum.setText(map.get("OrderID"));
        entrustdetailTvState.setText(map.get("OrderStatusStr"));
        // Name and phone are joined by one space; string concatenation renders a missing entry as
        // the text "null".
        entrustdetailJaddressNamephone.setText(map.get("ConsignerName") + " " + map.get("ConsignerPhone"));
        entrustdetailTvJaddress.setText(map.get("ReceiveAddress"));
        entrustdetailSaddressNamephone.setText(map.get("ConsigneeName") + " " + map.get("ConsigneePhone"));
        entrustdetailTvSaddress.setText(map.get("ConsigneeAddress"));
        entrustdetailTvGoodsname.setText(map.get("GoodsName"));
        // Units are appended as literal suffixes: GoodsNum 3 shows as "3件", GoodsWeight 2.5 as
        // "2.5kg", GoodsBulk 0.1 as "0.1m³".
        entrustdetailTvGoodsmuch.setText(map.get("GoodsNum") + "件");
        entrustdetailTvWei.setText(map.get("GoodsWeight") + "kg");
        entrustdetailTvVo.setText(map.get("GoodsBulk") + "m³");
        entrustdetailJieStype.setText(map.get("ReceiveGoodsTypeStr"));
        entrustdetailShouStype.setText(map.get("SendGoodsTypeStr"));
        entrustdetailPayStype.setText(map.get("PayTypeStr"));
        entrustdetailPaySign.setText(map.get("SignBillReturnStr"));
        entrustdetailPayRemark.setText(map.get("NoteCase"));

        //控制状态
        EnableControl(map.get("OrderStatusStr"));

        dialog = new Dialog(this, R.style.FullHeightDialog);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    /**
     * ButterKnife routes clicks from these five ids here, and view.getId() picks the action; the
     * subscribe, defeated and make views only deliver clicks while EnableControl has left them
     * enabled.
     */
    @OnClick({R.id.entrustdetail_img_phone, R.id.entrustdetail_img_jaddress, R.id.entrustdetail_tv_subscribe, R.id.entrustdetail_tv_defeated, R.id.entrustdetail_tv_make})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.entrustdetail_img_phone:
                //拨打电话
                DialogHelp.getConfirmDialog(this, "是否要拨打电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dials only if ConsignerPhone exists and is neither the literal text
                        // "null" nor empty; otherwise confirming the dialog does nothing.
                        if (map.get("ConsignerPhone") != null && !map.get("ConsignerPhone").equals("null") && !map.get("ConsignerPhone").equals(""))
                        {
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + map.get("ConsignerPhone")));
                            // ACTION_CALL needs the CALL_PHONE runtime permission; this branch
                            // only checks it and shows a toast when it is missing, without
                            // requesting it.
                            if (ActivityCompat.checkSelfPermission(EntrusTDetailAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                AppContext.showToast("请在设置中授予应用相关权限");
                            } else {
                                startActivity(intentPhone);
                            }
                        }
                    }
                }).show();
                break;
            case R.id.entrustdetail_img_jaddress:
                //在地图上查看取件地址
                Intent it = new Intent(this, MapAty.class);
                // MapAty receives the pickup address string under the key "Address".
                it.putExtra("Address", map.get("ReceiveAddress"));
                startActivity(it);
                break;
            case R.id.entrustdetail_tv_subscribe:
                //预约
                DialogHelp.getConfirmDialog(this, "是否预约？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reached only after the user confirms the dialog; the request itself runs
                        // in Appointment.
                        Appointment();
                    }
                }).show();
                break;
            case R.id.entrustdetail_tv_defeated:
                //揽件失败
                DialogHelp.getConfirmDialog(this, "是否进行揽件失败操作？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateFail();
                    }
                }).show();
                break;
            case R.id.entrustdetail_tv_make:
                //建单
                Intent itmake = new Intent(this, EnteringAty.class);
                // The map came from getSerializableExtra, so the cast to Serializable holds;
                // "where" is passed as the string "1".
                itmake.putExtra("map", (Serializable) map);
                itmake.putExtra("where", "1");
                AppManager.getAppManager().finishActivity();
                startActivity(itmake);
                break;
        }
    }

    /**
     * 控制状态
     * @param state
     */
    private void EnableControl(String state)
    {
        // Each call first resets all three buttons to their "_no" icons and disables them, so a
        // status change after a refresh never leaves an earlier button enabled; the switch then
        // turns on only what the status allows.
        Drawable drawableTop_sub = getResources().getDrawable(R.drawable.ic_subscribe_no);
        entrustdetailTvSubscribe.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_sub, null, null);
        entrustdetailTvSubscribe.setEnabled(false);

        Drawable drawableTop_defeat = getResources().getDrawable(R.drawable.ic_defeated_no);
        entrustdetailTvDefeated.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_defeat, null, null);
        entrustdetailTvDefeated.setEnabled(false);

        Drawable drawableTop_make = getResources().getDrawable(R.drawable.ic_make_no);
        entrustdetailTvMake.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_make, null, null);
        entrustdetailTvMake.setEnabled(false);

        // "已受理" enables subscribe only; "已预约" enables defeated and make; "揽件失败" and any other text
        // leave all three disabled. For example, a refresh returning "已预约" after an appointment
        // turns subscribe off and the other two on.
        switch (state)
        {
            case "已受理":
                Drawable drawableTop_sub1 = getResources().getDrawable(R.drawable.ic_subscribe_yes);
                entrustdetailTvSubscribe.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_sub1, null, null);
                entrustdetailTvSubscribe.setEnabled(true);
                break;
            case "揽件失败":

                break;
            case "已预约":
                Drawable drawableTop_defeat1 = getResources().getDrawable(R.drawable.ic_defeated_yes);
                entrustdetailTvDefeated.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_defeat1, null, null);
                entrustdetailTvDefeated.setEnabled(true);

                Drawable drawableTop_make1 = getResources().getDrawable(R.drawable.ic_make_yes);
                entrustdetailTvMake.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop_make1, null, null);
                entrustdetailTvMake.setEnabled(true);
                break;
        }
    }

    /**
     * 预约
     */
    private void Appointment()
    {
        // If building the JSON throws, content stays empty and the post is still sent with that
        // empty body.
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("ID", map.get("ID"));
            strJson.put("OrderID", map.get("OrderID"));
            // LoginName is read from the app property "UserName".
            strJson.put("LoginName", AppContext.getInstance().getProperty("UserName"));
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The wait dialog shown before the post is hidden first, on every response path.
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null) {
                    AppContext.showToast("服务器返回异常");
                } else {
                    // Only the exact Msg "ok" counts as success; any other Msg text is shown to
                    // the user as it stands.
                    if (map.get("Msg").equals("ok")) {
                        AppContext.showToast("操作成功");
                        // On success the order is reloaded, so the status and buttons show the
                        // server's new state.
                        SelectWaybillList();
                    } else {
                        AppContext.showToast(map.get("Msg"));
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/Appointment", content, callback);
    }

    /**
     * 揽件失败
     */
    private void UpdateFail()
    {
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("ID", map.get("ID"));
            strJson.put("OrderID", map.get("OrderID"));
            strJson.put("LoginName", AppContext.getInstance().getProperty("UserName"));
            // Unlike Appointment, this body also carries StationID from the app properties and an
            // empty RejectReason.
            strJson.put("StationID",AppContext.getInstance().getProperty("StationID"));
            strJson.put("RejectReason", "");
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null) {
                    AppContext.showToast("服务器返回异常");
                } else {
                    if (map.get("Msg").equals("ok")) {
                        AppContext.showToast("操作成功");
                        // Same success path as Appointment: a toast, then a reload of the order.
                        SelectWaybillList();
                    } else {
                        AppContext.showToast(map.get("Msg"));
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/UpdateFail", content, callback);
    }

    /**
     * 刷新界面
     */
    private void SelectWaybillList()
    {
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            // Asks for page 1 with pagecount "1", filtered by OrderID, so this order is read from
            // the first row.
            strJson.put("page", 1);
            strJson.put("pagecount","1");
            strJson.put("OrderID",map.get("OrderID"));
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // This local map shadows the field, so the field keeps the Intent values, and
                // later clicks still use the original ID, OrderID and phone.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // A null or empty response map leaves the screen as it was.
                if (map != null && map.size() != 0) {

                    rows = JSONUtils.parseKeyAndValueToMapList(map.get("rows"));
                    Map<String, String> map1 = rows.get(0);

                    // Same field-to-view mapping as initView; a change to one must be mirrored in
                    // the other.
                    entrustdetailTvNum.setText(map1.get("OrderID"));
                    entrustdetailTvState.setText(map1.get("OrderStatusStr"));
                    entrustdetailJaddressNamephone.setText(map1.get("ConsignerName") + " " + map1.get("ConsignerPhone"));
                    entrustdetailTvJaddress.setText(map1.get("ReceiveAddress"));
                    entrustdetailSaddressNamephone.setText(map1.get("ConsigneeName") + " " + map1.get("ConsigneePhone"));
                    entrustdetailTvSaddress.setText(map1.get("ConsigneeAddress"));
                    entrustdetailTvGoodsname.setText(map1.get("GoodsName"));
                    entrustdetailTvGoodsmuch.setText(map1.get("GoodsNum") + "件");
                    entrustdetailTvWei.setText(map1.get("GoodsWeight") + "kg");
                    entrustdetailTvVo.setText(map1.get("GoodsBulk") + "m³");
                    entrustdetailJieStype.setText(map1.get("ReceiveGoodsTypeStr"));
                    entrustdetailShouStype.setText(map1.get("SendGoodsTypeStr"));
                    entrustdetailPayStype.setText(map1.get("PayTypeStr"));
                    entrustdetailPaySign.setText(map1.get("SignBillReturnStr"));
                    entrustdetailPayRemark.setText(map1.get("NoteCase"));

                    //控制状态
                    EnableControl(map1.get("OrderStatusStr"));
                }
            }
        };
        // Called from a callback that has just hidden the wait dialog, so this shows it again for
        // the refresh request.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectWaybillList", content, callback);
    }
}
