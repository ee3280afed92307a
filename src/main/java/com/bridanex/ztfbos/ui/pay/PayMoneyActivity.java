/*
 * Amount picker for a payment: five preset tiles and a custom amount field share one selection
 * held in money, which the click handler and focus listener set and clearSelect reads to undo the
 * previous highlight. Confirming sends the chosen amount to ComfirPayActivity with the
 * OPER_TYPE_CHONGZHI operation type, and a link opens PayRecordActivity. The custom field caps its
 * value at 20000 while typing, and its input type depends on whether a test server is configured.
 */
package com.bridanex.ztfbos.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.util.StartActivityUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

public class PayMoneyActivity extends BaseActivity {
    @BindView(R.id.one_money)
    TextView one_money;
    @BindView(R.id.two_money)
    TextView two_money;
    @BindView(R.id.three_money)
    TextView three_money;
    @BindView(R.id.for_money)
    TextView for_money;
    @BindView(R.id.five_money)
    TextView five_money;
    @BindView(R.id.custom_money)
    EditText custom_money;
    @BindView(R.id.goto_jilu)
    TextView goto_jilu;

    @BindView(R.id.money_ok)
    Button money_ok;
    /**
     * Empty before any choice, one of the preset strings "1000" to "10000", or "-99999999" while
     * the custom field is chosen; that marker itself is never sent.
     */
    String money="";
    @OnClick({R.id.money_ok,R.id.one_money,R.id.two_money,R.id.three_money,R.id.for_money,R.id.five_money,R.id.custom_money,R.id.goto_jilu})
    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.money_ok:
              // With no selection a prompt is shown instead of navigating; with the marker set,
              // the typed text is sent, and an empty field also stops with a prompt.
              if(!TextUtils.isEmpty(money)){

                  Intent intent=new Intent(PayMoneyActivity.this,ComfirPayActivity.class);

                  if(money.equals("-99999999")){
                      if(TextUtils.isEmpty(custom_money.getText().toString())){
                          AppContext.showToast("请输入金额");
                          return;
                      }else{
                          intent.putExtra("money", custom_money.getText().toString());
                      }
                  }else{
                      intent.putExtra("money", money);
                  }
                  intent.putExtra(PayLogic.OPER_KEY,PayLogic.OPER_TYPE_CHONGZHI);
                  StartActivityUtils.startActivity(PayMoneyActivity.this,intent);

              }else{
                  AppContext.showToast("请选择金额");
              }
              break;
          // Each preset case calls clearSelect before money is reassigned, because clearSelect
          // reads the old value to find which tile to revert.
          case R.id.one_money:
              clearSelect();
              one_money.setBackgroundResource(R.drawable.money_select_bg);
              one_money.requestFocus();
              // Making the field non-focusable lets the next tap on it arrive as a click, which
              // the custom_money case needs in order to reselect it.
              custom_money.setFocusable(false);
              custom_money.setText("");
              money="1000";
              break;
          case R.id.two_money:
              clearSelect();
              two_money.setBackgroundResource(R.drawable.money_select_bg);
              two_money.requestFocus();
              custom_money.setFocusable(false);
              custom_money.setText("");
              money="2000";
              break;
          case R.id.three_money:
              clearSelect();
              three_money.setBackgroundResource(R.drawable.money_select_bg);
              three_money.requestFocus();
              custom_money.setFocusable(false);
              custom_money.setText("");
              money="3000";
              break;
          case R.id.for_money:
              clearSelect();
              for_money.setBackgroundResource(R.drawable.money_select_bg);
              for_money.requestFocus();
              custom_money.setFocusable(false);
              custom_money.setText("");
              money="5000";
              break;
          case R.id.five_money:
              clearSelect();
              five_money.setBackgroundResource(R.drawable.money_select_bg);
              custom_money.setFocusable(false);
              custom_money.setText("");
              money="10000";
              break;
          case R.id.custom_money:
              // If the field was not focused, requestFocus runs the focus listener below, which
              // reverts the old tile and sets the marker, so the check that follows finds the
              // marker.
              custom_money.setFocusable(true);
              custom_money.setFocusableInTouchMode(true);
              custom_money.requestFocus();
              // clearSelect is skipped once the marker is set, because its marker branch would
              // erase the amount already typed.
              if(!money.equals("-99999999")){
                  clearSelect();
              }
              money="-99999999";
              custom_money.setBackgroundResource(R.drawable.money_select_bg);
              break;
          case R.id.goto_jilu:
              Intent intent=new Intent(PayMoneyActivity.this,PayRecordActivity.class);
              intent.putExtra(PayLogic.OPER_KEY,"1");
              startActivity(intent);
              break;
      }
    }

    /**
     * Reverts the highlight of whatever money currently selects and turns the confirm text white;
     * the custom branch also empties the field, and an unmatched value changes nothing.
     */
    private void clearSelect(){
        if(money.equals("")){
            money_ok.setTextColor(Color.WHITE);
        }
        else if (money.equals("1000")) {
            one_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        } else if (money.equals("2000")) {
            two_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        } else if (money.equals("3000")) {
            three_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        } else if (money.equals("5000")) {
            for_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        } else if (money.equals("10000")) {
            five_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        } else if (money.equals("-99999999")) {
            custom_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
            custom_money.setText("");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_money);
        ButterKnife.bind(this);
        setTitle("充值");
        custom_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s.toString())){
                try{
                    double money=Double.parseDouble(s.toString());
                    // Anything above 20000 becomes "20000"; that setText re-enters this watcher,
                    // which stops because 20000 is not above the cap, so typing 25000 leaves
                    // 20000.
                    if(money>20000){
                        custom_money.setText("20000");
                    }
                } catch (NumberFormatException e) {

                }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        custom_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus selects the custom field: clearSelect reverts the old choice
                // before money becomes the marker, and if the marker was already set it empties
                // the typed text.
                if(hasFocus){
                    clearSelect();
                    custom_money.setBackgroundResource(R.drawable.money_select_bg);

                    money="-99999999";
                }
            }
        });



        // Outside the test server the field accepts decimals; on the test server only whole
        // numbers.
        if(!ServerUrlUtil.isTestServer())
            custom_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            custom_money.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "440";
    }
}
