/*
 * Lists the product attributes for the current station and returns the tapped one. initData posts
 * the station id, and the reply's attribute names go straight into the adapter. The click handler
 * returns the adapter item at the tapped position, so the caller gets exactly the text that was
 * shown.
 */
package com.bridanex.ztfbos.repentrust

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.ProductPropertiesItemBean
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * 选择产品属性：列出本站可用的产品属性，点选后以 RESULT_OK 带回 "ProductAttrName"。
 */
class ProductPropertiesActivity : BaseActivity() {

    private var adapter: ArrayAdapter<String>? = null

    override fun getLayoutId(): Int = R.layout.activity_product_properties

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "选择产品属性"
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        val list = findViewById<ListView>(R.id.product_properties_list)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("ProductAttrName", adapter?.getItem(position)))
            finish()
        }
    }

    override fun initData() {
        val json = JSONObject().put("StartStationId", AppContext.getInstance().getProperty("StationID"))
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectProductAttrList", json.toString(), object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // An empty reply shows a toast and leaves the list empty, so the user can only
                // leave without a result.
                if (response.isEmpty()) {
                    AppContext.showToast("未查询到产品属性")
                    return
                }
                val items = gson.fromJson<List<ProductPropertiesItemBean>>(response, object : TypeToken<List<ProductPropertiesItemBean>>() {}.type)
                // Names are appended without clearing, so the list holds the names from every
                // reply this screen has received.
                adapter?.addAll(items.map { it.productAttrName })
            }
        })
    }

    override fun onClick(v: View?) {}
}
