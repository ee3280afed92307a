/*
 * Shows a withdrawal form for the balance held in mData and sends the confirmed amount to
 * CashPackLogic. initView binds the views and reads mData and state, then wires three things: the
 * fill-all link, the input filter and a confirmation popup. initData then fills the card labels
 * from the same map. The submit button only validates the amount and opens the popup, and only the
 * popup's confirm button calls settleMoney. The result arrives in onSettlementSuccess or
 * onSettlementFalied, and each of them closes the wait dialog shown just before the call.
 */
package com.bridanex.ztfbos.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.CahsPackObserver;
import com.bridanex.ztfbos.control.CashPackLogic;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Withdrawal screen for the settlement-account balance. Account data arrives as the "map" intent
 * extra. The screen registers with CashPackLogic in initView and unregisters in finish() or
 * onDestroy(), so settlement results reach it only between those points.
 */
public class CashMoneyActivity extends BaseActivity implements CahsPackObserver {
    TextView bank_card_name, bank_card_type, bank_card_number,
            all_cash, yu_e_sign_tv, card_type;
    EditText cash_money_number;
    Button comfir_cash;
    InfoPopupWindow infoPopupWindow;
    /**
     * Account fields such as CurrentBalance, State, card_no, bank_acct_name, bank_id and dc_flag;
     * read both by the click handlers and by initData.
     */
    HashMap<String, String> mData;
    /**
     * Value of State; "1" makes initData mask card_no, and any other value makes it mask
     * bank_acct_name.
     */
    String state;

