/*
 * Shows a paged list of exception records for the DisposeType value given in the "where" argument,
 * fetching through ExListLogic and getting results back through the ExListener callbacks. Every
 * resume calls refresh, which resets page to 1. onSuccess replaces the rows on page 1 and appends
 * them otherwise, then advances page, so load-more asks for the following page. Load-more stays
 * enabled while the adapter holds fewer rows than the server's total.
 */
package com.bridanex.ztfbos.ex

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseFragment

class DealListFragment : BaseFragment, XRecyclerView.LoadingListener, ExListLogic.ExListener {

    private lateinit var mDataAdapter: DealExListAdapter
    private val pageCount: Int
    var page: Int = 1
    private var mLogic: ExListLogic
    var currentCount = 0//当前条目
    var where = 0
    private var mTitle: String = ""

    override fun getTitle(): String? {
        return mTitle
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    constructor() : super() {
        // Each request asks for 15 rows.
        pageCount = 15
        mLogic = ExListLogic()
    }

    override fun onRefresh() {
        page = 1
        mLogic.getExList(page, pageCount, where, "")
    }

    /**
     * page is not incremented here because the last onSuccess already advanced it; after the first
     * load, page is 2.
     */
    override fun onLoadMore() {
        mLogic.getExList(page, pageCount, where, "")
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_deal_ex_list
    }

    override fun initView(rootView: View) {
        // where stays 0 (unprocessed) when the argument is absent, and also when the arguments
        // bundle is null and the exception is caught.
        try {
            where = arguments!!.getInt("where", 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        mDataAdapter = DealExListAdapter(context as Context)
        val dealRecyclerView = view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView
        dealRecyclerView.adapter = mDataAdapter
        initRecycler()
        // The listener is attached only after the adapter exists, because onSuccess writes into
        // mDataAdapter.
        mLogic.l = this
    }

    private fun initRecycler() {
        (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView).layoutManager = LinearLayoutManager(context)
        (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView).setLoadingListener(this)
    }

    override fun onResume() {
        super.onResume()
        (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView).refresh()
    }

    override fun onSuccess(dataList: ArrayList<Map<String, String>>, total: Int) {
        if (page == 1) {
            mDataAdapter.setDataList(dataList)
            mDataAdapter.notifyDataSetChanged()
        } else {
            mDataAdapter.addAll(dataList)
            mDataAdapter.notifyDataSetChanged()
        }
        //设置更多
        if (mDataAdapter.dataList!!.size >= total) {
            (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView?)?.setLoadingMoreEnabled(false)
        } else
            (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView?)?.setLoadingMoreEnabled(true)
        // Example: with total 40 and 15 per page, the third success brings the adapter to 40 rows,
        // load-more is switched off, and page becomes 4.
        page++
        (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView?)?.refreshComplete()
    }

    /**
     * A failure only stops the loading indicator. Rows and page stay as they were, so the next
     * load-more asks for the same page again.
     */
    override fun onFalied(msg: String) {
        (view?.findViewById<View>(R.id.deal_ex_recycler) as XRecyclerView?)?.refreshComplete()
    }

}
