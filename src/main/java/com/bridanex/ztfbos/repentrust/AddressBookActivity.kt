/*
 * Looks up senders by name for the current station and shows each match as a two-line list entry.
 * The keyboard's search action posts the trimmed name to a server picked by
 * ServerUrlUtil.getRandServer. The adapter is created in initView and shared with the response
 * callback, which clears it and refills it.
 */
package com.bridanex.ztfbos.repentrust

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.ConsignerData
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.json.JSONObject

/**
 * 地址簿：按姓名查本站的发货人，列出姓名、电话、单位和地址（与改单页发货人联想同一接口）。
 */
class AddressBookActivity : BaseActivity() {

    private var adapter: ArrayAdapter<String>? = null

    override fun getLayoutId(): Int = R.layout.activity_address_book

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "地址簿"
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        findViewById<ListView>(R.id.address_book_list).adapter = adapter
        findViewById<EditText>(R.id.address_book_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString().trim())
            // Returning false leaves the editor's default action handling in place after the
            // search has started.
            false
        }
    }

    override fun initData() {}

    private fun search(name: String) {
        val json = JSONObject().put("StationID", AppContext.getInstance().getProperty("StationID")).put("Name", name)
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/GetConsigneeByNameAndMobile", json.toString(), object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Each reply replaces the earlier results rather than adding to them, including a
                // reply that finds nothing.
                adapter?.clear()
                // An empty body counts as no matches instead of being parsed. The token class
                // supplies the generic list type that Gson needs in order to build ConsignerData
                // items.
                val beans = if (response.isEmpty()) emptyList() else gson.fromJson<List<ConsignerData>>(response, ChangeYunDanActivitySearchFaHuoTypeToken().type)
                if (beans.isEmpty()) AppContext.showToast("未查询到发货人")
                // Each entry puts name, mobile and phone on the first line and company and address
                // on the second. A null field appears as the text null, because Kotlin string
                // templates print nulls that way.
                adapter?.addAll(beans.map { "${it.ConsignerName} ${it.ConsignerMobile} ${it.ConsignerTelPhone}\n${it.ConsignerCompany} ${it.ConsignerAddress}" })
            }
        })
    }

    override fun onClick(v: View?) {}
}
