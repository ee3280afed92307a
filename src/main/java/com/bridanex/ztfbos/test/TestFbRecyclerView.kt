/*
 * Shows a pull-to-refresh string list. initView fills the shared list with sixteen entries, binds
 * it through an AssemblyRecyclerAdapter whose rows come from BottomSheetListItemFactory, and
 * registers the activity as the XRecyclerView loading listener. A refresh replaces the list with
 * five entries and a load-more appends five. Each then ends the header or footer animation and
 * notifies the adapter.
 */
package com.bridanex.ztfbos.test

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.factory.BottomSheetListItemFactory
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class TestFbRecyclerView : BaseActivity(), XRecyclerView.LoadingListener {

    /**
     * The adapter is built over this same list instance, so the callbacks change it in place and
     * only need notifyDataSetChanged, never a new adapter.
     */
    val list = ArrayList<String>()
    var adapter: AssemblyRecyclerAdapter? = null

    override fun onClick(v: View?) {
    }

    override fun onRefresh() {
        // Clearing first means a refresh always leaves exactly five rows; for example, after one
        // load-more (21 rows) a pull gives 5.
        list.clear()
        list.add("我是测试:onRefresh")
        list.add("我是测试:onRefresh")
        list.add("我是测试:onRefresh")
        list.add("我是测试:onRefresh")
        list.add("我是测试:onRefresh")
        findViewById<XRecyclerView?>(R.id.fb_recyclerView).refreshComplete()
        adapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        list.add("我是测试:onLoadMore")
        list.add("我是测试:onLoadMore")
        list.add("我是测试:onLoadMore")
        list.add("我是测试:onLoadMore")
        list.add("我是测试:onLoadMore")
        findViewById<XRecyclerView?>(R.id.fb_recyclerView).loadMoreComplete()
        adapter?.notifyDataSetChanged()
    }

    override fun initView() {
        setContentView(R.layout.activity_test_fb_recyclerview)
        setTitle("TestFbRecyclerView")
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<XRecyclerView?>(R.id.fb_recyclerView).layoutManager = linearLayoutManager
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        list.add("我是测试")
        // The adapter holds the list reference, so rows added later appear once the adapter is
        // notified.
        adapter = AssemblyRecyclerAdapter(list)
        adapter?.addItemFactory(BottomSheetListItemFactory())
        findViewById<XRecyclerView?>(R.id.fb_recyclerView).setLoadingListener(this)
        findViewById<XRecyclerView?>(R.id.fb_recyclerView).setAdapter(adapter)
    }

    override fun initData() {

    }

    override fun getPermissionsId(): String {
        return ""
    }

}
