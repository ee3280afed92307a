/*
 * Shows one pending pickup order passed from the list screen and lets the courier send its pickup
 * code back to the server. initView reads the "map" extra and fills the text fields. It then shows
 * either the existing GotCode or an upload button, and formats the order time from XDDate. The
 * upload button and the toolbar's right text open the same reusable dialog, whose confirm button
 * calls Guoguogottask with the entered code. A reply of exactly "ok" closes the dialog and hides
 * the upload button; any other reply is shown as a toast.
 */
package com.bridanex.ztfbos.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 果果项目 - 待取件订单详情.
 */
public class PickdetailAty extends BaseActivity {

    /**
     * Views bound once by init(); initView must call init() before touching any of them.
     */
    private TextView tv_OrderID, tv_address, tv_name, tv_phone,
            tv_state, tv_cargoname, tv_cargonum, tv_cargovor, tv_cargowei, tv_code, tv_time;
    private Button pickdetail_btn;
    /**
     * Order row received from the list screen. It also supplies the ID sent when the pickup code
     * is uploaded.
     */
    private Map<String, String> map;
    private LinearLayout liner;
    /**
     * Created once in initView and reused by every MyDialog call.
     */
    private Dialog dialog;

    @Override
    public void initView() {
        setContentView(R.layout.aty_pickdetail);
        setTitle("订单详情");
        init();
        TextView tv_id = findViewById(R.id.right_text);
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        // With no code yet (empty or the text "null"), the upload button is shown and the code row
        // hidden. Otherwise the code is shown and the button hidden.
        if ("".equals(map.get("GotCode")) | "null".equals(map.get("GotCode"))) {
            pickdetail_btn.setVisibility(View.VISIBLE);
            liner.setVisibility(View.GONE);
        } else {
            liner.setVisibility(View.VISIBLE);
            tv_code.setText(map.get("GotCode"));
            pickdetail_btn.setVisibility(View.GONE);
        }
        tv_OrderID.setText(map.get("OrderID"));
        // Joins the address parts with no separator; a missing key adds the text "null" through
        // string concatenation.
        tv_address.setText(map.get("ConsigneeProvince") + map.get("ConsignerCity") +
                map.get("ConsignerCountry") + map.get("ConsigneeStreet")
                + map.get("ReceiveAddress"));
        String phone = "";
        tv_name.setText(map.get("ConsignerName"));
        // Uses the mobile number unless it is empty or null, then falls back to ConsignerPhone.
        phone = !"".equals(map.get("ConsignerMovTel")) && map.get("ConsignerMovTel") != null ? map.get("ConsignerMovTel") : map.get("ConsignerPhone");
        tv_phone.setText(phone);

        String finalPhone = phone;
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelp.getConfirmDialog(PickdetailAty.this, "是否拨打" + finalPhone, view -> {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                    if (ActivityCompat.checkSelfPermission(PickdetailAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        AppContext.showToastShort("没有拨打电话的权限！");
                        return;
                    }
                    startActivity(intent);
                }).show();
            }
        });
        String state = "";
        // Same status mapping as the list screen. OrderStatus must be an integer string, and codes
        // outside 0 to 6 leave the label empty.
        switch (Integer.parseInt(map.get("OrderStatus"))) {
            case 0:
                state = "作废";
                break;
            case 1:
                state = "等待受理";
                break;
            case 2:
                state = "已预约";
                break;
            case 3:
                state = "不受理";
                break;
            case 4:
                state = "已制单";
                break;
            case 5:
                state = "揽件失败";
                break;
            case 6:
                state = "已受理";
                break;
        }
        tv_state.setText(state);
        tv_cargoname.setText(map.get("GoodsName"));
        tv_cargonum.setText(map.get("GoodsNum"));
        tv_cargovor.setText(map.get("GoodsBulk"));
        tv_cargowei.setText(map.get("GoodsWeight"));
        // The activity itself handles this click; see onClick.
        pickdetail_btn.setOnClickListener(this);
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dat = map.get("XDDate");
        // Drops the first six and the last two characters of XDDate and reads the rest as epoch
        // milliseconds, so the middle must be numeric. For a 21-character value, characters 6
        // through 18 are parsed.
        String date = sfd.format(new Date(Long.parseLong(dat.substring(6, dat.length() - 2))));
        tv_time.setText(date);
        /*取件码弹框*/
        dialog = new Dialog(this, R.style.FullHeightDialog);
        // The toolbar's right text becomes a second way to open the same dialog, even when a code
        // is already shown.
        tv_id.setVisibility(View.VISIBLE);
        tv_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog(PickdetailAty.this);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickdetail_btn://取件码回传按钮
                MyDialog(this);
                break;
            default:
                break;
        }
    }

    private void init() {
        tv_OrderID = findViewById(R.id.pickdetail_tv_OrderID);
        tv_address = findViewById(R.id.pickdetail_tv_address);
        tv_name = findViewById(R.id.pickdetail_tv_name);
        tv_phone = findViewById(R.id.pickdetail_tv_phone);
        tv_state = findViewById(R.id.pickdetail_tv_state);
        tv_cargoname = findViewById(R.id.pickdetail_tv_cargoname);
        tv_cargonum = findViewById(R.id.pickdetail_tv_cargonum);
        tv_cargovor = findViewById(R.id.pickdetail_tv_cargovor);
        tv_cargowei = findViewById(R.id.pickdetail_tv_cargowei);
        pickdetail_btn = findViewById(R.id.pickdetail_btn);
        tv_code = findViewById(R.id.pickdetail_tv_code);
        liner = findViewById(R.id.pickdetail_liner);
        tv_time = findViewById(R.id.pickdetail_tv_time);
    }

    /**
     * Sets the content view again on each call, so the EditText and buttons are new instances and
     * their listeners are bound anew each time.
     */
    private void MyDialog(Context context) {
        //设置弹框布局
        dialog.setContentView(R.layout.dialog_pickdetail);
        //确认取消按钮
        TextView btn_confirm = dialog.findViewById(R.id.dialog_condit_conf);
        TextView btn_cancel = dialog.findViewById(R.id.dialog_condit_miss);
        EditText ed = dialog.findViewById(R.id.dialog_ed);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDialog();
                // An empty entry hides the wait dialog at once and asks for a code; nothing is
                // sent.
                if ("".equals(ed.getText().toString())) {
                    hideWaitDialog();
                    AppContext.showToast("请输入取件码");
                } else {
                    Guoguogottask(ed.getText().toString());
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //自动获取window控制弹框宽高
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
        //根据屏幕分辨率自行配置
        l.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(l);
        dialog.show();
    }

    /**
     * Posts the order ID and the entered code as JSON. If building the JSON fails, an empty body
     * is sent.
     */
    private void Guoguogottask(String code) {
        String con = "";
        try {
            JSONObject object = new JSONObject();
            object.put("ID", map.get("ID"));
            object.put("GotCode", code);
            con = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Only the exact text "ok" counts as success. On success, only the button is
                // hidden; the code row is not updated.
                if ("ok".equals(response)) {
                    AppContext.showToast("取件码回传成功");
                    //销毁弹框
                    dialog.dismiss();
                    pickdetail_btn.setVisibility(View.GONE);
                } else {
                    // Any other reply, including an empty one, is shown to the user as-is.
                    AppContext.showToast(response.toString());
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/Guoguogottaskbycourier", con, callback);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    /**
     * 获取两时间之差（毫秒），任一时间为空时返回0
     *
     * @param date1 开始时间
     * @param date2 结束时间
     * @return 时间差（毫秒）
     */
    public static long getDays(String date1, String date2) {
        // Returns date1 minus date2 in milliseconds and reads only the leading yyyy-MM-dd part of
        // each string. For example, days two apart in the default time zone, with no
        // daylight-saving shift, give 172,800,000; a start before the end gives a negative value.
        if (date1 == null || "".equals(date1))
            return 0;
        if (date2 == null || "".equals(date2))
            return 0;

        //时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null, endDate = null;
        try {
            startDate = sdf.parse(date1);
            endDate = sdf.parse(date2);
        } catch (Exception e) {
        }

        long time = startDate.getTime() - endDate.getTime();
        return time;
    }
}
