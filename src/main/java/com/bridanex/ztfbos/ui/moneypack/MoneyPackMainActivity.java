/*
 * Wallet summary screen showing total, prepaid and settlement balances. initView registers with
 * CashPackLogic, and each onResume shows the wait dialog and requests balance info.
 * onCashPackInfoSuccess caches the map in mData and fills the three amounts, and the two balance
 * rows pass that map to their detail screens only once it exists. The eye icon switches all three
 * amounts between plain and masked display, and onDestroy removes the observer.
 */
package com.bridanex.ztfbos.ui.moneypack;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.CahsPackObserver;
import com.bridanex.ztfbos.ui.control.CashPackLogic;
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.ui.pay.PayRecordActivity;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MoneyPackMainActivity extends BaseActivity implements CahsPackObserver {
    @BindView(R.id.money_see_or_hiiden)
    ImageView imageView;//眼睛
    @BindView(R.id.sum_money)
    TextView sum_money;//用户总共资产
    @BindView(R.id.yu_fu_yu_e_tv)
    TextView yuFuYuE;//预付款余额;
    @BindView(R.id.jie_suan_yu_e_tv)
    TextView jieSuanYuE;//结算余额;
    @BindView(R.id.shuo_ming)
    ImageView shuo_ming;//说明;
    @BindView(R.id.yu_fu_yu_e_click)
    RelativeLayout yu_fu_yu_e_click;
    @BindView(R.id.jie_suan_yu_e_click)
    RelativeLayout jie_suan_yu_e_click;
    /**
     * true means the amounts are masked; it starts false, so balances show in plain text.
     */
    boolean hidenShow = false;
    /**
     * Shared by the three amounts, e.g. 1234.5 is shown as "1,234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    /**
     * Null until the first successful info callback; both balance rows check it before navigating.
     */
    HashMap<String, String> mData;//缓存一下

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.money_see_or_hiiden, R.id.shuo_ming, R.id.yu_fu_yu_e_click, R.id.jie_suan_yu_e_click,R.id.pay_recode_click,R.id.tixian_click})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_see_or_hiiden:
                changeMoneyStatus();
                break;
            case R.id.shuo_ming:
                // A new popup is built on every tap; it is final so its own button listener can
                // dismiss it.
                final InfoPopupWindow infoPopupWindow = new InfoPopupWindow(this)
                        .setContent("用户总资产包含预付款余额+结算余额。")
                        .setContentGravity(Gravity.CENTER)
                        .setLeftBtText("我知道了")
                        .setSingleBt(2);
                infoPopupWindow.setLeftBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoPopupWindow.dismiss();
                    }
                });
                infoPopupWindow.showPopupWindow();
                break;
            case R.id.yu_fu_yu_e_click:
                // The intent is created before the null check; with no data yet only the wait
                // toast is shown.
                Intent intent=new Intent(this,YuEActivity.class);
                if(mData==null){
                    AppContext.showToast("数据正在请求请稍后");
                    break;
                }
                intent.putExtra("map",mData);
                startActivity(intent);


                break;
            case R.id.jie_suan_yu_e_click:
                Intent intent1=new Intent(this,SettlementActivity.class);
                if(mData==null){
                    AppContext.showToast("数据正在请求请稍后");
                    break;
                }
                intent1.putExtra("map",mData);
                startActivity(intent1);

                break;
            case R.id.pay_recode_click://支出记录

                Intent intentPayRecode=new Intent(this,PayRecordActivity.class);
                // Passes "1" under PayLogic.OPER_KEY to the record screen.
                intentPayRecode.putExtra(PayLogic.OPER_KEY,"1");
                startActivity(intentPayRecode);

                break;
            case R.id.tixian_click:
               Intent intentTixian=new Intent(this,SettleRecordActivity.class);
               startActivity(intentTixian);
                break;
            default:
                break;
        }
    }

    /**
     * Only the display transformation changes, not the text, so amounts refreshed later by
     * onCashPackInfoSuccess keep the current masked or plain state.
     */
    private void changeMoneyStatus() {
        if (hidenShow) {
            hidenShow = false;
            sum_money.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            yuFuYuE.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            jieSuanYuE.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.ic_can_not_see);
        } else {
            hidenShow = true;
            sum_money.setTransformationMethod(PasswordTransformationMethod.getInstance());
            yuFuYuE.setTransformationMethod(PasswordTransformationMethod.getInstance());
            jieSuanYuE.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.ic_can_see);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_money_pack_main);
        ButterKnife.bind(this);
        setTitle("钱包");
        // Registered once here and removed in onDestroy.
        CashPackLogic.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWaitDialog();
        CashPackLogic.getInstance().getInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "460";
    }

    @Override
    public void onCashPackInfoSuccess(Map<String, String> map) {
        // The cast requires the callback map to be a HashMap, otherwise it throws
        // ClassCastException.
        mData = (HashMap<String, String>) map;
        //结算户余额
        Double currentBalance = Double.parseDouble(MapUtils.getMapValue(map, "CurrentBalance", "0"));
        // Missing keys count as "0"; e.g. CurrentBalance 100.5 and YE 20 give a total of "120.50",
        // while non-numeric text makes parseDouble throw.
        Double ye = Double.parseDouble(MapUtils.getMapValue(map, "YE", "0"));
        sum_money.setText(decimalFormat.format(currentBalance + ye));
        yuFuYuE.setText(decimalFormat.format(ye));
        jieSuanYuE.setText(decimalFormat.format(currentBalance));
        hideWaitDialog();
    }
    /**
     * Removing the observer stops callbacks from reaching a destroyed screen.
     */
    protected void onDestroy(){
        super.onDestroy();
        CashPackLogic.getInstance().removeObserver(this);
    }

    @Override
    public void onCashPackInfoFailed(String erro) {
        AppContext.showToast(erro);
        hideWaitDialog();
    }


    /**
     * Settlement callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onSettlementSuccess(Map<String, String> map) {

    }

    @Override
    public void onSettlementFalied() {

    }
}
