/*
 * Shows the wallet: the total balance, the prepaid balance and the settlement balance, formatted
 * with thousands separators. It registers with CashPackLogic in initView, asks for fresh data on
 * every onResume, and gets the result through the observer callbacks. The last result map is kept
 * so the two balance screens can get it as an extra. Taps toggle masking of the amounts and open
 * detail, record and info screens.
 */
package com.bridanex.ztfbos.ui;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.CahsPackObserver;
import com.bridanex.ztfbos.control.CashPackLogic;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.pay.PayRecordActivity;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements CahsPackObserver but acts only on the cash-pack info callbacks; the settlement
 * callbacks are empty.
 */
public class MoneyPackMainActivity extends BaseActivity implements CahsPackObserver {

    @Override
    public String getPermissionsId() {
        // Permission id passed to BaseActivity for this screen.
        return "460";
    }

    TextView sum_money;
    TextView yuFuYuE;
    TextView jieSuanYuE;

    RelativeLayout jie_suan_yu_e_click;
    RelativeLayout yu_fu_yu_e_click;
    ImageView imageView;
    ImageView shuo_ming;

    /**
     * Latest info map from CashPackLogic. It stays null until the first success, and the balance
     * screens refuse to open until then.
     */
    HashMap<String, String> mData;
    /**
     * True while the amounts are masked with password dots.
     */
    boolean hidenShow = false;

    /**
     * Two decimals with grouping, so 1234.5 is shown as "1,234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    @Override
    public void initView() {
        setContentView(R.layout.activity_money_pack_main);
        imageView = (ImageView) findViewById(R.id.money_see_or_hiiden);
        sum_money = (TextView) findViewById(R.id.sum_money);
        yuFuYuE = (TextView) findViewById(R.id.yu_fu_yu_e_tv);
        jieSuanYuE = (TextView) findViewById(R.id.jie_suan_yu_e_tv);
        jie_suan_yu_e_click = (RelativeLayout) findViewById(R.id.jie_suan_yu_e_click);
        shuo_ming = (ImageView) findViewById(R.id.shuo_ming);
        yu_fu_yu_e_click = (RelativeLayout) findViewById(R.id.yu_fu_yu_e_click);

        findViewById(R.id.yu_fu_yu_e_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyPackMainActivity.this,YuEActivity.class);
                if (mData == null){
                    AppContext.showToast("数据正在请求请稍后");
                    return;
                }
                // HashMap is Serializable, so the whole map travels as a single extra.
                intent.putExtra("map",mData);
                startActivity(intent);
            }
        });
        findViewById(R.id.shuo_ming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  InfoPopupWindow infoPopupWindow  = new InfoPopupWindow(MoneyPackMainActivity.this)
                    .setContent("用户总资产包含预付款余额+结算余额。").setContentGravity(Gravity.CENTER)
                    .setLeftBtText("我知道了").setSingleBt(2);
                infoPopupWindow.setLeftBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoPopupWindow.dismiss();
                    }
                });
                infoPopupWindow.showPopupWindow();
            }
        });

        findViewById(R.id.tixian_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyPackMainActivity.this,SettleRecordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.pay_recode_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyPackMainActivity.this,PayRecordActivity.class);
                // Opens the payment record list with PayLogic.OPER_KEY set to "1".
                intent.putExtra(PayLogic.OPER_KEY,"1");
                startActivity(intent);
            }
        });

        findViewById(R.id.jie_suan_yu_e_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyPackMainActivity.this,SettlementActivity.class);
                if (mData == null){
                    AppContext.showToast("数据正在请求请稍后");
                    return;
                }
                intent.putExtra("map",mData);
                startActivity(intent);
            }
        });
        findViewById(R.id.money_see_or_hiiden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMoneyStatus();
            }
        });
        setTitle("钱包");
        // Registered here and removed in onDestroy, so callbacks stop once the screen is gone.
        CashPackLogic.getInstance().addObserver(this);
    }

    /**
     * Flips hidenShow and sets the transformation on all three amounts together. The icon shows
     * can_see while masked and can_not_see while visible.
     */
    private void changeMoneyStatus(){
        if (hidenShow){
            hidenShow = false;
            sum_money.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            yuFuYuE.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            jieSuanYuE.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.ic_can_not_see);
        }else {
            hidenShow = true;
            sum_money.setTransformationMethod(PasswordTransformationMethod.getInstance());
            yuFuYuE.setTransformationMethod(PasswordTransformationMethod.getInstance());
            jieSuanYuE.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.ic_can_see);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so the balances update after a return from the detail
        // screens. Either callback closes the dialog.
        showWaitDialog();
        CashPackLogic.getInstance().getInfo();
    }

    @Override
    public void onCashPackInfoSuccess(Map<String, String> map) {
        // The cast assumes CashPackLogic passes a HashMap. Missing values default to "0". For
        // example, CurrentBalance "1234.5" and YE "100" show a total of "1,334.50", a prepaid
        // balance of "100.00" and a settlement balance of "1,234.50". A non-numeric value throws
        // NumberFormatException before the dialog is closed.
        mData = (HashMap<String, String>) map;
        Double balance = Double.parseDouble(MapUtils.getMapValue(map, "CurrentBalance","0"));
        Double ye = Double.parseDouble(MapUtils.getMapValue(map, "YE","0"));
        Double yu_e_sum = ye + balance;
        sum_money.setText(decimalFormat.format(yu_e_sum));
        yuFuYuE.setText(decimalFormat.format(ye));
        jieSuanYuE.setText(decimalFormat.format(balance));
        hideWaitDialog();
    }

    @Override
    public void onSettlementSuccess(Map<String, String> map) {

    }

    @Override
    public void onSettlementFalied() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CashPackLogic.getInstance().removeObserver(this);
    }

    @Override
    public void onCashPackInfoFailed(String erro) {
        // Shows the error text from CashPackLogic and keeps any earlier amounts and mData.
        AppContext.showToast(erro);
        hideWaitDialog();
    }
}
