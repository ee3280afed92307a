/*
 * Loads the routing records of one consignment into a RecyclerView. initView creates an empty
 * routeList and adapter, reads ConsignCode from the "map" argument and calls searchRoute.
 * searchRoute posts the code as JSON to the SearchRoute endpoint of a server picked by
 * ServerUrlUtil. The callback parses the JSON array, replaces routeList's contents and adds a
 * RouteItemFactory built from the plan and real route counts.
 */
package com.bridanex.ztfbos.repentrust

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.base.BaseFragment
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.extended.RouterData
import com.bridanex.ztfbos.factory.RouteItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

import org.json.JSONException
import org.json.JSONObject

class RouteFragment : BaseFragment() {
    private var mActivity: BaseActivity? = null
    private var routeList: MutableList<RouterData>? = null
    private var adapter: AssemblyRecyclerAdapter? = null
    override fun initView(rootView: View?) {
        // The host activity must be a BaseActivity; mActivity is used only to show and hide the
        // wait dialog.
        mActivity = activity as BaseActivity?
        routeList = ArrayList()
        adapter = AssemblyRecyclerAdapter(routeList)
        view!!.findViewById<RecyclerView>(R.id.recycler_route).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler_route).adapter = adapter
        // The fragment needs a "map" argument that holds ConsignCode; without it, no route
        // is loaded.
        var map = (arguments?.getSerializable("map")) as? HashMap<String, String> ?: return
        val consignCode = MapUtils.getMapValue(map, "ConsignCode")
        searchRoute(consignCode)
    }

    // 查询运单路由
    private fun searchRoute(consignCode: String) {
        var postParam = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ConsignCode", consignCode)
            postParam = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                if (mActivity != null) mActivity!!.hideWaitDialog()
                if (response.isNotEmpty()) {
                    // Gson needs the TypeToken because the ArrayList element type is not visible
                    // at runtime.
                    val typeRouterList = RouteFragmentSearchRouteTypeToken().type
                    val routerList = gson.fromJson<ArrayList<RouterData>>(response, typeRouterList)
                    if (routerList.isNotEmpty()) {
                        routeList?.clear()
                        adapter?.notifyDataSetChanged()
                        routeList?.addAll(routerList)
                        // These count the records with a non-empty planRouter or realRouter; three
                        // records, two with a plan and one with a real route, give
                        // RouteItemFactory(2, 1).
                        val planSize = routeList?.count { it.planRouter.isNotEmpty() } ?: 0
                        val realSize = routeList?.count { it.realRouter.isNotEmpty() } ?: 0
                        adapter?.addItemFactory(RouteItemFactory(planSize, realSize))
                        adapter?.notifyDataSetChanged()
                    } else {
                        AppContext.showToast("数据返回异常")
                    }
                } else {
                    AppContext.showToast("数据返回异常")
                }
            }
        }
        // The wait dialog is shown before posting and hidden at the start of onResponse.
        mActivity?.showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Base_server/SearchRoute", postParam, callback)
    }

    override fun getContentViewLayoutId(): Int = R.layout.fragment_route

    override fun getTitle(): String = "查看路由"
}
