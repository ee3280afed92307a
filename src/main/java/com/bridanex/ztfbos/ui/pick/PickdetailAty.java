/*
 * Shows one pickup order handed over by the list screen and lets the courier send back a pickup
 * code for it. initView reads the order map from the "map" extra, fills the text views and uses
 * GotCode to decide between showing the stored code and showing the submit button. Both that
 * button and the toolbar text open one reused dialog where the code is typed; confirming posts the
 * order ID and code to the Guoguogottaskbycourier endpoint, and an "ok" reply closes the dialog
 * and hides the button. The phone number can be dialled after a confirmation, as on the list
 * screen.
 */
package com.bridanex.ztfbos.ui.pick;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PickdetailAty extends BaseActivity {

    private TextView tv_OrderID;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_state;
    private TextView tv_cargoname;
    private TextView tv_cargonum;
    private TextView tv_cargovor;
    private TextView tv_cargowei;
    private Button pickdetail_btn;
    /**
     * Order row taken from the intent in initView; Guoguogottask later reads its "ID" entry for
     * the request body.
     */
    private Map<String, String> map;
    private TextView tv_code;
    private LinearLayout liner;
    /**
     * Created once in initView and reused by every MyDialog call, which resets its content each
     * time.
     */
    private Dialog dialog;
    private TextView tv_time;

    @Override
    public void initView() {
        setContentView(R.layout.aty_pickdetail);
        setTitle("订单详情");
        // init must run right after setContentView, because every view field used below is
        // assigned there.
        init();
        TextView toolbartext = (TextView) findViewById(R.id.toolbar_text);
        map = (Map<String, String>) getIntent().getSerializableExtra("map");
        // GotCode empty or the literal text "null" means no code has been recorded yet, so the
        // submit button is shown and the code row hidden.
        boolean equals = map.get("GotCode").equals("");
        if (equals | map.get("GotCode").equals("null")) {
            pickdetail_btn.setVisibility(View.VISIBLE);
            liner.setVisibility(View.GONE);
        } else {
            liner.setVisibility(View.VISIBLE);
            tv_code.setText(map.get("GotCode"));
            pickdetail_btn.setVisibility(View.GONE);
        }
        tv_OrderID.setText(map.get("OrderID"));
        // Parts are joined with no separators, and Java string concatenation turns any missing key
        // into the text "null".
        tv_address.setText(map.get("ConsigneeProvince") + map.get("ConsignerCity") + map.get("ConsignerCountry") + map.get("ConsigneeStreet") + map.get("ReceiveAddress"));
        tv_name.setText(map.get("ConsignerName"));
        String phone = "";
        // Same choice as the list screen: mobile number first, fixed-line ConsignerPhone only when
        // the mobile one is null or empty.
        if (map.get("ConsignerMovTel") != null && !map.get("ConsignerMovTel").equals("")) {
            phone = map.get("ConsignerMovTel");
        } else {
            phone = map.get("ConsignerPhone");
        }
        tv_phone.setText(phone);
        final String finalPhone = phone;
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelp.getConfirmDialog(PickdetailAty.this, "是否拨打" + finalPhone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                        if (ActivityCompat.checkSelfPermission(PickdetailAty.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            AppContext.showToastShort("没有拨打电话的权限！");
                            return;
                        }
                        startActivity(intent);
                    }
                }).show();
            }
        });
        String s = map.get("OrderStatus");
        // Same status mapping as the list screen; values outside 0 to 6 leave the state text
        // empty.
        int state = Integer.parseInt(s);
        String statename = "";
        switch (state) {
            case 0:
                statename = "作废";
                break;
            case 1:
                statename = "等待受理";
                break;
            case 2:
                statename = "已预约";
                break;
            case 3:
                statename = "不受理";
                break;
            case 4:
                statename = "已制单";
                break;
            case 5:
                statename = "揽件失败";
                break;
            case 6:
                statename = "已受理";
                break;
            default:
                break;
        }
        tv_state.setText(statename);
        tv_cargoname.setText(map.get("GoodsName"));
        tv_cargonum.setText(map.get("GoodsNum"));
        tv_cargovor.setText(map.get("GoodsBulk"));
        tv_cargowei.setText(map.get("GoodsWeight"));
        // Routes the button to this activity's onClick(View), which opens the code dialog.
        pickdetail_btn.setOnClickListener(this);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ytime = map.get("XDDate");
        // Drops the first six and last two characters, so a value shaped like "/Date(1000)/"
        // yields "1000", read as milliseconds since the epoch.
        String substring = ytime.substring(6, ytime.length() - 2);
        long time = Long.parseLong(substring);
        // SimpleDateFormat formats the millisecond value in the device's default time zone.
        String dateString = formatter.format(time);
        tv_time.setText(dateString);
        dialog = new Dialog(this, R.style.FullHeightDialog);


        toolbartext.setVisibility(View.VISIBLE);
        // The toolbar text opens the same dialog, so a code can be entered even when the submit
        // button is hidden.
        toolbartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            case R.id.pickdetail_btn:
                MyDialog(PickdetailAty.this);
                break;
        }
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    private void init() {
        tv_OrderID = (TextView) findViewById(R.id.pickdetail_tv_OrderID);
        tv_address = (TextView) findViewById(R.id.pickdetail_tv_address);
        tv_name = (TextView) findViewById(R.id.pickdetail_tv_name);
        tv_phone = (TextView) findViewById(R.id.pickdetail_tv_phone);
        tv_state = (TextView) findViewById(R.id.pickdetail_tv_state);
        tv_cargoname = (TextView) findViewById(R.id.pickdetail_tv_cargoname);
        tv_cargonum = (TextView) findViewById(R.id.pickdetail_tv_cargonum);
        tv_cargovor = (TextView) findViewById(R.id.pickdetail_tv_cargovor);
        tv_cargowei = (TextView) findViewById(R.id.pickdetail_tv_cargowei);
        pickdetail_btn = (Button) findViewById(R.id.pickdetail_btn);
        tv_code = (TextView) findViewById(R.id.pickdetail_tv_code);
        liner = (LinearLayout) findViewById(R.id.pickdetail_liner);
        tv_time = (TextView) findViewById(R.id.pickdetail_tv_time);
    }

    /**
     * 对话框
     */
    private void MyDialog(Context mContent) {
        // Setting the content view again re-inflates the layout, so each opening starts with an
        // empty input and fresh listeners.
        dialog.setContentView(R.layout.dialog_pickdetail);
        TextView conf = dialog.findViewById(R.id.dialog_condit_conf);
        TextView miss = dialog.findViewById(R.id.dialog_condit_miss);
        final EditText code = dialog.findViewById(R.id.dialog_ed);
        conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For empty input the wait dialog is hidden again at once and a prompt is toasted;
                // otherwise Guoguogottask posts the code and its callback hides the wait dialog.
                showWaitDialog();
                if (code.getText().toString().equals("")) {
                    hideWaitDialog();
                    AppContext.showToast("请输入取件码");
                } else {
                    Guoguogottask(code.getText().toString());
                }

            }
        });
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Both sizes are first set to wrap content; the width is then overridden below.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);

        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width becomes 80% of the screen width, for example 1080 pixels gives 864.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    /**
     * Posts the order's ID together with the entered code; only an exact "ok" reply counts as
     * success.
     */
    private void Guoguogottask(String code) {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ID", map.get("ID"));
            mJson.put("GotCode", code);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // On success only the button is hidden; the code row and tv_code keep the state
                // set in initView.
                if (response.equals("ok")) {
                    AppContext.showToast("取件码回传成功");
                    dialog.dismiss();
                    pickdetail_btn.setVisibility(View.GONE);
                } else
                    AppContext.showToast(response.toString());
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/Guoguogottaskbycourier", content, callback);
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns date1 minus date2 in milliseconds, not days;
     * two dates one day apart give 86400000. A null, empty or unparseable argument returns 0.
     */
    public static long getDays(String date1, String date2) {
        if (date1 == null || date1.equals(""))
            return 0;
        if (date2 == null || date2.equals(""))
            return 0;
        // 转换为标准时间
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date mydate = null;
        try {
            date = myFormatter.parse(date1);
            mydate = myFormatter.parse(date2);
        } catch (Exception e) {
            return 0;
        }
        long day = (date.getTime() - mydate.getTime());
        return day;
    }
}
