/*
 * Settlement-balance withdrawal screen. initView reads the account map, registers with
 * CashPackLogic, builds a confirmation popup and attaches an input filter to the amount field;
 * initData fills the card and balance labels from that map. A confirm tap validates the amount and
 * opens the popup, whose confirm button shows the wait dialog and calls settleMoney. The result
 * comes back through onSettlementSuccess, which opens a success or failed screen and finishes, or
 * onSettlementFalied, which keeps the user here.
 */
package com.bridanex.ztfbos.ui.moneypack;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.control.CahsPackObserver;
import com.bridanex.ztfbos.ui.control.CashPackLogic;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Withdraws from the settlement balance. Account data arrives in the "map" extra. This screen is a
 * CashPackLogic observer from initView until finish() or onDestroy.
 */
public class CashMoneyActivity extends BaseActivity implements CahsPackObserver {
    @BindView(R.id.bank_card_name)
    TextView bank_card_name;
    @BindView(R.id.bank_card_type)
    TextView bank_card_type;
    @BindView(R.id.bank_card_number)
    TextView bank_card_number;
    @BindView(R.id.cash_money_number)
    EditText cash_money_number;
    @BindView(R.id.all_cash)
    TextView all_cash;
    @BindView(R.id.yu_e_sign_tv)
    TextView yu_e_sign_tv;
    @BindView(R.id.comfir_cash)
    Button comfir_cash;
    @BindView(R.id.card_type)
    TextView card_type;
    /**
     * Built once in initView; each confirm tap only replaces its content text before showing it.
     */
    InfoPopupWindow infoPopupWindow;//提示框
    HashMap<String, String> mData;//结算户信息
    /**
     * Read from the "State" key; "1" makes initData show card_no, and any other value shows
     * bank_acct_name.
     */
    String state;//1:个体，2企业

