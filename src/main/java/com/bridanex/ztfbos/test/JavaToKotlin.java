/*
 * Test screen that loads a layout and builds a standalone ImageView whose icon depends on the
 * isSean flag.
 */
package com.bridanex.ztfbos.test;

import android.view.View;
import android.widget.ImageView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

public class JavaToKotlin extends BaseActivity {
    boolean isSean = false;
    @Override
    public void initView() {
        setContentView(R.layout.activity_test);
        ImageView imageView = new ImageView(this);
        // isSean starts false and nothing shown changes it, so the edit icon is the one used.
        imageView.setImageResource(isSean? R.mipmap.ic_scanning:R.mipmap.ic_edit);
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }
}
