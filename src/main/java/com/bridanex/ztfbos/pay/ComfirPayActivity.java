/*
 * Shows a payment confirmation screen for one order, lets the user pick a payment type from a
 * server-provided list, and starts the chosen payment. initView reads the order id, operation
 * type, amount and skip flag from the launching Intent and requests the type list. onSuccess
 * receives that list, binds the preset rows and decides whether the amount can be edited. On
 * confirm, mPayType routes to a terminal flow, a web-link flow, a delayed system deduction or a
 * balance flow that polls the server. Every path that pays first obtains an order number and
 * stores it in PayLogic's shared last-order fields; outcomes arrive through the PayObserver
 * callbacks.
 */
package com.bridanex.ztfbos.pay;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.PayUtil;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.control.PayObserver;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.MoneyUtils;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.XRadioGroup;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

public class ComfirPayActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        PayLogic.OnGetPayType, PayObserver {

    /**
     * When false, the success and failure screens are not opened. initView sets it from the Intent
     * extra "skip", which defaults to true. A success still finishes this activity either way.
     */
    boolean skipResult = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selected payment type across activity recreation. The Intent-driven fields are
        // filled again by initView, so only the user's choice needs saving.
        outState.putInt("mPayType", mPayType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the choice saved above. It runs after onCreate, so it overrides any preset that
        // onBindViewHolder applied before it.
        mPayType = savedInstanceState.getInt("mPayType");
    }

    XRadioGroup radioGroup;
    /**
     * Payment type code picked by the user or preset from the server list. 0 means nothing is
     * chosen, and the confirm handler rejects it with a toast.
     */
    int mPayType = 0;
    EditText mComfirMoney;
    Button money_cancle;
    Button money_ok;

    TextView more_pay_select;
    TextView more_pay_shou_qi;
    LinearLayout more_pay_recycler;

    private PermissionsChecker mPermissionsChecker;

    /**
     * Together with payTypeMustPayAll, decides amount editing in canEditMoney: the field is
     * editable only when both are true. onSuccess sets it from the operation type.
     */
    boolean typeMustPayAll = true;
    /**
     * True for every selected type code except 1; setpayTypeMustPayAll sets it.
     */
    boolean payTypeMustPayAll = false;
    InfoPopupWindow infoPopupWindow;
    String id;
    String operType;
    /**
     * Amount passed in by the caller. canEditMoney restores money to this value whenever editing
     * is off.
     */
    String orginMoney;
    /**
     * Amount sent with every order request. The watcher sets it to null when the edited text
     * cannot be parsed.
     */
    String money;
    /**
     * Shows amounts with grouping and two decimals, so 1234.5 appears as 1,234.50. The watcher
     * parses the same pattern back.
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");

    /**
     * Requests an order number and stores it as the last order, then asks PayLogic for a payment
     * link and opens it in a web page that reports to RongHeResultActivity. The activity registers
     * as an observer only after the link arrives, so the final outcome reaches notifyPaySuccess or
     * notifyPayFalied. If the link request fails, "2" is sent as the order's status through
     * upDatePayInfo.
     */
    private void rongHePay() {
        showWaitDialog();
        PayLogic.getInstance().getOderNumber("" + mPayType, operType, money, id, new PayLogic.OnGetOderNumber() {
            @Override
            public void onGetOderNumberSuccess(String payType, ComPayOrder orderOne) {
                setLastDate(operType, payType, orderOne.getOrdernumber());
                PayLogic.getInstance().notifyGetOderNumber(orderOne.getOrdernumber());
                PayLogic.getInstance().rongHePay(orderOne.getOrdernumber(), operType, payType, money, "", new PayLogic.OnRongHeAPI() {
                    @Override
                    public void onSuccess(Map<String, String> resutlt) {
                        hideWaitDialog();
                        PayLogic.getInstance().addObserver(ComfirPayActivity.this);
                        // The two direct wallet types read the link from pay_info; every other
                        // type on this path reads pay_url.
                        if (mPayType == PayLogic.PAY_TYPE_WEI_XIN_PAY) {
                            String url = (resutlt.get("pay_info"));
                            IntentUtils.goWeb(url, id, operType, ComfirPayActivity.this,RongHeResultActivity.class);
                        } else if (mPayType == PayLogic.PAY_TYPE_ALI_PAY) {
                            String url = (resutlt.get("pay_info"));
                            IntentUtils.goWeb(url, id, operType, ComfirPayActivity.this,RongHeResultActivity.class);
                        } else {
                            String url = (resutlt.get("pay_url"));
                            IntentUtils.goWeb(url, id, operType, ComfirPayActivity.this,RongHeResultActivity.class);
                        }
                    }

                    @Override
                    public void onFalied(String erro) {
                        hideWaitDialog();
                        AppContext.showToast(erro);
                        PayLogic.getInstance().upDatePayInfo(orderOne.getOrdernumber(), "", operType, payType, "2");
                    }
                });
            }

            @Override
            public void onGetOderNumberFalied(String erro) {
                AppContext.showToast(erro);
                hideWaitDialog();
            }
        });
    }

