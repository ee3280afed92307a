/*
 * Pages through the work order history of the user's station. initData first fetches the subject
 * info on a background thread. It then builds the adapter with an item factory that holds that
 * info, and loads page 1. getOrderList sends a GET with the station ID, page size and page number,
 * parses the JSON, and on the UI thread appends rows to hisDataList. Scrolling to the bottom loads
 * the next page while rows remain. Pull-to-refresh resets the paging state and bumps loadGen, so
 * that replies to earlier requests are dropped.
 */
package com.bridanex.ztfbos.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.WorkOrderHis
import com.bridanex.ztfbos.extended.WorkOrderHisDataRow
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.factory.WorkOrderHisItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_work_order_his.*
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class WorkOrderHisActivity : BaseActivity() {


    private var adapter: AssemblyRecyclerAdapter? = null
    private val hisDataList = mutableListOf<WorkOrderHisDataRow>()
    /**
     * The page number is 1-based and goes into the Page query parameter.
     */
    private var page = 1
    private var pageCount = 10
    /**
     * Stays -1 until a reply succeeds. While it is -1, page*pageCount < total is false, so a
     * bottom scroll shows only the "all loaded" toast.
     */
    private var total = -1
    /**
     * Each request saves this value when it starts; a refresh increments it, so stale replies no
     * longer match.
     */
    private var loadGen = 0

    override fun getPermissionsId() = ""

    override fun getLayoutId() = R.layout.activity_work_order_his

    override fun initView() {
        setTitle("工单历史")

        val manager = LinearLayoutManager(this)
        recycler.layoutManager = manager
        //监听滚动翻页
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom of the list. Example: page 2,
                // pageCount 10 and total 25 give 20 < 25, so page 3 is fetched; then 30 < 25 is
                // false and the toast shows.
                if (!recycler.canScrollVertically(1)) {
                    if (page * pageCount < total) {
                        page += 1
                        getOrderList(false)
                    } else {
                        AppContext.showToast("已加载全部工单")
                    }
                }
            }
        })
        swipe.setColorSchemeResources(R.color.colorAccent)
        swipe.setOnRefreshListener {
            // The list is cleared and the adapter notified before the new request, so old rows
            // disappear at once.
            page = 1
            total = -1
            loadGen += 1
            hisDataList.clear()
            adapter?.notifyDataSetChanged()
            //刷新列表
            getOrderList(true)
        }
    }

    override fun initData() {
        getOrderSubjectInfo()
    }

    private fun getOrderSubjectInfo() {
        showWaitDialog()
        thread {
            val orderSubjectInfo =
                HttpUtil.getForOrderServer("${ServerUrlUtil.getOrderSendServer()}/Mobile/GetOrderSubjectInfo")
            runOnUiThread {
                // The adapter exists only after the subject info returns; until then every
                // adapter?.notifyDataSetChanged() call does nothing.
                adapter = AssemblyRecyclerAdapter(hisDataList).apply {
                    addItemFactory(WorkOrderHisItemFactory(orderSubjectInfo))
                }
                recycler.adapter = adapter
                hideWaitDialog()
                getOrderList(true)
            }
        }
    }

    private fun getOrderList(isRefresh: Boolean) {
        if (isRefresh) {
            swipe.isRefreshing = true
        } else {
            showWaitDialog()
        }
        // Saved on the calling thread, before the request starts, so a later refresh can be
        // detected when the reply arrives.
        val gen = loadGen
        thread {
            val orderData = HttpUtil.getForOrderServer(
                "${ServerUrlUtil.getOrderSendServer()}/Mobile/QueryOrderMain?SelectUnitCode=${AppContext.getInstance().userInfo.stationID}" +
                        "&Pagecount=$pageCount&Page=$page"
            )
            // An empty reply is treated as a failure of the service.
            if (orderData.isNotEmpty()) {
                // A parse failure becomes null and then shows the "service error" toast.
                val his = try {
                    getGson().fromJson(orderData, WorkOrderHis::class.java)
                } catch (e: Exception) {
                    null
                }
                runOnUiThread {
                    if (his != null && his.status == 0) {
                        // A reply from before a refresh is dropped, but its spinner or dialog is
                        // still closed below.
                        if (gen == loadGen) {
                            total = his.data.total
                            hisDataList.addAll(his.data.rows)
                            adapter?.notifyDataSetChanged()
                        }
                    } else if (his == null) {
                        AppContext.showToast("请求服务异常")
                    } else {
                        AppContext.showToast(his?.msg)
                    }
                    // Closes the same indicator that getOrderList opened: the swipe spinner for a
                    // refresh, the wait dialog for a page load.
                    if (isRefresh) {
                        swipe.isRefreshing = false
                    } else {
                        hideWaitDialog()
                    }
                }
            } else {
                runOnUiThread {
                    AppContext.showToast("请求服务异常")
                    if (isRefresh) {
                        swipe.isRefreshing = false
                    } else {
                        hideWaitDialog()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
    }

}