    @Override
    public void initView() {
        setContentView(R.layout.activity_cash_money);
        setTitle("结算户余额提现");
        ButterKnife.bind(this);
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        state = MapUtils.getMapValue(mData, "State");
        CashPackLogic.getInstance().addObserver(this);
        //初始化弹出框
        infoPopupWindow = new InfoPopupWindow(this)
                .setTitle("提示")
                .setContentGravity(Gravity.CENTER)
                .setLeftBtText("取消")
                .setLeftBtTextColor(Color.BLACK)
                .setLeftBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoPopupWindow.dismiss();
                    }
                })
                .setRightBtText("确认")
                .setRightBtTextColor(getResources().getColor(R.color.blue_01aaee))
                .setRightBtClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWaitDialog();
                        // The amount is parsed again from the field at confirm time; the wait
                        // dialog shown above is hidden by onSettlementSuccess or
                        // onSettlementFalied.
                        CashPackLogic.getInstance().settleMoney(Double.valueOf(Double.parseDouble(cash_money_number.getText().toString())));
                        infoPopupWindow.dismiss();
                    }
                });

        //做一些输入限制
        cash_money_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the fraction at two digits: for "12.345" the length is 6 and the dot is at
                // 2, so 6-1-2 = 3 > 2 and the text is cut to index 5, giving "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText re-enters this watcher; the second pass sees at most two
                        // decimals and changes nothing further.
                        cash_money_number.setText(s);
                        cash_money_number.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    cash_money_number.setText(s);
                    cash_money_number.setSelection(2);
                }

                // A leading zero followed by a digit is cut back to "0", so "05" becomes "0" while
                // "0.5" is kept; the return skips the remaining checks.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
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

    /**
     * Fills the labels from mData; a missing CurrentBalance is shown as "0".
     */
    @Override
    public void initData() {
        //设置一些基础显示
        yu_e_sign_tv.setText("可提现结算户余额" + MapUtils.getMapValue(mData, "CurrentBalance", "0") + "元");
        bank_card_name.setText(MapUtils.getMapValue(mData, "bank_id"));
        String card_no;
        if ("1".equals(state)) {
            card_no = MapUtils.getMapValue(mData, "card_no");
        } else {
            card_no = MapUtils.getMapValue(mData, "bank_acct_name");
        }
        // Keeps the first and last four characters around eight asterisks, e.g. "6222021234567890"
        // becomes "6222********7890"; under four characters substring throws and the label is left
        // empty, while 4 to 7 characters produce overlapping ends.
        String realCard = "";
        try {
            realCard = card_no.substring(0, 4) + "********" + card_no.substring(card_no.length() - 4, card_no.length());
        } catch (StringIndexOutOfBoundsException e) {

        }
        bank_card_number.setText(realCard);
        bank_card_type.setText(getCardJX(MapUtils.getMapValue(mData, "dc_flag"))); //借记卡还是信用卡 0:借记卡 1信用卡
        card_type.setText(getCardTypeByState(MapUtils.getMapValue(mData, "State")));//卡种类
    }

    @Override
    public String getPermissionsId() {
        return null;
    }

    @OnClick({
            R.id.all_cash,
            R.id.comfir_cash
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_cash:
                // Fills in the full balance; the text watcher then trims it to two decimals.
                cash_money_number.setText(MapUtils.getMapValue(mData, "CurrentBalance"));
                break;
            case R.id.comfir_cash:
                // Checks run in order: unparseable text, including an empty field, gets the input
                // toast, then exactly zero, then anything below 0.01 such as a negative value.
                Double cash_money = 0.00;
                try {
                    cash_money = Double.parseDouble(cash_money_number.getText().toString());
                } catch (NumberFormatException e) {
                    AppContext.showToast("请正确输入，提现金额");
                    break;
                }
                if (cash_money == 0) {
                    AppContext.showToast("请输入提现金额");
                    break;
                }
                if (cash_money < 0.01) {
                    AppContext.showToast("提现金额最低0.01元");
                    break;
                }
                // Groups digits in threes, so 1234567.5 is formatted as "1,234,567.50".
                DecimalFormat df = new DecimalFormat("#,##0.00");
                infoPopupWindow.setContent("本次提现结算户金额为" + df.format(cash_money) + "元，请问要继续提现吗?");
                infoPopupWindow.showPopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Maps "1" to the individual label, "2" to the enterprise label, and every other value, null
     * included, to the generic settlement-card label.
     */
    public String getCardTypeByState(String state) {
        if ("1".equals(state)) {
            return "个体结算卡";
        } else if ("2".equals(state)) {
            return "企业结算卡";
        }
        return "结算卡";
    }

    /**
     * Only "0" yields the debit label; every other value, null included, yields the credit label.
     */
    public String getCardJX(String dc_flag) {
        if ("0".equals(dc_flag)) {
            return "借记卡";
        } else {
            return "信用卡";
        }
    }

    /**
     * Balance-info callbacks are not used by this screen and do nothing.
     */
    @Override
    public void onCashPackInfoSuccess(Map<String, String> map) {

    }

    @Override
    public void onCashPackInfoFailed(String erro) {

    }

    /**
     * "True" opens the success screen with the amount (default "0") and order number; otherwise an
     * empty order number only shows the error toast and stays here, and a non-empty one opens the
     * failed screen, which receives no "desc" extra.
     */
    @Override
    public void onSettlementSuccess(Map<String, String> map) {
        hideWaitDialog();
        Intent intent;
        if (MapUtils.getMapValue(map, "Result").equals("True")) {
            intent = new Intent(this, SettleMentSuccessActivity.class);
            intent.putExtra("money", MapUtils.getMapValue(map, "CashWithdrawalAmount", "0"));
            intent.putExtra("id", MapUtils.getMapValue(map, "Ordernumber"));
            AppContext.showToast("提现成功");
        } else {
            if (TextUtils.isEmpty(MapUtils.getMapValue(map, "Ordernumber"))) {
                AppContext.showToast(MapUtils.getMapValue(map, "Error"));
                return;
            }
            intent = new Intent(this, SettleMentFailedAcitivity.class);
            AppContext.showToast(MapUtils.getMapValue(map, "Error"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onSettlementFalied() {
        AppContext.showToast("提现失败");
        hideWaitDialog();
    }

    /**
     * The observer is removed here and again in onDestroy, to match the addObserver call in
     * initView.
     */
    @Override
    public void finish() {
        super.finish();
        CashPackLogic.getInstance().removeObserver(this);
    }

    @Override
    protected void onDestroy() {
        CashPackLogic.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