    /**
     * Requests an order number and, once it is stored as the last order, starts polling its status
     * through getRongHeResultStatus. The wait dialog stays up across all polls and is hidden
     * there. The caller must reset mStatusTimers first, as the confirm handler does.
     */
    private void yuEPay() {
        showWaitDialog();
        PayLogic.getInstance().getOderNumber("" + mPayType, operType, money, id, new PayLogic.OnGetOderNumber() {
            @Override
            public void onGetOderNumberSuccess(String payType, ComPayOrder orderOne) {
                setLastDate(operType, payType, orderOne.getOrdernumber());
                PayLogic.getInstance().notifyGetOderNumber(orderOne.getOrdernumber());
                getRongHeResultStatus();
            }

            @Override
            public void onGetOderNumberFalied(String erro) {
                AppContext.showToast(erro);
                hideWaitDialog();
            }
        });
    }

    /**
     * Fills PayLogic's shared last-order fields. getRongHeResultStatus reads all four of them
     * back, so this must run before any polling.
     */
    private void setLastDate(String operType, String payType, String orderOne) {
        PayLogic.getInstance().setLastOderNumber(orderOne);
        PayLogic.getInstance().setLastOperType(operType);
        PayLogic.getInstance().setLastPayType(payType);
        PayLogic.getInstance().setLastConsinId(id);
    }

    private void newLanPay() {
        showWaitDialog();
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        // If the location permission in PERMISSIONS is missing, the flow stops here and opens the
        // permission screen. After granting it, the user has to press confirm again.
        boolean lack = mPermissionsChecker.lacksPermissions(PERMISSIONS);
        if (lack) {
            hideWaitDialog();
            AppContext.showToastShort("缺少蓝牙相关权限，请更改设置！");
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
            return;
        }
        PayLogic.getInstance().getOderNumber("" + mPayType, operType, money, id, new PayLogic.OnGetOderNumber() {
            @Override
            public void onGetOderNumberSuccess(String payType, ComPayOrder orderOne) {
                hideWaitDialog();
                setLastDate(operType, payType, orderOne.getOrdernumber());
                PayLogic.getInstance().notifyGetOderNumber(orderOne.getOrdernumber());
                // Hands the order to the terminal. Its JSON result is parsed back into a
                // ComPayOrder, and the respcode is reported through upDatePayInfo before the
                // branching below.
                PayLogic.getInstance().newlandPay(ComfirPayActivity.this, orderOne, new PayCallBack() {
                    @Override
                    public void getResult(String data) {
                        super.getResult(data);
                        ComPayOrder orderResultSync = JSONObject.parseObject(data, ComPayOrder.class);
                        PayLogic.getInstance().upDatePayInfo(orderResultSync.getOrdernumber(), "", operType, payType, orderResultSync.getRespcode());
                        if ("2".equals(orderResultSync.getRespcode())) {//支付成功
                            skipResultSuccess(orderOne);
                        } else if ("6".equals(orderResultSync.getRespcode())) {
                            ComfirPayActivity.this.startActivity(new Intent(ComfirPayActivity.this, PayFailedAcitivity.class));
                        } else if ("5".equals(orderResultSync.getRespcode())) {//待确定
                            // For an undetermined result, the order is queried once more. Only a
                            // respcode of "2" counts as success; any other code, or a query error,
                            // opens the failure screen.
                            PayUtil.queryOrder(orderOne, new PayResultHandler.Callback() {

                                @Override
                                public void getResult(String data) {
                                    ComPayOrder orderResultSync = JSONObject.parseObject(data, ComPayOrder.class);
                                    LogUtils.e("查询返回  getResult = " + data);
                                    if ("2".equals(orderResultSync.getRespcode())) {
                                        skipResultSuccess(orderResultSync);
                                    } else {
                                        skipResultFailed("支付失败");
                                    }
                                }

                                @Override
                                public void getError(String erro) {
                                    LogUtils.e("查询返回  error = " + erro);
                                    skipResultFailed("支付失败");
                                }
                            });
                        } else if ("1".equals(orderResultSync.getRespcode())) {
                            // These codes only show a toast and leave the screen open, so the user
                            // can try again.
                            ToastUtils.showToastByTime(ComfirPayActivity.this, "待支付");
                        } else if ("3".equals(orderResultSync.getRespcode())) {
                            ToastUtils.showToastByTime(ComfirPayActivity.this, "已关闭");
                        } else if ("4".equals(orderResultSync.getRespcode())) {
                            ToastUtils.showToastByTime(ComfirPayActivity.this, "交易撤销");
                        } else if ("7".equals(orderResultSync.getRespcode())) {
                            ToastUtils.showToastByTime(ComfirPayActivity.this, "已退款");
                        } else {
                            ToastUtils.showToastByTime(ComfirPayActivity.this, "错误码" + orderResultSync.getRespcode());
                        }

                    }

                    @Override
                    public void getError(String erro) {
                        super.getError(erro);
                        AppContext.showToast(erro);
                        // A terminal error is reported with "3" as the order's status.
                        PayLogic.getInstance().upDatePayInfo(orderOne.getOrdernumber(), "", operType, payType, "3");
                    }
                });
            }

            @Override
            public void onGetOderNumberFalied(String erro) {
                AppContext.showToast(erro);
                hideWaitDialog();
            }
        });
    }

