/*
 * Builds a grid menu of five sign-related screens and opens the one tapped. initData fills three
 * parallel lists (titles, icons and target activity classes) in the same order, so one grid
 * position indexes all three. The adapter created in initView is given the title and icon lists,
 * and the click subscription looks the tapped position up in listClass.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.main.SecondGridAdapter;
import com.bridanex.ztfbos.util.StartActivityUtils;
import com.bridanex.ztfbos.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class SignMainAty extends BaseActivity {

    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_sign_main);
        setTitle("签收");


        GridView gridView= (GridView) findViewById(R.id.gv_sign);
        SecondGridAdapter secondGridAdapter=new SecondGridAdapter(this,listTitle,listIco);
        gridView.setAdapter(secondGridAdapter);
        String pid=getIntent().getStringExtra("PID");
        permission= Utils.permission(pid);

        // throttleFirst passes the first click and drops any further clicks within the next
        // second, so a double tap starts one activity instead of two.
        RxAdapterView.itemClicks(gridView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Integer>()
                {
                    @Override
                    public void call(Integer integer)
                    {
                        // The position must be below listClass.size(); a title added without a
                        // matching class would make get throw IndexOutOfBoundsException.
                        Intent intent = new Intent(SignMainAty.this, listClass.get(integer));
                        StartActivityUtils.startActivity(SignMainAty.this,intent);
                    }
                });
    }

    int have=0;
    @Override
    public void initData() {
        // The three lists must stay the same length and order, because entries at the same index
        // belong together.
        listTitle.add("签收");
        listTitle.add("签收补拍");
        listTitle.add("核销");
        listTitle.add("预约送货");
        listTitle.add("签收支付记录");

        listIco.add(R.drawable.ico_sign_sign);
        listIco.add(R.drawable.ico_sign_retake);
        listIco.add(R.drawable.ico_sign_consume);
        listIco.add(R.drawable.ico_sign_schedule);
        listIco.add(R.drawable.ico_sign_schedule);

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
    public void onClick(View view) {

    }

    private ArrayList<Map<String, String>> permission;
    String BarItemID="0";
    String[] item={"9","10","11","12"};
}
