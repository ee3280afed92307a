/*
 * Builds the signing menu screen as a grid of five entries, each of which opens another screen.
 * initData fills three parallel lists: titles, icons and target activity classes. initView hands
 * the title and icon lists to the grid adapter and maps each click position to an entry of
 * listClass. Because the click index picks the class, all three lists must keep the same length
 * and order.
 */
package com.bridanex.ztfbos.sign;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.main.SecondGridAdapter;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SignMainAty extends BaseActivity {
    /**
     * Index i of listTitle, listIco and listClass describes the same grid cell, so an entry added
     * to one list must be added to the other two at the same position.
     */
    private List<String>listTitle=new ArrayList<>();
    private List<Integer>listIco=new ArrayList<>();
    //记录每个功能实体类
    private List<Class>listClass=new ArrayList<>();

    private ArrayList<Map<String,String>> permission;

    int have=0;
    String BarItemID ="0";
    String[] item = { "9" ,"10","11","12"};
    @Override
    public void initView() {
        setContentView(R.layout.aty_sign_main);
       setTitle("签收");
       //得到控件
        GridView gridView=(GridView)findViewById(R.id.gv_sign);
        SecondGridAdapter adapter=new SecondGridAdapter(this,listTitle,listIco);
        gridView.setAdapter(adapter);
        permission= Utils.permission(getIntent().getStringExtra("PID"));
        // throttleFirst lets the first click through and drops any further clicks in the next
        // second, so a double tap opens only one screen. The emitted Integer is the clicked
        // position and is used directly as the index into listClass.
        RxAdapterView.itemClicks(gridView) .throttleFirst(1, TimeUnit.SECONDS)  .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Intent intent=new Intent(SignMainAty.this, listClass.get(integer));
                IntentUtils.startActivity(SignMainAty.this,intent);
            }
        });
    }
    @Override
    public void initData() {
        listTitle.add("签收");
        listTitle.add("签收补拍");
        listTitle.add("核销");
        listTitle.add("预约送货");
        listTitle.add("签收支付记录");

        listIco.add(R.mipmap.ico_sign_sign);
        listIco.add(R.mipmap.ico_sign_retake);
        listIco.add(R.mipmap.ico_sign_consume);
        listIco.add(R.mipmap.ico_sign_schedule);
        // The fifth icon repeats the fourth, so 预约送货 and 签收支付记录 show the same image while each
        // still opens its own screen.
        listIco.add(R.mipmap.ico_sign_schedule);


        // The order here must match the titles above. For example, position 4 (签收支付记录) opens
        // SignInPayListAcitivity.
        listClass.add(SignSignAty.class);
        listClass.add(SignPicAty.class);
        listClass.add(SignConsumeAty.class);
        listClass.add(SignSubscribeAty.class);
        listClass.add(SignInPayListAcitivity.class);


    }

    @Override
    public String getPermissionsId() {
        return "10";
    }

    @Override
    public void onClick(View v) {
    }
}