    @Override
    public void initView() {
        setContentView(R.layout.activity_cash_money);
        bank_card_name = (TextView) findViewById(R.id.bank_card_name);
        bank_card_type = (TextView) findViewById(R.id.bank_card_type);
        bank_card_number = (TextView) findViewById(R.id.bank_card_number);
        cash_money_number = (EditText) findViewById(R.id.cash_money_number);
        all_cash = (TextView) findViewById(R.id.all_cash);
        yu_e_sign_tv = (TextView) findViewById(R.id.yu_e_sign_tv);
        comfir_cash = (Button) findViewById(R.id.comfir_cash);
        card_type = (TextView) findViewById(R.id.card_type);

        findViewById(R.id.all_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the whole available balance into the input, where it passes through the
                // text watcher below just like typed text.
                cash_money_number.setText(MapUtils.getMapValue(mData, "CurrentBalance"));
            }
        });

        findViewById(R.id.comfir_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Double cahsnum = null;
                try {
                    // Empty or non-numeric text throws here, so the error toast is shown and the
                    // popup never opens.
                    cahsnum = Double.parseDouble(cash_money_number.getText().toString());
                } catch (NumberFormatException e) {
                    AppContext.showToast("请正确输入，提现金额");
                    return;
                }
                // Exactly zero gets its own prompt; any other value below 0.01, including a
                // negative one, is rejected by the next test.
                if (cahsnum == 0) {
                    AppContext.showToast("请输入提现金额");
                    return;
                }
                if (cahsnum<0.01) {
                    AppContext.showToast("提现金额最低0.01元");
                    return;
                }
                // Used only for the prompt: it groups thousands and forces two decimals, so 1234.5
                // becomes "1,234.50". The amount actually sent is parsed again from the input on
                // confirm.
                DecimalFormat df = new DecimalFormat("#,##0.00");
                String mdf = df.format(cahsnum);
                infoPopupWindow.setContent("本次提现结算户金额为" + mdf + "元，请问要继续提现吗?");
                infoPopupWindow.showPopupWindow();
            }
        });


        setTitle("结算户余额提现");
        // initData and the click handlers read mData and state, so these must be set before any of
        // them run.
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        state = MapUtils.getMapValue(mData, "State");
        // Paired with removeObserver in finish() and onDestroy(). onSettlementSuccess and onSettlementFalied are
        // delivered through this registration.
        CashPackLogic.getInstance().addObserver(this);

        infoPopupWindow = new InfoPopupWindow(this).setTitle("提示").setContentGravity(Gravity.CENTER).setLeftBtText("取消").setLeftBtTextColor(Color.BLACK)
                .setLeftBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoPopupWindow.dismiss();
                    }
                }).setRightBtText("确认").setRightBtTextColor(getResources().getColor(R.color.blue_01aaee))
                .setRightBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wait dialog stays up until one of the settlement callbacks hides it.
                        showWaitDialog();
                        CashPackLogic.getInstance().settleMoney(
                                Double.valueOf(Double
                                        .parseDouble(cash_money_number.getText().toString())));
                        infoPopupWindow.dismiss();
                    }
                });

        cash_money_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two digits after the dot. For "12.345" the dot is at index 2 and 6
                // - 1 - 2 = 3 > 2, so the text becomes "12.34". setText re-enters this method with
                // the shorter text, which passes every check, so the recursion stops there.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        cash_money_number.setText(s);
                        cash_money_number.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this fires only for a lone dot, which
                // becomes "0." with the cursor after the dot.
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    cash_money_number.setText(s);
                    cash_money_number.setSelection(2);
                }

                // Blocks a leading zero before a digit: "05" is reset to "0", while "0.5" is kept
                // because its second character is the dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        cash_money_number.setText(s.subSequence(0, 1));
                        cash_money_number.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void initData() {
        yu_e_sign_tv.setText("可提现结算户余额" + MapUtils.getMapValue(mData, "CurrentBalance", "0") + "元");

        bank_card_name.setText(MapUtils.getMapValue(mData, "bank_id"));
        String cardnostr = "1".equals(state) ?
                MapUtils.getMapValue(mData, "card_no")
                : MapUtils.getMapValue(mData, "bank_acct_name");
        String card_no = "";
        // Keeps the first and last four characters around a fixed mask, so "1234567890123456"
        // becomes "1234********3456". A value shorter than four characters throws, and the number
        // label stays blank.
        try {
            StringBuilder s = new StringBuilder();
            s.append(cardnostr.substring(0, 4));
            s.append("********");
            s.append(cardnostr.substring(cardnostr.length() - 4, cardnostr.length()));
            card_no = s.toString();
        } catch (StringIndexOutOfBoundsException e) {
        }
        bank_card_number.setText(card_no);
        bank_card_type.setText(getCardJX(MapUtils.getMapValue(mData, "dc_flag")));
        card_type.setText(getCardTypeByState(MapUtils.getMapValue(mData, "State")));
    }


    /**
     * "1" and "2" get their own labels; every other value, including null, gets the generic label.
     */
    public String getCardTypeByState(String state){
        if ("1".equals(state)) {
            return "个体结算卡";
        } else if ("2".equals(state)) {
            return "企业结算卡";
        }
        return "结算卡";
    }

    public String getCardJX(String dc_flag){
        // Only "0" maps to the first label; any other flag, including a missing one, maps to the
        // second.
        if ("0".equals(dc_flag)) {
            return "借记卡";
        }
        return "信用卡";
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCashPackInfoSuccess(Map<String, String> mdata) {

    }

    @Override
    public void onCashPackInfoFailed(String erro) {

    }

    /**
     * Only a Result of exactly "True" counts as success; that path opens the success screen with
     * the amount (default "0") and the order number. Otherwise, an empty Ordernumber shows only
     * the error toast and the user stays on this form. With an order number present, the failure
     * screen opens instead. Both paths that navigate then call finish().
     */
    @Override
    public void onSettlementSuccess(Map<String, String> mdata) {
        hideWaitDialog();
        Intent successintend;
        if ("True".equals(MapUtils.getMapValue(mdata, "Result"))) {
            successintend = new Intent(this, SettleMentSuccessActivity.class);
            successintend.putExtra("money", MapUtils.getMapValue(mdata, "CashWithdrawalAmount","0"));
            successintend.putExtra("id", MapUtils.getMapValue(mdata, "Ordernumber"));
            AppContext.showToast("提现成功");
        } else {
            if(TextUtils.isEmpty(MapUtils.getMapValue(mdata, "Ordernumber"))){
                AppContext.showToast(MapUtils.getMapValue(mdata, "Error"));
                return;
            }
            successintend = new Intent(this, SettleMentFailedAcitivity.class);
            AppContext.showToast(MapUtils.getMapValue(mdata, "Error"));
        }
        startActivity(successintend);
        finish();
    }

    @Override
    public void onSettlementFalied() {
        AppContext.showToast("提现失败");
        hideWaitDialog();
    }

    @Override
    public String getPermissionsId() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        CashPackLogic.getInstance().removeObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CashPackLogic.getInstance().removeObserver(this);
    }
}
