/*
 * Shows a paged, pull-to-refresh list of KaoTaiBean records fetched from the server for the
 * current user's station. Resuming the screen or pulling to refresh resets to page 1 and calls
 * requestTaskList, which posts the shared obj body and passes the response to parseData only when
 * that page still equals pageNum. parseData reads total and rows, replaces the list on page 1 or
 * appends on later pages, and notifies the adapter. Load-more advances pageNum only while it is
 * below total, and a failed load-more rolls pageNum back. The button opens KaoTaiTaskActivity with
 * the NEW_TASK flag set to true.
 */
package com.bridanex.ztfbos.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.KaoTaiBean
import com.bridanex.ztfbos.factory.KaoTaiItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.IntentUtils
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import kotlinx.android.synthetic.main.activity_kao_tai_confirm.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import okhttp3.Call

class KaoTaiConfirmActivity : BaseActivity() {

    private val lists:MutableList<KaoTaiBean> = mutableListOf()
    private var adapter:AssemblyRecyclerAdapter? = null
    /**
     * One body is reused for every request; each call overwrites the same three keys before
     * serializing it.
     */
    val obj = JSONObject()
    /**
     * The page the list currently expects; responses for any other page are discarded in
     * onResponse.
     */
    var pageNum = 1
    /**
     * Set from the server's "total" field and compared with pageNum in onLoadMore: with total 3,
     * load-more fetches pages 2 and 3 and then shows the no-more hint.
     */
    var total = 0

    override fun initView() {
        setContentView(R.layout.activity_kao_tai_confirm)
        setTitle(resources.getString(R.string.kao_tai_confirm))

        val magaer = LinearLayoutManager(this)
        magaer.orientation = RecyclerView.VERTICAL
        fb_recyclerView.setLayoutManager(magaer)

        adapter = AssemblyRecyclerAdapter(lists)
        adapter?.addItemFactory(KaoTaiItemFactory())
        fb_recyclerView.setAdapter(adapter)
        fb_recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                pageNum = 1
                requestTaskList(pageNum)
            }

            override fun onLoadMore() {
                if (pageNum < total){
                    pageNum++
                    requestTaskList(pageNum)
                }else{
                    fb_recyclerView.setNoMore(true)
                    AppContext.showToast(getString(R.string.hint_http_nomore))
                }
            }
        })

        newKaoTaiTask.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean(KaoTaiItemFactory.NEW_TASK,true)
            IntentUtils.startActivity(this,KaoTaiTaskActivity::class.java,bundle)
        }

    }

    override fun initData() {

    }

    /**
     * Reloads from page 1 on every resume, so returning from another screen refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        requestTaskList(1)
    }

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(v: View?) {
    }

    private fun requestTaskList(page:Int){
        obj.put("NextStationID", AppContext.getInstance().getUserInfo().stationID)
        obj.put("page", page.toString())
        obj.put("pagecount", "15" )
        val callback = object : StringCallback(){
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Only page 1 shows the wait dialog (see below), so only that path hides it; later
                // pages just end the load-more spinner.
                if (page == 1){
                    hideWaitDialog()
                    fb_recyclerView.refreshComplete()
                }else{
                    fb_recyclerView.loadMoreComplete()
                }
                // Drops stale results, e.g. a page-3 response that arrives after a refresh has
                // reset pageNum to 1.
                if (page != pageNum) return
                parseData(response)
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
                e?.printStackTrace()
                if (page == 1){
                    hideWaitDialog()
                    fb_recyclerView.refreshComplete()
                }else{
                    fb_recyclerView.loadMoreComplete()
                    // Undoes the increment from onLoadMore so the next load-more retries the same
                    // page: a failed page 3 sets pageNum back to 2.
                    if (pageNum == page) pageNum = page - 1
                }
            }
        }
        if (page == 1){
            showWaitDialog()
        }
        HttpUtil.post(ServerUrlUtil.getRandServer()+"/App_Oper_server/GetForecast",obj.toJSONString(),callback)
    }

    fun parseData(json: String){
        // Empty text on a later page only shows the no-more hint, while empty text on page 1
        // empties the list.
        if (pageNum != 1 && json.isEmpty()){
            AppContext.showToast(getString(R.string.hint_http_nomore))
            return
        }
        if (pageNum == 1 && json.isEmpty()){
            lists.clear()
            adapter?.notifyDataSetChanged()
            return
        }
        try {
            val result = JSON.parseObject(json)
            // Both casts throw if the fields are missing or of another type; the catch below
            // swallows that, leaving the list and total unchanged.
            total = result.get("total") as Int
            val array = result.get("rows") as com.alibaba.fastjson.JSONArray
            val tempLists = mutableListOf<KaoTaiBean>()
            val len = array.size
            if (len>0)for (i in 0 until len){
                tempLists.add(KaoTaiBean().parse(array.get(i)))
            }
            // Page 1 replaces the shown items, and later pages append to them.
            if (pageNum == 1 && !lists.isNullOrEmpty()){
                lists.clear()
            }
            lists.addAll(tempLists)
            adapter?.notifyDataSetChanged()
        }catch (e:JSONException){
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }



}
