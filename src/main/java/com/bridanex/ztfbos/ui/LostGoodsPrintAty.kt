/*
 * Shows a paged list of lost-goods claims and lets the user pick several of them for Bluetooth
 * printing. requestLostGoodsClaimList posts a page request, and its callback passes the reply to
 * parseJsonObject. That method rewrites the shared lostGoodsClaimList, pageNum and pageCount, then
 * refreshes the adapter. Pull-to-refresh asks for page 1 and load-more asks for pageNum + 1, so
 * pageNum must always hold the last page the server reported. The toolbar toggle shows checkboxes
 * on every row and enables the print button, which sends the checked IDs to BlueToothListActivity.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.LostGoodsClaim
import com.bridanex.ztfbos.extended.LostGoodsClaimRow
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.factory.LostGoodsClaimItemFactory
import com.bridanex.ztfbos.print.BlueToothListActivity
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import kotlinx.android.synthetic.main.activity_lost_goods_print.*

import org.json.JSONException
import org.json.JSONObject

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class LostGoodsPrintAty : BaseActivity() {

    private var adapter: AssemblyRecyclerAdapter? = null
    private val lostGoodsClaimList = arrayListOf<LostGoodsClaimRow>()
    /**
     * Set from the server's currentPage after each parsed reply, and reset to 1 before a refresh.
     */
    private var pageNum = 1
    private var pageCount = 1

    override fun getPermissionsId(): String = ""

    override fun initView() {
        setContentView(R.layout.activity_lost_goods_print)
        setTitle(R.string.no_main_update)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        xRecyclerView?.layoutManager = layoutManager
        xRecyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                pageNum = 1
                requestLostGoodsClaimList(pageNum)
            }

            override fun onLoadMore() {
                // Asks for the page after the last one the server reported; pageNum itself changes
                // only once the reply is parsed.
                requestLostGoodsClaimList(pageNum + 1)
            }
        })
        adapter = AssemblyRecyclerAdapter(lostGoodsClaimList)
        val lostGoodsClaimItemFactory = LostGoodsClaimItemFactory(false)
        adapter?.addItemFactory(lostGoodsClaimItemFactory)
        xRecyclerView?.layoutManager = LinearLayoutManager(this)
        xRecyclerView?.adapter = adapter
        pageNum = 1
        requestLostGoodsClaimList(pageNum)
        textPrintTag?.setOnClickListener {
            // Only rows whose checkbox is ticked contribute their ID; if none are ticked, a toast
            // is shown and nothing starts.
            val selectLostGoodsIDList = lostGoodsClaimList
                .filter { it.checkItem }
                .map { it.ID }
            if (selectLostGoodsIDList.isEmpty()) {
                AppContext.showToast("请选择补打数据")
                return@setOnClickListener
            }
            startActivity(Intent(this, BlueToothListActivity::class.java).apply {
                // The IDs are copied into an ArrayList, a Serializable type that putExtra accepts.
                putExtra("PRINT_IDS_KEY", ArrayList(selectLostGoodsIDList))
                putExtra("where", 3)
            })
        }
        //多选
        toolbar_text?.text = "多选"
        toolbar_text?.visibility = View.VISIBLE
        toolbar_text?.setOnClickListener {
            // The label doubles as the mode flag: "多选" means selection is off, and "取消" means it
            // is on and the print button is enabled.
            if (toolbar_text?.text == "多选") {
                toolbar_text?.text = "取消"
                textPrintTag?.isEnabled = true
            } else {
                toolbar_text?.text = "多选"
                textPrintTag?.isEnabled = false
            }
            // Every row's checkbox visibility follows the new mode and earlier ticks are cleared,
            // so each time selection is turned on it starts empty.
            lostGoodsClaimList.forEach {
                it.showCheckItem = toolbar_text?.text == "取消"
                it.checkItem = false
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {}

    override fun onClick(view: View) {}

    override fun onResume() {
        super.onResume()
        xRecyclerView?.refresh()
        // Returning to the screen always puts the label and the print button back in the
        // selection-off state.
        toolbar_text?.text = "多选"
        textPrintTag?.isEnabled = false
    }

    /**
     * 读取遗失物品
     */
    private fun requestLostGoodsClaimList(page: Int) {
        // If building the JSON fails, an empty string is posted as the body.
        val requestParam = try {
            JSONObject().apply {
                put("BackStatus", 0)
                put("Status", 1)
                put("page", page)
                put("pagecount", "15")
                put("IssueUnitID", AppContext.getInstance().userInfo.stationID)
            }.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
        val mCallBack = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                // A page-1 request comes from a refresh or from the initial load, so it ends the
                // refresh indicator; any other page ends load-more.
                if (page == 1) {
                    xRecyclerView?.refreshComplete()
                } else {
                    xRecyclerView?.loadMoreComplete()
                }
                parseJsonObject(response, page)
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDerelictionListAPP", requestParam, mCallBack)
    }

    /**
     * 解析遗失物品JSON数据
     *
     * @param response JSON字符串
     * @param page 请求的页码
     */
    private fun parseJsonObject(response: String, page: Int) {
        if (response.isEmpty()) {
            //加载第一页为空时，清空原有内容
            if (page == 1 && !lostGoodsClaimList.isNullOrEmpty()) {
                lostGoodsClaimList.clear()
                adapter?.notifyDataSetChanged()
            }
            return
        }
        try {
            val lostGoodsClaim = gson.fromJson(response, LostGoodsClaim::class.java)
            val rows = lostGoodsClaim?.rows
            if (!rows.isNullOrEmpty()) {
                // Page 1 replaces the list and later pages append to it, so a refresh never
                // duplicates rows.
                if (lostGoodsClaimList.isNotEmpty() && page == 1)
                    lostGoodsClaimList.clear()
                lostGoodsClaimList.addAll(rows)
            } else {
                //加载第一页为空时，清空原有内容
                if (page == 1 && lostGoodsClaimList.isNotEmpty()) {
                    lostGoodsClaimList.clear()
                }
            }
            // For example, a reply with currentPage 2 and totalPage 3 leaves load-more enabled,
            // and the next request asks for page 3; after that reply, 3 >= 3 turns load-more off.
            pageNum = lostGoodsClaim.currentPage //当前页
            pageCount = lostGoodsClaim.totalPage //总页数
            //是否加载完毕
            xRecyclerView?.setNoMore(pageNum >= pageCount)

            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
