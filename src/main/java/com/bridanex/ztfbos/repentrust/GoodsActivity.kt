/*
 * Returns a goods name to the calling screen. The name comes either from tapping a fixed list
 * entry or from typing and confirming. Both paths end in back, so the caller always receives
 * RESULT_OK with a "GoodsName" extra.
 */
package com.bridanex.ztfbos.repentrust

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity

/**
 * 选择货物名称：点选常用货物或输入后确定，以 RESULT_OK 带回 "GoodsName"。
 */
class GoodsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_goods

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "货物名称"
        // 常用货物，与改单页货物详情的下拉项相同
        val goods = arrayListOf("冰箱", "液晶电视", "淋浴房", "跑步机", "智能马桶")
        val list = findViewById<ListView>(R.id.goods_list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, goods)
        // A tap returns that entry at once, and anything typed in the input field is ignored.
        list.setOnItemClickListener { _, _, position, _ -> back(goods[position]) }
        findViewById<View>(R.id.goods_ok).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        val name = findViewById<EditText>(R.id.goods_name).text.toString().trim()
        // The typed name is trimmed first, so a blank or spaces-only entry only shows a toast and
        // the screen stays open.
        if (name.isEmpty()) AppContext.showToast("请输入货物名称") else back(name)
    }

    private fun back(name: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("GoodsName", name))
        finish()
    }
}
