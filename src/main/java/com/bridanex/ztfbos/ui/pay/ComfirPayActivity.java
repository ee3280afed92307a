/*
 * Shows an order amount, lets the user pick a payment method from a server-supplied list, and
 * starts the payment for that method. initView reads the intent extras, registers this activity as
 * the PayLogic pay-type listener and requests the list; onSuccess then fills the numbered method
 * rows, the minimum amount and whether the amount can be edited. Pressing the confirm button
 * dispatches on mPayType, and every path except the system-deduction branch first asks
 * PayLogic.getOderNumber for an order and records it through setLastDate. After that the order
 * either opens a payment web page, drives the card terminal through newlandPay, or polls the
 * server for the order status. Outcomes come back through the PayObserver callbacks, which open
 * the success or failure screen. The activity adds itself to PayLogic's observers on the web and
 * polling paths and removes itself on each notification and in finish.
 */
package com.bridanex.ztfbos.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.PayResultHandler;
import com.brareria.pay.common.utils.PayUtil;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.ui.control.PayObserver;
import com.bridanex.ztfbos.ui.main.PermissionsActivity;
import com.bridanex.ztfbos.ui.main.PermissionsChecker;
import com.bridanex.ztfbos.util.DeviceUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StartActivityUtils;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.ToastUtils;
import com.bridanex.ztfbos.util.Utils;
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
import org.json.JSONObject;

/**
 * Implements PayLogic.OnGetPayType, whose onSuccess and onFalied receive the pay-type list, and
 * PayObserver, whose notify methods receive payment outcomes sent through the PayLogic singleton.
 */
public class ComfirPayActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PayLogic.OnGetPayType,PayObserver {
    @BindView(R.id.comfir_money)
    EditText comfir_money;
    @BindView(R.id.money_cancle)
    Button money_cancle;
    @BindView(R.id.money_ok)
    Button money_ok;
    @BindView(R.id.more_pay_select)
    TextView more_pay_select;
    @BindView(R.id.more_pay_recycler)
    LinearLayout more_pay_recycler;
    @BindView(R.id.more_pay_shou_qi)
    TextView more_pay_shou_qi;
    @BindView(R.id.radio_group)
    XRadioGroup radioGroup;
    InfoPopupWindow infoPopupWindow;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Amount in yuan as text, parsed with Double.parseDouble on every confirm, so it must always
     * hold a parseable number. It starts as orginMoney and is rewritten only by the watcher while
     * editing is enabled.
     */
    String money;
    String operType;

    /**
     * Amount from the "money" intent extra; canEditMoney restores the field and money to it
     * whenever editing is turned off.
     */
    String orginMoney;
    String id;

    /**
     * Read from the "skip" extra, with a default of true. When it is false, success only finishes
     * this screen and failure opens nothing.
     */
    boolean skipResult = true;

    /**
     * Selected payment type, where 0 means nothing has been chosen. It is set by a preselected or
     * tapped row and kept across activity recreation.
     */
    int mPayType = 0;
    /**
     * The amount is editable only while both flags are true. This one is false for the COD and
     * recharge operation types and true otherwise.
     */
    boolean typeMustPayAll = true;
    /**
     * Set by setpayTypeMustPayAll: false for pay type 1 and true for any other type.
     */
    boolean payTypeMustPayAll = false;
    /**
     * Groups are three digits long. For example, 100 formats as "100.00" and 12345.6 formats as
     * "12,345.60".
     */
    DecimalFormat df = new DecimalFormat("#,##0.00");


    /**
     * Each map is one method row, read by onBindViewHolder through the keys PayType, PayTypeName,
     * IsEnable and IfDel.
     */
    ArrayList<Map<String,String>> payTypeList = new ArrayList<>();

    // 当前最小支付金额
    double minMoney = 1;