    /**
     * Opens the failure screen when skipResult allows it. Unlike the success path, it does not
     * finish the activity.
     */
    private void skipResultFailed(String erro) {
        if (skipResult) {
            Intent intent = new Intent(ComfirPayActivity.this, PayFailedAcitivity.class);
            startActivity(intent);
        }
    }

    /**
     * Wraps an order number and an amount in a ComPayOrder, so the observer callbacks can reuse
     * the success path.
     */
    private void skipResultSuccess(String oderNumber, String money) {
        ComPayOrder order = new ComPayOrder();
        order.setOrdernumber(oderNumber);
        order.setAmount(money);
        skipResultSuccess(order);
    }

    /**
     * Passes the order number and amount as the "id" and "money" extras. The activity finishes
     * even when skipResult suppresses the success screen.
     */
    private void skipResultSuccess(ComPayOrder order) {
        if (skipResult) {
            Intent intent = new Intent(ComfirPayActivity.this, PaySuccessActivity.class);
            intent.putExtra("id", order.getOrdernumber());
            intent.putExtra("money", order.getAmount());
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Binds the views and click handlers, then reads the Intent extras. The final setText
        // needs orginMoney, so it must come after those extras are read.
        setContentView(R.layout.activity_comfir_pay);
        radioGroup = findViewById(R.id.radio_group);
        mComfirMoney = findViewById(R.id.comfir_money);
        money_cancle = findViewById(R.id.money_cancle);
        money_ok = findViewById(R.id.money_ok);
        more_pay_select = findViewById(R.id.more_pay_select);
        more_pay_shou_qi = findViewById(R.id.more_pay_shou_qi);
        more_pay_recycler = findViewById(R.id.more_pay_recycler);
        // The collapse control hides both the extra-types container and itself. The expand control
        // below shows both again.
        findViewById(R.id.more_pay_shou_qi).setOnClickListener(view -> {
            more_pay_recycler.setVisibility(View.GONE);
            more_pay_shou_qi.setVisibility(View.GONE);
        });
        findViewById(R.id.more_pay_select).setOnClickListener(view -> {
            more_pay_recycler.setVisibility(View.VISIBLE);
            more_pay_shou_qi.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.money_cancle).setOnClickListener(view -> {
            infoPopupWindow.showPopupWindow();
        });
        findViewById(R.id.money_ok).setOnClickListener(view -> {
            // money is null only after the watcher failed to parse the edited text.
            if (money == null) {
                AppContext.showToast("请输入正确的支付金额");
                return;
            }
            // the minimum amount is not enforced for fused payments outside the test server
            if (isRongHePay() && !ServerUrlUtil.isTestServer() || !(Double.parseDouble(money) < minMoney)) {
                if (PayLogic.PAY_TYPE_MOPS == mPayType) {
                    newLanPay();
                } else if (mPayType == 0) {
                    AppContext.showToast("请选择支付方式");
                } else if (PayLogic.PAY_TYPE_WEI_XIN_POXY == mPayType ||
                        PayLogic.PAY_TYPE_ALI_PAY_POXY == mPayType
                        || PayLogic.PAY_TYPE_WANG_YIN == mPayType
                        || PayLogic.PAY_TYPE_QUKLY_PAY == mPayType
                        || PayLogic.PAY_TYPE_WEI_XIN_PAY == mPayType
                        || PayLogic.PAY_TYPE_ALI_PAY == mPayType) {
                    rongHePay();
                } else if (PayLogic.PAY_TYPE_SYSTEM == mPayType) {
                    // A system deduction is accepted only for the DAOFU operation type; all other
                    // types get a toast.
                    if (operType.equals(PayLogic.OPER_TYPE_DAOFU)) {
                        showWaitDialog();
                        // Waits 3000 ms on the UI thread through a view's postDelayed. It then
                        // reports success to PayLogic's observers and closes without opening a
                        // result screen.
                        more_pay_recycler.postDelayed(() -> {
                            PayLogic.getInstance().notifyPaySuccess("系统扣款");
                            hideWaitDialog();
                            ComfirPayActivity.this.finish();
                        }, 3000);
                    } else {
                        AppContext.showToast("您的单子暂时不支持系统扣款！");
                    }
                } else if (PayLogic.PAY_TYPE_YU_E_CHONG == mPayType) {
                    // Starts a fresh polling round: getRongHeResultStatus counts retries in
                    // mStatusTimers.
                    mStatusTimers = 0;
                    yuEPay();
                } else {
                    AppContext.showToast("您选择的支付方式，暂未开通！");
                }
            } else {
                AppContext.showToast("最低支付金额为" + minMoney + "元");
            }

        });
        setTitle("支付订单");
        // Registered before the list request, so the reply reaches this activity's onSuccess.
        PayLogic.getInstance().setGetOnGetPayTypeListener(this);
        getPerMeission(PERMISSIONS);
        // The operation type must be present. onSuccess and the system-deduction branch call
        // equals on it.
        operType = getIntent().getStringExtra(PayLogic.OPER_KEY);
        PayLogic.getInstance().getPayTypeList(operType);
        orginMoney = getIntent().getStringExtra("money");
        // A missing "skip" extra means result screens are shown.
        skipResult = getIntent().getBooleanExtra("skip", true);
        money = orginMoney;
        id = getIntent().getStringExtra("id");
        infoPopupWindow = new InfoPopupWindow(this);
        // Cancel confirmation used by the cancel button, the toolbar and the back key. The left
        // button closes the screen and the right one only dismisses the popup.
        infoPopupWindow.setContent("确认取消支付此订单吗？")
                .setTitle("取消支付").setLeftBtText("是的，我已经想好了")
                .setContentGravity(Gravity.CENTER)
                .setLeftBtTextColor(Color.RED)
                .setRightBtText("我再想想")
                .setRightBtTextColor(Color.BLUE)
                .setLeftBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComfirPayActivity.this.finish();
                    }
                }).setRightBtClick(view -> {
            infoPopupWindow.dismiss();
        });
        mToolbar.setNavigationOnClickListener(view -> {
            infoPopupWindow.showPopupWindow();
        });
        // Parses orginMoney as a double, so a missing or non-numeric "money" extra throws here.
        mComfirMoney.setText(df.format(Double.parseDouble(orginMoney)));
    }

    /**
     * The permission that newLanPay checks before it talks to the terminal.
     */
    final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onFalied(String erro) {

    }

    /**
     * Keeps money in step with the edited amount. canEditMoney attaches this watcher only while
     * editing is allowed.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // DecimalFormat returns a Long for whole values and a Double otherwise. So
                // "1,234.50" becomes "1234.5" and "100.00" becomes "100", both accepted by
                // Double.parseDouble later.
                money = df.parse(editable.toString()).toString();
            } catch (ParseException e) {
                e.printStackTrace();
                money = null;
            }
        }
    };

    /**
     * Enables amount editing only when both the operation type and the payment type allow it.
     * Otherwise it locks the field on the original amount.
     */
    public void canEditMoney() {
        if (payTypeMustPayAll && typeMustPayAll) {
            mComfirMoney.setEnabled(true);
            mComfirMoney.addTextChangedListener(watcher);
        } else {
            // The watcher is removed before the setText below, so that text change does not pass
            // through it. money is reset to the original amount directly.
            mComfirMoney.removeTextChangedListener(watcher);
            money = orginMoney;
            mComfirMoney.setText(df.format(Double.parseDouble(orginMoney)));
            mComfirMoney.setEnabled(false);
        }
    }

    ArrayList<Map<String, String>> payTypeList = new ArrayList<>();
    /**
     * Minimum payable amount. It is 1 until the type list arrives, and onSuccess replaces it.
     */
    double minMoney = 1;

    /**
     * Handles the type-list reply. It reads the minimum amount, binds one preset row per listed
     * type, and then applies the editing rule for the operation type.
     */
    @Override
    public void onSuccess(Map<String, String> result) {
        // A missing PayCardMinMoney entry turns the minimum off (0). A present entry without
        // MinMoney also gives 0.
        Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(result.get("PayCardMinMoney"));
        if (maps != null) {
            minMoney = Double.parseDouble(MapUtils.getMapValue(maps, "MinMoney", "0"));
        } else {
            minMoney = 0;
        }
        payTypeList = JSONUtils.parseKeyAndValueToMapList(result.get("PayTypeList"));
        // The expand control appears only when there are more than three types.
        if (payTypeList.size() <= 3) {
            more_pay_select.setVisibility(View.GONE);
        } else {
            more_pay_select.setVisibility(View.VISIBLE);
        }
        int i = 0;
        for (Map<String, String> map : payTypeList) {
            // The entry at index i binds to views whose ids are named pay_click_i, pay_name_i and
            // pay_select_i. The layout therefore needs one such set for every entry in the list.
            int id = getResources().getIdentifier(PAY_CLICK + i, "id", getPackageName());
            int nameId = getResources().getIdentifier(PAY_NAME + i, "id", getPackageName());
            int payId = getResources().getIdentifier(PAY_GROUP + i, "id", getPackageName());
            LinearLayout rl_payType = findViewById(id);
            TextView tv_payType = findViewById(nameId);
            RadioButton rb_payType = findViewById(payId);
            onBindViewHolder(rl_payType, tv_payType, rb_payType, map);
            i++;
        }
        // Cash-on-delivery and recharge orders always keep the amount fixed. Other operation types
        // allow editing when the selected payment type does too.
        if (operType.equals(PayLogic.OPER_TYPE_COD)) {
            typeMustPayAll = false;
            canEditMoney();
        } else if (operType.equals(PayLogic.OPER_TYPE_CHONGZHI)) {
            typeMustPayAll = false;
            canEditMoney();
        } else {
            typeMustPayAll = true;
            canEditMoney();
        }

    }

    /**
     * Fills one preset row from a server map. It presets the choice when IfDel is "1" and wires
     * clicks according to IsEnable.
     */
    private void onBindViewHolder(LinearLayout rl_payType, TextView tv_payType, RadioButton rb_payType, Map<String, String> map) {
        if ("1".equals(map.get("IfDel"))) {
            rb_payType.setChecked(true);
            // mPayType is assigned inside the call argument. If several entries have IfDel "1",
            // the last one in the list wins.
            setpayTypeMustPayAll(mPayType = Integer.parseInt(map.get("PayType")));
        }
        if ("1".equals(map.get("IsEnable"))) {
            // Clicking the row checks its radio button and switches the selected type.
            // setpayTypeMustPayAll then refreshes the editing state.
            rl_payType.setOnClickListener(view -> {
                rb_payType.setChecked(true);
                setpayTypeMustPayAll(mPayType = Integer.parseInt(map.get("PayType")));
                canEditMoney();
            });
            rb_payType.setOnClickListener(view -> {
                setpayTypeMustPayAll(mPayType = Integer.parseInt(map.get("PayType")));
            });
            rb_payType.setEnabled(true);
        } else {
            // Disabled types keep their row visible but only answer clicks with a toast, and their
            // radio button is disabled.
            rl_payType.setOnClickListener(view -> {
                AppContext.showToast("暂未开通");
            });
            rb_payType.setOnClickListener(view -> {
                AppContext.showToast("暂未开通");
            });
            rb_payType.setEnabled(false);
        }

        tv_payType.setText(map.get("PayTypeName"));
        rl_payType.setVisibility(View.VISIBLE);
    }

    /**
     * Type code 1 fixes the amount; any other code lets canEditMoney decide from typeMustPayAll.
     * The editing state is refreshed right away.
     */
    public void setpayTypeMustPayAll(int payType) {
        if (payType == 1) {
            payTypeMustPayAll = false;
        } else {
            payTypeMustPayAll = true;
        }
        canEditMoney();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The back key is consumed and opens the cancel confirmation instead of leaving. Other keys
     * keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:      //拦截返回键
                infoPopupWindow.showPopupWindow();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs a fixed sample order with respcode "2" through the same result branches as newLanPay,
     * using p as the payment type. It then notifies observers of success, or of failure only when
     * the code is "6".
     */
    public void testPay(String p) {
        ComPayOrder orderOne = JSONObject.parseObject("{\n" +
                "    \"amount\": \"100\",\n" +
                "    \"businesstime\": \"2019-05-09 15:38:06\",\n" +
                "    \"businesstype\": \"1001\",\n" +
                "    \"ordernumber\": \"19050915374885010418\",\n" +
                "    \"ordertype\": \"1\",\n" +
                "    \"paymentflag\": \"1\",\n" +
                "    \"payorderid\": \"153807431704\",\n" +
                "    \"posflag\": false,\n" +
                "    \"respcode\": \"2\"\n" +
                "}", ComPayOrder.class);
        PayLogic.getInstance().upDatePayInfo(orderOne.getOrdernumber(), "", operType, p, orderOne.getRespcode());
        if ("2".equals(orderOne.getRespcode())) {//支付成功
            skipResultSuccess(orderOne);
        } else if ("6".equals(orderOne.getRespcode())) {
            ComfirPayActivity.this.startActivity(new Intent(ComfirPayActivity.this, PayFailedAcitivity.class));
        } else if ("5".equals(orderOne.getRespcode())) {//待确定
            PayUtil.queryOrder(orderOne, new PayResultHandler.Callback() {

                @Override
                public void getResult(String data) {
                    ComPayOrder orderResultSync = JSONObject.parseObject(data, ComPayOrder.class);
                    LogUtils.e("查询返回  getResult = " + data);
                    if ("2".equals(orderResultSync.getRespcode())) {
                        skipResultSuccess(orderResultSync);
                    } else {
                        skipResultFailed("支付失败");
                    }
                }

                @Override
                public void getError(String erro) {
                    LogUtils.e("查询返回  error = " + erro);
                    skipResultFailed("支付失败");
                }
            });
        } else if ("1".equals(orderOne.getRespcode())) {
            ToastUtils.showToastByTime(ComfirPayActivity.this, "待支付");
        } else if ("3".equals(orderOne.getRespcode())) {
            ToastUtils.showToastByTime(ComfirPayActivity.this, "已关闭");
        } else if ("4".equals(orderOne.getRespcode())) {
            ToastUtils.showToastByTime(ComfirPayActivity.this, "交易撤销");
        } else if ("7".equals(orderOne.getRespcode())) {
            ToastUtils.showToastByTime(ComfirPayActivity.this, "已退款");
        } else {
            ToastUtils.showToastByTime(ComfirPayActivity.this, "错误码" + orderOne.getRespcode());
        }

        // The observer notification happens after the branch above, so registered observers hear
        // the outcome in addition to any screen opened here.
        if (!"6".equals(orderOne.getRespcode())) {
            PayLogic.getInstance().notifyPaySuccess("" +
                    "{\n" +
                    "    \"amount\": \"100\",\n" +
                    "    \"businesstime\": \"2019-05-09 15:38:06\",\n" +
                    "    \"businesstype\": \"1001\",\n" +
                    "    \"ordernumber\": \"19050915374885010418\",\n" +
                    "    \"ordertype\": \"1\",\n" +
                    "    \"paymentflag\": \"1\",\n" +
                    "    \"payorderid\": \"153807431704\",\n" +
                    "    \"posflag\": false,\n" +
                    "    \"respcode\": \"2\"\n" +
                    "}");
        } else {
            PayLogic.getInstance().notifyPayFailed("" +
                    "{\n" +
                    "    \"amount\": \"100\",\n" +
                    "    \"businesstime\": \"2019-05-09 15:38:06\",\n" +
                    "    \"businesstype\": \"1001\",\n" +
                    "    \"ordernumber\": \"19050915374885010418\",\n" +
                    "    \"ordertype\": \"1\",\n" +
                    "    \"paymentflag\": \"1\",\n" +
                    "    \"payorderid\": \"153807431704\",\n" +
                    "    \"posflag\": false,\n" +
                    "    \"respcode\": \"2\"\n" +
                    "}");
        }
    }

    @Override
    public void notifyPaySuccess(String result) {
        // Here result is the order number. The current amount is formatted by MoneyUtils for the
        // success screen.
        skipResultSuccess(result, MoneyUtils.formantMoneyF(money));
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void notifyGetPayOder(String oderId) {
        // Receiving an order number ends this activity's interest in PayLogic's notifications.
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void notifyPayFalied(String erro) {
        skipResultFailed(erro);
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void finish() {
        // Unregisters on every exit path, including the cancel popup and the system-deduction
        // branch.
        PayLogic.getInstance().removeObserver(this);
        super.finish();
    }

    /**
     * Prefixes for the per-index view id names that onSuccess looks up with getIdentifier.
     */
    public String PAY_CLICK = "pay_click_";
    public String PAY_NAME = "pay_name_";
    public String PAY_GROUP = "pay_select_";

    /**
     * @return 判断是不是融合支付
     */
    public boolean isRongHePay() {
        // Covers the same six types that the confirm handler sends to rongHePay.
        return PayLogic.PAY_TYPE_WEI_XIN_POXY == mPayType ||
                PayLogic.PAY_TYPE_ALI_PAY_POXY == mPayType
                || PayLogic.PAY_TYPE_WANG_YIN == mPayType
                || PayLogic.PAY_TYPE_QUKLY_PAY == mPayType
                || PayLogic.PAY_TYPE_WEI_XIN_PAY == mPayType
                || PayLogic.PAY_TYPE_ALI_PAY == mPayType;
    }

    /**
     * Number of retries in the current polling round. yuEPay's caller resets it to 0.
     */
    int mStatusTimers = 0;

    /**
     * Asks the server for the status of the last stored order and retries while the status is
     * pending. Every result path hides the wait dialog and reports through PayLogic's
     * notifyPaySuccess or notifyPayFailed, with the order number as the argument.
     */
    public void getRongHeResultStatus() {
        // Registers before the request, so this activity receives the notification that the reply
        // triggers.
        PayLogic.getInstance().addObserver(this);
        String str = "";
        try {
            org.json.JSONObject jo = new org.json.JSONObject();
            jo.put("Ordernumber", PayLogic.getInstance().getLastOderNumber());
            jo.put("OperType", PayLogic.getInstance().getLastOperType());
            jo.put("PayType", PayLogic.getInstance().getLastPayType());
            jo.put("PayStationID", AppContext.getInstance().getUserInfo().getStationID());
            jo.put("SourceType", 2);
            jo.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
            jo.put("BusTerminal", DeviceUtils.getAndroidID(this));
            jo.put("ConsignCode", PayLogic.getInstance().getLastConsinId());
            // If building the JSON fails, str stays empty and the request is still sent.
            str = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber", str, new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // An empty or unparseable reply is treated as a failed payment.
                if (map == null || map.size() == 0) {
                    hideWaitDialog();
                    PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                } else {
                    // Status "0" or "5" is pending. Counting from 0, the calls with counts 0 to 5
                    // each retry and increment, and the call at count 6 fails. That makes seven
                    // requests in all, with about 30 seconds of waiting.
                    if ("0".equals(map.get("Status")) || "5".equals(map.get("Status"))) {
                        if (mStatusTimers > 5) {
                            PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                            hideWaitDialog();
                        } else {
                            mStatusTimers++;
                            // Sleeps 5000 ms in onBack and sends the next query from onFore.
                            new BackForeTask(true) {
                                @Override
                                public void onBack() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFore() {
                                    getRongHeResultStatus();
                                }
                            };

                        }
                    } else if ("1".equals(map.get("Status"))) {
                        // Status "1" is the only success; any other status is reported as a
                        // failure.
                        hideWaitDialog();
                        PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().getLastOderNumber());
                    } else {
                        hideWaitDialog();
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error ends polling at once as a failure, without retrying.
                super.onError(call, e);
                hideWaitDialog();
                PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
            }
        });
    }
}
