/*
 * Shows a paged list of lost-goods claims for one review status, loaded from the server into an
 * XRecyclerView. newInstance puts the status into the fragment arguments, and initView reads it
 * back, wires pull-to-refresh and load-more to requestLostGoodsClaimList, and binds the list to an
 * AssemblyRecyclerAdapter. Each request posts the status, page and station ID, and its reply goes
 * to parseJsonObject. That method replaces the list on page 1, appends on later pages, and updates
 * pageNum and pageCount to switch load-more on or off.
 */
package com.bridanex.ztfbos.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.LostGoodsClaim
import com.bridanex.ztfbos.extended.LostGoodsClaimRow
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.factory.LostGoodsClaimItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * A simple [Fragment] subclass.
 * 失物招领状态列表
 */
class LostGoodsClaimFragment : Fragment() {

    /**
     * Null until onCreateView finds it, hence the safe calls throughout.
     */
    internal var xRecyclerView: XRecyclerView? = null //recyclerView
    /**
     * Rows handed to the adapter; they are only cleared or appended in place, and parseJsonObject
     * follows its changes with notifyDataSetChanged.
     */
    private var lostGoodsClaimList: ArrayList<LostGoodsClaimRow> = ArrayList() //失物招领列表
    private var adapter: AssemblyRecyclerAdapter? = null //RecyclerView 适配器

    /**
     * Last page the server reported as current, set in parseJsonObject; load-more asks for this
     * value plus one.
     */
    private var pageNum = 1 //当前页号
    /**
     * Total pages from the last reply; once pageNum reaches it, load-more is switched off.
     */
    private var pageCount = 1 //总页数
    private var status = 0 //认领审核状态

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_lost_goods_claim, container, false)
        xRecyclerView = view.findViewById<View>(R.id.x_recycler_view) as XRecyclerView
        initView()
        return view
    }

    /**
     * Must run after xRecyclerView is found in onCreateView; the status falls back to 0 when no
     * arguments were given.
     */
    private fun initView() {
        //认领审核状态
        status = arguments?.getInt(CLAIM_STATUS) ?: 0

        // onRefresh resets pageNum before asking for page 1, while onLoadMore leaves it alone, so
        // pageNum only advances after a reply has been parsed.
        xRecyclerView?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {//刷新
                pageNum = 1
                requestLostGoodsClaimList(pageNum)
            }

            override fun onLoadMore() {//加载
                requestLostGoodsClaimList(pageNum + 1)
            }
        })

        adapter = AssemblyRecyclerAdapter(lostGoodsClaimList)
        adapter?.addItemFactory(LostGoodsClaimItemFactory())
        xRecyclerView?.layoutManager = LinearLayoutManager(activity)
        xRecyclerView?.adapter = adapter


    }


    /**
     * Calls refresh on every resume so the list goes back through the refresh path.
     */
    override fun onResume() {
        super.onResume()
        //刷新
        xRecyclerView?.refresh()
    }

    /**
     * 请求失物招领列表
     *
     * @param page
     */
    private fun requestLostGoodsClaimList(page: Int) {
        //1.组装请求参数
        val sendJsonStr = try {
            JSONObject().apply {
                // The server status is one higher than the fragment's, so status 0 is sent as 1.
                put("Status", status + 1)
                put("page", page)
                // Page size, sent as a string.
                put("pagecount", "15")
                put("ClaimStationID", AppContext.getInstance().userInfo.stationID)
            }.toString()
        } catch (e: JSONException) {
            // On a JSON failure the request still goes out, with an empty body.
            e.printStackTrace()
            ""
        }
        //2.发起HTTP 请求
        val stringCallback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)

                // Which completion call ends the spinner depends on the page requested, not on
                // pageNum.
                if (page == 1) {
                    xRecyclerView?.refreshComplete()//刷新完成
                } else {
                    xRecyclerView?.loadMoreComplete()//加载完成
                }
                parseJsonObject(response)
            }
        }


        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDerelictionListAPP", sendJsonStr, stringCallback)
    }

    /**
     * 解析列表 集合
     *
     * @param response
     */
    internal fun parseJsonObject(response: String) {

        // An empty reply clears the list only when the last parsed page was 1.
        if (response.isEmpty()) {
            if (pageNum == 1 && lostGoodsClaimList.isNotEmpty()) {
                lostGoodsClaimList.clear()
                adapter?.notifyDataSetChanged()
            }
            return
        }

        try {
            val lostGoodsClaim = getGson().fromJson(response, LostGoodsClaim::class.java)

            // Rows non-empty: replace on page 1, else append. Rows empty: clear on page 1. Rows
            // null: clear if pageNum is 1.
            lostGoodsClaim?.rows?.let {
                it.takeIf(MutableList<LostGoodsClaimRow>::isNotEmpty)?.apply {
                    if (lostGoodsClaimList.isNotEmpty() && lostGoodsClaim.currentPage == 1)
                        lostGoodsClaimList.clear()
                    lostGoodsClaimList.addAll(it)
                } ?: let {
                    if (lostGoodsClaim.currentPage == 1 && lostGoodsClaimList.isNotEmpty())
                        lostGoodsClaimList.clear()
                }
            } ?: let {
                if (pageNum == 1 && lostGoodsClaimList.isNotEmpty())
                    lostGoodsClaimList.clear()
            }

            // Example: currentPage 2 with totalPage 3 keeps load-more on, and currentPage 3 turns
            // it off.
            pageNum = lostGoodsClaim.currentPage
            pageCount = lostGoodsClaim.totalPage
            //设置加载更多功能
            if (pageNum >= pageCount)
                xRecyclerView?.setNoMore(true)
            else
                xRecyclerView?.setNoMore(false)

            adapter?.notifyDataSetChanged()

        } catch (e: Exception) {
            // A parse error leaves pageNum, pageCount and the shown list unchanged.
            e.printStackTrace()
        }

    }

    companion object {

        private const val CLAIM_STATUS = "claim_status"

        /**
         * 认领状态
         *
         * @param isClaim 认领审核状态
         * @return A new instance of fragment LostGoodsClaimFragment.
         */
        fun newInstance(isClaim: Int): LostGoodsClaimFragment {
            val fragment = LostGoodsClaimFragment()
            val args = Bundle().apply {
                // Kept in arguments so initView can read it again when the fragment is recreated.
                putInt(CLAIM_STATUS, isClaim)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