    /**
     * Checked only on the terminal path (newLanPay). If it is missing, PermissionsActivity is
     * started with request code 0 and no order is requested.
     */
    final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Saves the chosen type so it survives recreation. A later onSuccess may still overwrite it
     * when a row has IfDel "1".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mPayType", mPayType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs only when a saved bundle exists, so getInt always has a bundle to read from here.
        super.onRestoreInstanceState(savedInstanceState);
        mPayType = savedInstanceState.getInt("mPayType");
    }

    @Override
    @OnClick({R.id.more_pay_shou_qi, R.id.more_pay_select, R.id.money_ok, R.id.money_cancle})
    public void onClick(View view) {
        // A click is acted on only when Utils.isFastDoubleClick returns true; otherwise it is
        // ignored.
        if (Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.more_pay_shou_qi:
                    // Collapses the extra method rows and hides the collapse control itself.
                    more_pay_recycler.setVisibility(View.GONE);
                    more_pay_shou_qi.setVisibility(View.GONE);
                    break;
                case R.id.more_pay_select:
                    more_pay_recycler.setVisibility(View.VISIBLE);
                    more_pay_shou_qi.setVisibility(View.VISIBLE);
                    break;
                case R.id.money_ok:
                    // The minimum is skipped only for the six web-type methods on a non-test
                    // server. For example, with minMoney 1, an amount of "0.5" on the terminal
                    // type shows the minimum toast and stops, but the same amount on a web type in
                    // production goes through.
                    if(!(isRongHePay()&&!ServerUrlUtil.isTestServer())&&Double.parseDouble(money) < minMoney){
                        AppContext.showToast("最低支付金额为"+minMoney+"元");
                        break;
                    }
                    if (PayLogic.PAY_TYPE_MOPS == mPayType) {
                        newLanPay();
                    }  else if (mPayType == 0){
                        AppContext.showToast("请选择支付方式");
                    }else if (PayLogic.PAY_TYPE_WEI_XIN_POXY == mPayType||
                            PayLogic.PAY_TYPE_ALI_PAY_POXY == mPayType||
                            PayLogic.PAY_TYPE_WANG_YIN == mPayType||
                            PayLogic.PAY_TYPE_QUKLY_PAY == mPayType||
                            PayLogic.PAY_TYPE_WEI_XIN_PAY == mPayType||
                            PayLogic.PAY_TYPE_ALI_PAY == mPayType) {
                        // The six types listed here are the same set that isRongHePay tests.
                        rongHePay();
                    }else if (PayLogic.PAY_TYPE_SYSTEM == mPayType) {
                        // System deduction is allowed only for OPER_TYPE_DAOFU. It requests no
                        // order and reports success after a fixed delay.
                        if(operType.equals(PayLogic.OPER_TYPE_DAOFU)){
                            showWaitDialog();
                            // Posting on a view runs the callback on the main thread after 3000
                            // ms, which is where the dialog and finish calls must run.
                            more_pay_recycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PayLogic.getInstance().notifyPaySuccess("系统扣款");
                                    hideWaitDialog();
                                    finish();
                                }
                            },3000);
                        }else {
                            AppContext.showToast("您的单子暂时不支持系统扣款！");
                        }
                    }else if (PayLogic.PAY_TYPE_YU_E_CHONG ==mPayType) {
                        // Resets the poll counter so every balance payment gets the full retry
                        // budget in getRongHeResultStatus.
                        mStatusTimers = 0;
                        yuEPay();
                    } else {
                        AppContext.showToast("您选择的支付方式，暂未开通！");
                    }
                    break;
                case R.id.money_cancle:
                    // Cancelling asks for confirmation; only the popup's left button closes the
                    // screen.
                    infoPopupWindow.showPopupWindow();
                    break;
            }
        }
    }

    /**
     * Requests an order with the amount in cents and then starts the web payment. The amount is
     * money×100, rounded and cast to double, so "12.5" is sent as "1250.0". The wait dialog stays
     * up until PayLogic answers.
     */
    private void rongHePay() {
        showWaitDialog();
        PayLogic.getInstance().getOderNumber(mPayType+"", operType, ""+((double) Math.round(Double.parseDouble(money)* 100)), id, new PayLogic.OnGetOderNumber() {
            @Override
            public void onGetOderNumberSuccess(String payType,final ComPayOrder order) {
                //记录所选择的支付方式和订单号
                setLastDate(operType,payType,order.getOrdernumber());

                // Registers the order number with PayLogic before the payment call, so observers
                // get it ahead of any result.
                PayLogic.getInstance().notifyGetOderNumber(order.getOrdernumber());
                // This call takes the amount in yuan as a double, unlike the cents string used for
                // the order request.
                PayLogic.getInstance().rongHePay(order.getOrdernumber(), operType, payType, Double.parseDouble(money), "", new PayLogic.OnRongHeAPI() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        hideWaitDialog();
                        //记录回调
                        PayLogic.getInstance().addObserver(ComfirPayActivity.this);

                        if(mPayType == PayLogic.PAY_TYPE_WEI_XIN_PAY){
                            data.get("pay_info");
                        }else if(mPayType == PayLogic.PAY_TYPE_ALI_PAY){
                            data.get("pay_info");
                        }else {
                            // Every web type other than the two direct ones opens pay_url in
                            // RongHeResultActivity.
                            StartActivityUtils.goWeb(data.get("pay_url"),ComfirPayActivity.this, RongHeResultActivity.class);
                        }
                    }

                    @Override
                    public void onFalied(String erro) {
                        hideWaitDialog();
                        AppContext.showToast(erro);
                        PayLogic.getInstance().upDatePayInfo(order.getOrdernumber(),"",operType,payType,"2");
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
     * Requests an order and then polls its status. The wait dialog is not hidden on success here;
     * getRongHeResultStatus hides it when polling ends.
     */
    private void yuEPay() {
        showWaitDialog();
        PayLogic.getInstance().getOderNumber(mPayType + "", operType, "" + ((double) Math.round(Double.parseDouble(money) * 100)), id, new PayLogic.OnGetOderNumber() {
            @Override
            public void onGetOderNumberSuccess(String payType, ComPayOrder order) {
                //记录所选择的支付方式和订单号
                setLastDate(operType,payType,order.getOrdernumber());
                PayLogic.getInstance().notifyGetOderNumber(order.getOrdernumber());

                // 开启返回查询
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
     * Stores the order, operation type, pay type and consignment id in the PayLogic singleton.
     * getRongHeResultStatus builds its request from these, so this must run before polling starts.
     */
    private void setLastDate(String operType, String payType, String ordernumber) {
        PayLogic.getInstance().setLastOderNumber(ordernumber);
        PayLogic.getInstance().setLastOperType(operType);
        PayLogic.getInstance().setLastPayType(payType);
        PayLogic.getInstance().setLastConsinId(id);
    }

    /**
     * Checks the location permission, requests an order, then hands the order to
     * PayLogic.newlandPay for the terminal. The result JSON is mapped to ComPayOrder, reported to
     * PayLogic, and routed by respcode.
     */
    private void newLanPay() {
        showWaitDialog();
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // The dialog is opened before the permission check, so it has to be closed on this
            // early exit.
            hideWaitDialog();
            AppContext.showToastShort("缺少蓝牙相关权限，请更改设置！");
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
        } else {
            PayLogic.getInstance().getOderNumber(mPayType + "", operType, "" + ((double) Math.round(Double.parseDouble(money) * 100)), id, new PayLogic.OnGetOderNumber() {
                @Override
                public void onGetOderNumberSuccess(String payType,final ComPayOrder order) {
                    hideWaitDialog();
                    setLastDate(operType,payType,order.getOrdernumber());
                    PayLogic.getInstance().notifyGetOderNumber(order.getOrdernumber());
                    PayLogic.getInstance().newlandPay(ComfirPayActivity.this, order, new PayCallBack() {
                        @Override
                        public void getResult(String result) {
                            super.getResult(result);
                            final ComPayOrder resultOder = new Gson().fromJson(result, ComPayOrder.class);
                            //修改订单支付状态后再回调给上层业务处理
                            PayLogic.getInstance().upDatePayInfo(resultOder.getOrdernumber(),"",operType,payType,resultOder.getRespcode());

                            if("2".equals(resultOder.getRespcode())){//成功
                                skipResultSuccess(order);
                            }else if("6".equals(resultOder.getRespcode())){//失败
                                startActivity(new Intent(ComfirPayActivity.this, PayFailedAcitivity.class));
                            }else if ("5".equals(resultOder.getRespcode())) {//未知

                                // For code "5" the order is queried again. Only a queried respcode
                                // of "2" leads to the success screen; any other code or a query
                                // error opens the failure screen.
                                PayUtil.queryOrder(order, new PayResultHandler.Callback() {
                                    @Override
                                    public void getResult(String result) {
                                        final ComPayOrder orderResultSync = new Gson().fromJson(result, ComPayOrder.class);
                                        LogUtils.e("查询返回  getResult = " + result);
                                        if ("2".equals(orderResultSync.getRespcode())) {//成功
                                            skipResultSuccess(orderResultSync);
                                        } else {//失败
                                            skipResultFailed("支付失败");
                                        }
                                    }

                                    @Override
                                    public void getError(String error) {
                                        LogUtils.e("查询返回  error = " + error);
                                        skipResultFailed("支付失败");
                                    }
                                });
                            } else {
                                // The remaining codes only show a timed toast and leave this
                                // screen open, so the user can try again.
                                if(resultOder.getRespcode().equals("1")){
                                    ToastUtils.showToastByTime(ComfirPayActivity.this,"待支付");
                                }else if(resultOder.getRespcode().equals("3")){
                                    ToastUtils.showToastByTime(ComfirPayActivity.this,"已关闭");
                                }else if(resultOder.getRespcode().equals("4")){
                                    ToastUtils.showToastByTime(ComfirPayActivity.this,"交易撤销");
                                }else if(resultOder.getRespcode().equals("7")){
                                    ToastUtils.showToastByTime(ComfirPayActivity.this,"已退款");
                                }else {
                                    ToastUtils.showToastByTime(ComfirPayActivity.this,"错误码"+resultOder.getRespcode());
                                }
                            }
                        }

                        @Override
                        public void getError(String error) {
                            super.getError(error);
                            AppContext.showToast(error);
                            // A terminal error is reported with status "3" for the order that was
                            // requested.
                            PayLogic.getInstance().upDatePayInfo(order.getOrdernumber(),"",operType,payType, "3");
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
    }

    /**
     * Opens the failure screen only when skipResult is true. Unlike success, it leaves this
     * activity open.
     */
    private void skipResultFailed(String erro) {
        if (skipResult) {
            Intent intent = new Intent(ComfirPayActivity.this, PayFailedAcitivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a minimal ComPayOrder from just a number and an amount, so observer notifications can
     * reuse the order-based overload.
     */
    private void skipResultSuccess(String oderNumber,String money){
        ComPayOrder comPayOrder = new ComPayOrder();
        comPayOrder.setOrdernumber(oderNumber);
        comPayOrder.setAmount(money);
        skipResultSuccess(comPayOrder);
    }

    /**
     * The order number goes out as the "id" extra and the amount as "money". The activity finishes
     * in both branches.
     */
    private void skipResultSuccess(ComPayOrder orderResultSync) {
        if (skipResult) {
            Intent intent = new Intent(ComfirPayActivity.this, PaySuccessActivity.class);
            intent.putExtra("id", orderResultSync.getOrdernumber());
            intent.putExtra("money", orderResultSync.getAmount());
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        // The layout must be set and ButterKnife bound before any view field below is touched.
        setContentView(R.layout.activity_comfir_pay);
        ButterKnife.bind(this);
        setTitle("支付订单");
        // The listener is registered before the list request, so the list arrives in onSuccess on
        // this activity.
        PayLogic.getInstance().setGetOnGetPayTypeListener(this);
        getPerMeission(PERMISSIONS);
        operType=getIntent().getStringExtra(PayLogic.OPER_KEY);
        PayLogic.getInstance().getPayTypeList(operType);
        orginMoney = getIntent().getStringExtra("money");
        // Read before any payment can start, because it decides which result screens open.
        skipResult = getIntent().getBooleanExtra("skip", true);
        money = orginMoney;
        id = getIntent().getStringExtra("id");
        infoPopupWindow=new InfoPopupWindow(this);
        // Confirmation popup: the left button finishes the activity and the right button only
        // dismisses the popup.
        infoPopupWindow.setContent("确认取消支付此订单吗？").setTitle("取消支付")
                .setLeftBtText("是的，我已经想好了").setContentGravity(Gravity.CENTER)
                .setLeftBtTextColor(Color.RED).setRightBtText("我再想想")
                .setRightBtTextColor(Color.BLUE).setLeftBtClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        }).setRightBtClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });

        // The toolbar's back arrow opens the same confirmation as the back key.
        mToolbar.setNavigationOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                infoPopupWindow.showPopupWindow();
            }
        });

        // A null or non-numeric "money" extra makes this parse throw, so the caller must supply a
        // number.
        comfir_money.setText(df.format(Double.parseDouble(orginMoney)));

    }

    @Override
    public void initData() {
    }

    @Override
    public String getPermissionsId() {
        return "";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only defers to the superclass, so a grant here does not resume newLanPay; the user has
        // to confirm again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Enabling adds the watcher so typing updates money. Disabling removes the watcher first, so
     * resetting the text cannot feed money, and then restores orginMoney. For example, with COD,
     * typeMustPayAll is false, so the field is locked to the original amount whatever method is
     * chosen.
     */
    public void canEditMoney(){
        if(payTypeMustPayAll&&typeMustPayAll){
            comfir_money.setEnabled(true);
            comfir_money.addTextChangedListener(watcher);
        }else {
            comfir_money.removeTextChangedListener(watcher);
            comfir_money.setText(df.format(Double.parseDouble(orginMoney)));
            money = orginMoney;
            comfir_money.setEnabled(false);
        }
    }

    /**
     * Handles the loaded list. The minimum comes from the "MinMoney" key inside the nested
     * "PayCardMinMoney" JSON, falling back to "0" when the key is absent, and is 0 when that JSON
     * does not parse to a map.
     */
    @Override
    public void onSuccess(Map<String, String> data) {
        Map<String,String> maps = JSONUtils.parseKeyAndValueToMap(data.get("PayCardMinMoney"));
        if(maps != null){
            minMoney = Double.parseDouble(MapUtils.getMapValue(maps, "MinMoney","0"));
        }else {
            minMoney = 0;
        }
        payTypeList = JSONUtils.parseKeyAndValueToMapList(data.get("PayTypeList"));
        // The expand control is shown only when there are more than three methods.
        if(payTypeList.size()<=3){
            more_pay_select.setVisibility(View.GONE);
        }else {
            more_pay_select.setVisibility(View.VISIBLE);
        }

        int i = 0;
        for(final Map<String,String> map : payTypeList){
            // Row views are found by the index suffix, for example pay_click_2, pay_name_2 and
            // pay_select_2. The layout must define all three ids for every index in the list, or
            // findViewById returns null.
            int idClick = getResources().getIdentifier(PAY_CLICK + i, "id", getPackageName());
            int idName = getResources().getIdentifier(PAY_NAME + i, "id", getPackageName());
            int idGroup = getResources().getIdentifier(PAY_GROUP + i, "id",getPackageName());
            onBindViewHolder((LinearLayout)this.findViewById(idClick),(TextView) this.findViewById(idName),(RadioButton)this.findViewById(idGroup),map);
            i++;
        }

        // Run after the rows are bound, because binding may already have set payTypeMustPayAll
        // through a preselected row.
        if(operType.equals(PayLogic.OPER_TYPE_COD)){
             typeMustPayAll = false;
             canEditMoney();
        }else if(operType.equals(PayLogic.OPER_TYPE_CHONGZHI)){
            typeMustPayAll = false;
            canEditMoney();
        }else {
            typeMustPayAll = true;
            canEditMoney();
        }
    }



    @Override
    public void onFalied(String erro) {

    }

    /**
     * Prefixes joined with a list index to look up a row's view ids by name.
     */
    public String PAY_CLICK = "pay_click_";
    public String PAY_NAME = "pay_name_";
    public String PAY_GROUP = "pay_select_";
    /**
     * Binds one method row. IfDel "1" preselects the row and sets mPayType, and IsEnable "1" makes
     * it selectable; any other value only shows a toast on click. Both keys are compared with
     * equals on the map value, so each map must contain them.
     */
    private void onBindViewHolder(LinearLayout container ,TextView nameView, RadioButton rb_button, final Map<String, String> map) {
        if(map.get("IfDel").equals("1")){
            rb_button.setChecked(true);
            mPayType = Integer.parseInt(map.get("PayType"));
            setpayTypeMustPayAll(mPayType);
        }
        if(map.get("IsEnable").equals("1")){
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row checks its radio button by hand. Tapping the button itself
                    // needs no setChecked because the button checks itself.
                    rb_button.setChecked(true);
                    mPayType = Integer.parseInt(map.get("PayType"));
                    setpayTypeMustPayAll(mPayType);
                    canEditMoney();
                }
            });
            rb_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = Integer.parseInt(map.get("PayType"));
                    setpayTypeMustPayAll(mPayType);
                }
            });
            rb_button.setEnabled(true);
        }else {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showToast("暂未开通");
                }
            });
            rb_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.showToast("暂未开通");
                }
            });
            // Disabled buttons keep their toast listener, so the row still explains why it cannot
            // be chosen.
            rb_button.setEnabled(false);
        }
        nameView.setText(map.get("PayTypeName"));
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter shadows the field and does not change the selection. It only recomputes the
     * flag and reapplies the edit state.
     */
    public void setpayTypeMustPayAll(int mPayType){
        if(mPayType == 1){
            payTypeMustPayAll = false;
        }else {
            payTypeMustPayAll = true;
        }
        canEditMoney();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only opens the cancel confirmation, so leaving always needs
        // the popup's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           infoPopupWindow.showPopupWindow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Parses a fixed result JSON and routes it exactly like a terminal result in newLanPay.
     * Afterwards it also notifies PayLogic of success for any code other than "6", and of failure
     * for "6".
     */
    public void testPay(String payType){
        String result = "{\n" +
                "    \"amount\": \"100\",\n" +
                "    \"businesstime\": \"2019-05-09 15:38:06\",\n" +
                "    \"businesstype\": \"1001\",\n" +
                "    \"ordernumber\": \"19050915374885010418\",\n" +
                "    \"ordertype\": \"1\",\n" +
                "    \"paymentflag\": \"1\",\n" +
                "    \"payorderid\": \"153807431704\",\n" +
                "    \"posflag\": false,\n" +
                "    \"respcode\": \"2\"\n" +
                "}";
            final ComPayOrder resultOder = new Gson().fromJson(result, ComPayOrder.class);
            //修改订单支付状态后再回调给上层业务处理
            PayLogic.getInstance().upDatePayInfo(resultOder.getOrdernumber(),"",operType,payType,resultOder.getRespcode());

            if("2".equals(resultOder.getRespcode())){//成功
                skipResultSuccess(resultOder);
            }else if("6".equals(resultOder.getRespcode())){//失败
                startActivity(new Intent(ComfirPayActivity.this, PayFailedAcitivity.class));
            }else if ("5".equals(resultOder.getRespcode())) {//未知

                PayUtil.queryOrder(resultOder, new PayResultHandler.Callback() {
                    @Override
                    public void getResult(String result) {
                        final ComPayOrder orderResultSync = new Gson().fromJson(result, ComPayOrder.class);
                        LogUtils.e("查询返回  getResult = " + result);
                        if ("2".equals(orderResultSync.getRespcode())) {//成功
                            skipResultSuccess(orderResultSync);
                        } else {//失败
                            skipResultFailed("支付失败");
                        }
                    }

                    @Override
                    public void getError(String error) {
                        LogUtils.e("查询返回  error = " + error);
                        skipResultFailed("支付失败");
                    }
                });
            } else {
                if(resultOder.getRespcode().equals("1")){
                    ToastUtils.showToastByTime(ComfirPayActivity.this,"待支付");
                }else if(resultOder.getRespcode().equals("3")){
                    ToastUtils.showToastByTime(ComfirPayActivity.this,"已关闭");
                }else if(resultOder.getRespcode().equals("4")){
                    ToastUtils.showToastByTime(ComfirPayActivity.this,"交易撤销");
                }else if(resultOder.getRespcode().equals("7")){
                    ToastUtils.showToastByTime(ComfirPayActivity.this,"已退款");
                }else {
                    ToastUtils.showToastByTime(ComfirPayActivity.this,"错误码"+resultOder.getRespcode());
                }
            }

        // This notification runs after the routing above, whatever the code was.
        if(!"6".equals(resultOder.getRespcode())){
            PayLogic.getInstance().notifyPaySuccess(result);
        }else {
            PayLogic.getInstance().notifyPayFailed(result);
        }

    }

    /**
     * The notification string is used as the order number, which getRongHeResultStatus sends as
     * the last order number. The amount is money×100 without rounding, so "25" becomes "2500.0".
     */
    @Override
    public void notifyPaySuccess(String result) {
        skipResultSuccess(result,""+ (Double.parseDouble(money)* 100));
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void notifyGetPayOder(String oderId) {
        // An order-number notification only deregisters this activity; it opens no screen.
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void notifyPayFalied(String erro) {
        // The message is passed to skipResultFailed, which opens the failure screen without
        // showing the message.
        skipResultFailed(erro);
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    public void finish() {
        // Deregistering here stops the PayLogic singleton from calling back into a closed screen,
        // whichever way the activity ends.
        PayLogic.getInstance().removeObserver(this);
        super.finish();
    }

    /**
     * True for the same six web-type methods as the dispatch branch in onClick; the minimum-amount
     * check uses it.
     */
    public boolean isRongHePay(){
        return PayLogic.PAY_TYPE_WEI_XIN_POXY == mPayType||
                PayLogic.PAY_TYPE_ALI_PAY_POXY == mPayType||
                PayLogic.PAY_TYPE_WANG_YIN == mPayType||
                PayLogic.PAY_TYPE_QUKLY_PAY == mPayType||
                PayLogic.PAY_TYPE_WEI_XIN_PAY == mPayType||
                PayLogic.PAY_TYPE_ALI_PAY == mPayType;
    }

    /**
     * Number of re-polls made for the current balance payment; it is reset before each yuEPay.
     */
    int mStatusTimers = 0;
    /**
     * Polls the server with the stored last-order values. An empty response, a network error or a
     * final status other than "1" notifies failure, and "1" notifies success; either reaches this
     * screen through the observer added here. Status "0" or "5" polls again after 5 s. Since the
     * counter must exceed 5 before giving up, a pending order gets 7 requests, about 30 s of
     * waiting, before failure.
     */
    public void getRongHeResultStatus(){
        PayLogic.getInstance().addObserver(this);
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Ordernumber",PayLogic.getInstance().getLastOderNumber());
            jsonObject.put("OperType",PayLogic.getInstance().getLastOperType());
            jsonObject.put("PayType",PayLogic.getInstance().getLastPayType());
            jsonObject.put("PayStationID",AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("SourceType",2);
            jsonObject.put("OperStationID",AppContext.getInstance().getUserInfo().getStationID());
            jsonObject.put("BusTerminal",DeviceUtils.getAndroidID(this));
            jsonObject.put("ConsignCode",PayLogic.getInstance().getLastConsinId());
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber", content, new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if(map == null || map.size() == 0){
                    hideWaitDialog();
                    PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                    return;
                }
                // A non-empty response must contain a "Status" key, because the value is compared
                // with equals directly.
                if(map.get("Status").equals("0") || map.get("Status").equals("5")){
                    if(mStatusTimers>5){
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                        hideWaitDialog();
                    }else {
                        mStatusTimers++;
                        // onBack waits 5000 ms off the main thread, and onFore then calls
                        // getRongHeResultStatus again on the main thread.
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
                }else {
                    if(map.get("Status").equals("1")){
                        hideWaitDialog();
                        PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().getLastOderNumber());
                    }else {
                        hideWaitDialog();
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
                PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().getLastOderNumber());
            }
        });
    }

    /**
     * Only afterTextChanged does anything. It is attached to the field only while canEditMoney
     * allows editing.
     */
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The parsed Number is turned back into text, so "12,345.60" gives "12345.6" and
                // "100.00" gives "100". Text that cannot be parsed, such as an empty field, leaves
                // money unchanged.
                money = df.parse(editable.toString())+"";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };
}
