/*
 * Picks a recharge amount. The five preset tiles set money to "1000" through "10000", and the
 * custom field sets the marker "-99999999". Before each new choice is stored, clearSelect resets
 * the tile the old value selected. The OK button starts ComfirPayActivity with either the preset
 * or the typed amount plus the recharge operation type; the record link opens PayRecordActivity. A
 * text watcher caps typed values at 20000.
 */
package com.bridanex.ztfbos.pay;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.util.IntentUtils;

public class PayMoneyActivity extends BaseActivity {

    TextView one_money,two_money,three_money,for_money,five_money,goto_jilu;
    Button money_ok;
    EditText custom_money;
    /**
     * "" means no choice yet, so OK shows a prompt instead of continuing.
     */
    String money="";

    /**
     * Must run before money is reassigned, because it reads the old value to find which tile to
     * reset. For example, money "3000" resets three_money; the custom marker also empties the
     * custom field.
     */
    private void clearSelect(){
        if("".equals(money)){
            money_ok.setTextColor(Color.WHITE);
        }else if("1000".equals(money)){
            one_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        }else if("2000".equals(money)){
            two_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        }else if("3000".equals(money)){
            three_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        }else if("5000".equals(money)){
            for_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        }else if("10000".equals(money)){
            five_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
        }else if("-99999999".equals(money)){
            custom_money.setBackgroundResource(R.drawable.money_unselect_bg);
            money_ok.setTextColor(Color.WHITE);
            custom_money.setText("");
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_money);
        setTitle("充值");
        one_money = findViewById(R.id.one_money);
        two_money = findViewById(R.id.two_money);
        three_money = findViewById(R.id.three_money);
        for_money = findViewById(R.id.for_money);
        five_money = findViewById(R.id.five_money);
        custom_money = findViewById(R.id.custom_money);
        money_ok = findViewById(R.id.money_ok);
        goto_jilu = findViewById(R.id.goto_jilu);
        initClick();
        initWatch();
    }

    private void initClick() {

        findViewById(R.id.goto_jilu).setOnClickListener(view -> {
            Intent intent = new Intent(this,PayRecordActivity.class);
            intent.putExtra(PayLogic.OPER_KEY,"1");
            startActivity(intent);
        });

        findViewById(R.id.money_ok).setOnClickListener(view -> {
            if(!TextUtils.isEmpty(money)){
                Intent intent = new Intent(this, ComfirPayActivity.class);
                // With the custom marker, the typed text is sent as is; the only check here is
                // that it is non-empty.
                if("-99999999".equals(money)){
                    if(TextUtils.isEmpty(custom_money.getText().toString())){
                        AppContext.showToast("请输入金额");
                        return;
                    }
                    intent.putExtra("money",custom_money.getText().toString());
                }else
                    intent.putExtra("money",money);
                intent.putExtra(PayLogic.OPER_KEY,PayLogic.OPER_TYPE_CHONGZHI);
                IntentUtils.startActivity(this,intent);
            }else
                AppContext.showToast("请选择金额");

        });

        // Clears only when switching from a preset, because clearSelect on the marker would wipe
        // text already typed in the custom field.
        findViewById(R.id.custom_money).setOnClickListener(view -> {
            custom_money.setFocusable(true);
            custom_money.setFocusableInTouchMode(true);
            custom_money.requestFocus();
            if(!"-99999999".equals(money)){
                clearSelect();
            }
            money = "-99999999";
            custom_money.setBackgroundResource(R.drawable.money_select_bg);
        });

        findViewById(R.id.five_money).setOnClickListener(view -> {
            clearSelect();
            five_money.setBackgroundResource(R.drawable.money_select_bg);
            // Making the custom field unfocusable stops it from regaining focus, and running the
            // focus listener, until it is tapped again; the tap handler re-enables focus.
            custom_money.setFocusable(false);
            custom_money.setText("");
            money = "10000";
        });

        findViewById(R.id.for_money).setOnClickListener(view -> {
            clearSelect();
            for_money.setBackgroundResource(R.drawable.money_select_bg);
            for_money.requestFocus();
            custom_money.setFocusable(false);
            custom_money.setText("");
            money = "5000";
        });

        findViewById(R.id.three_money).setOnClickListener(view -> {
            clearSelect();
            three_money.setBackgroundResource(R.drawable.money_select_bg);
            three_money.requestFocus();
            custom_money.setFocusable(false);
            custom_money.setText("");
            money = "3000";
        });

        findViewById(R.id.two_money).setOnClickListener(view -> {
            clearSelect();
            two_money.setBackgroundResource(R.drawable.money_select_bg);
            two_money.requestFocus();
            custom_money.setFocusable(false);
            custom_money.setText("");
            money = "2000";
        });

        findViewById(R.id.one_money).setOnClickListener(view -> {
            clearSelect();
            one_money.setBackgroundResource(R.drawable.money_select_bg);
            one_money.requestFocus();
            custom_money.setFocusable(false);
            custom_money.setText("");
            money = "1000";
        });

    }

    private void initWatch() {
        custom_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              if(!TextUtils.isEmpty(s.toString())){
                  try{
                   // Typing "25000" replaces the text with "20000" and moves the cursor to the
                   // end. The nested onTextChanged then sees 20000, which is not above the cap, so
                   // it stops. Input such as "." throws and is ignored.
                   if(Double.parseDouble(s.toString())>20000){
                       custom_money.setText("20000");
                       custom_money.setSelection(custom_money.getText().length());
                   }
                  }catch (NumberFormatException e){
                      e.printStackTrace();
                  }
              }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus always runs clearSelect. If money already holds the marker, this empties
        // the custom field.
        custom_money.setOnFocusChangeListener((v,hasFous)->{
            if(hasFous){
                clearSelect();
                custom_money.setBackgroundResource(R.drawable.money_select_bg);
                money = "-99999999";
            }
        });
    }

    @Override
    public String getPermissionsId() {
        return "440";
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
