/*
 * Lets the user pick a contract customer code and returns it to the calling screen. When the
 * screen opens it searches with an empty code, and the keyboard search action searches again with
 * the trimmed input. customers holds the parsed beans and the adapter holds their display strings
 * in the same order, so a tapped list position indexes straight into customers.
 */
package com.bridanex.ztfbos.repentrust

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.CustomerCodeItemBean
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * 选择客户编码：按输入的编码查本站的合约客户，点选一行后以 RESULT_OK 带回 "ClientCode"。
 */
class CustomerCodeActivity : BaseActivity() {

    /**
     * Must keep the same length and order as the adapter's items, because the click handler reads
     * customers[position].
     */
    private val customers = ArrayList<CustomerCodeItemBean>()
    private var adapter: ArrayAdapter<String>? = null

    override fun getLayoutId(): Int = R.layout.activity_customer_code

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "选择客户编码"
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        val list = findViewById<ListView>(R.id.customer_code_list)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("ClientCode", customers[position].clientCode))
            finish()
        }
        findViewById<EditText>(R.id.customer_code_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString().trim())
            // Returning false leaves the editor's default action handling in place.
            false
        }
    }

    override fun initData() {
        // An empty code is sent as the first query, so the list is filled before the user types
        // anything.
        search("")
    }

    private fun search(code: String) {
        val json = JSONObject().put("ClientCode", code).put("StationID", AppContext.getInstance().getProperty("StationID"))
        showWaitDialog()
        HttpUtil.post("${ServerUrlUtil.getRandServer()}/App_Oper_server/SelectConsignerList", json.toString(), object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // customers and the adapter are cleared and refilled in the same callback, which
                // keeps list positions and bean indexes aligned.
                customers.clear()
                // An empty body is treated as no customers rather than parsed.
                if (response.isNotEmpty()) {
                    customers.addAll(gson.fromJson<List<CustomerCodeItemBean>>(response, object : TypeToken<List<CustomerCodeItemBean>>() {}.type))
                }
                if (customers.isEmpty()) AppContext.showToast("未查询到客户编码")
                adapter?.clear()
                // Each row shows the consigner name, then the client code, separated by a space.
                adapter?.addAll(customers.map { "${it.consignerName} ${it.clientCode}" })
            }
        })
    }

    override fun onClick(v: View?) {}
}
