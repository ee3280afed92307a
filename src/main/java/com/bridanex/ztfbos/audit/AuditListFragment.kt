/*
 * Shows a paged, keyword-filtered list of audit entries and opens a detail screen for a tapped
 * entry. Pull-to-refresh and load-more call AuditActLogic.getList with the keyword, page, page
 * size and type. Results arrive through the AuditObserver callbacks, which replace or append rows
 * and advance the page. Observers are added in initView and removed in onDestroy.
 */
package com.bridanex.ztfbos.audit

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.audit.bean.AuditListResultEntity
import com.bridanex.ztfbos.base.BaseFragment
import com.bridanex.ztfbos.widget.adapter.DividerDecoration
import java.io.Serializable

class AuditListFragment : BaseFragment(), XRecyclerView.LoadingListener, AuditObserver {
    private lateinit var mDataAdapter: AuditAdatper
    /**
     * Filter passed with every list request; it is read from the "where" argument with default 1,
     * and stays 0 when the fragment has no arguments because the NullPointerException is caught.
     */
    var type = 0
    private var mLogic: AuditActLogic = AuditActLogic()
    /**
     * Next page to request: onRefresh resets it to 1, and each successful response increments it.
     */
    var page = 1
    private val PAGE_COUNT = 15

    //最后一次搜索的关键字
    private var mSearchKeyWords = ""
    private var mTitle: String = ""
    fun setTitle(title: String) {
        mTitle = title
    }

    override fun getTitle(): String {
        return mTitle
    }

    override fun initView(rootView: View) {

        try {
            type = arguments!!.getInt("where", 1)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        init()
        // Registers with both this fragment's own logic object and the shared instance, so results
        // from either reach these callbacks; onDestroy removes both.
        mLogic.addObserver(this)
        AuditActLogic.getInstance().addObserver(this)


    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_audit_list
    }

    private fun init() {
        val context = this.context as Context
        mDataAdapter = AuditAdatper(context)
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).adapter = mDataAdapter
        val decoration = DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build()
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).addItemDecoration(decoration)
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).setLoadingListener(this)
        mDataAdapter.setOnItemClickListener { _, i ->
            val intent = Intent(activity, AuditDetailActivity::class.java)
            // Passes the tapped row to the detail screen under "map"; the cast throws if the row
            // is not Serializable.
            intent.putExtra("map", mDataAdapter.dataList[i] as Serializable)
            startActivity(intent)
        }

    }

    override fun onRefresh() {
        page = 1
        mLogic.getList(mSearchKeyWords, 1, PAGE_COUNT, type)
    }

    override fun onLoadMore() {
        mLogic.getList(mSearchKeyWords, page, PAGE_COUNT, type)
    }

    override fun onGetAuditSuccess(resultEntity: AuditListResultEntity) {
        // Page 1 replaces the rows and later pages append. With 15 per page and total 40, pages 1,
        // 2 and 3 give 15, 30 and 40 rows. Load-more stays on until 40 >= 40 turns it off, and
        // page ends at 4.
        if (page == 1) {
            mDataAdapter.dataList = resultEntity.rows
            mDataAdapter.notifyDataSetChanged()
        } else {
            mDataAdapter.addAll(resultEntity.rows)
            mDataAdapter.notifyDataSetChanged()
        }
        if (mDataAdapter.dataList.size >= resultEntity.total) {
            requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).setLoadingMoreEnabled(false)
        } else {
            requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).setLoadingMoreEnabled(true)
        }
        page++
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).refreshComplete()
    }

    override fun onGetAuditFailed(s: String) {
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).refreshComplete()
        AppContext.showToast(s)
    }

    /**
     * Reloads the list after an audit action succeeds.
     */
    override fun onGetAuditDoSuccess() {
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).refresh()
    }

    override fun onGetAuditDoFailed(s: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mLogic.removeObserver(this)
        AuditActLogic.getInstance().removeObserver(this)
    }

    override fun notifyMessage(tag: String?) {
        // Throws on a null tag; later refresh and load-more requests use the stored keyword.
        mSearchKeyWords = tag!!
        requireView().findViewById<XRecyclerView>(R.id.audit_list_recylcer).refresh()
    }

}
