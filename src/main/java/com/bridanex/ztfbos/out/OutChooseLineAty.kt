/*
 * Lets the user pick a transport line loaded for their station, narrow the list by typing, and
 * send the choice back to the calling screen. initData posts the station ID to the line download
 * endpoint. The reply is filtered by the TransportMode, LineType and CLASS_TYPE extras into
 * lineInfoList. lineNameMap and lineNames are rebuilt from that list on each edit and feed the
 * list view through one ArrayAdapter. A tap returns the line's name and code with RESULT_OK.
 */
package com.bridanex.ztfbos.out

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.widget.AppCompatEditText

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.extended.LineInfo
import com.bridanex.ztfbos.extended.LineInfoItem
import com.bridanex.ztfbos.extended.gson
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import org.json.JSONException
import org.json.JSONObject

class OutChooseLineAty : BaseActivity(), AdapterView.OnItemClickListener {

    var mode = ""
    var type = ""
    var classType = ""

    /**
     * Holds every line kept from the server response; searching never removes from it, so clearing
     * the text shows the full set again.
     */
    var lineInfoList: MutableList<LineInfoItem> = ArrayList()
    var lineNames: MutableList<String> = ArrayList()
    /**
     * Keyed by lineCode, so items sharing a code collapse to the last one put; lineNames holds the
     * names of its values in the map's own iteration order.
     */
    var lineNameMap: MutableMap<String, LineInfoItem> = HashMap()
    /**
     * Null until the first array response arrives, so edits made before then rebuild the lists
     * without refreshing any view.
     */
    var adapter: ArrayAdapter<*>? = null

    override fun getPermissionsId(): String {
        return ""
    }

    override fun onClick(v: View) {

    }

    override fun initView() {
        setContentView(R.layout.aty_out_choose_line)
        mode = intent.getStringExtra("TransportMode")
        type = intent.getStringExtra("LineType")
        classType = intent.getStringExtra("CLASS_TYPE")
        setTitle("选择线路-" + type)
        val et = findViewById<AppCompatEditText>(R.id.et_out_choose_line)
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                getLineByName(findViewById<AppCompatEditText>(R.id.et_out_choose_line).text.toString())
            }
        })
        findViewById<ListView>(R.id.lv_out_choose_line).setOnItemClickListener(this)
    }

    /**
     * Refills lineNames in place, and the adapter holds that same list, so notifyDataSetChanged is
     * enough to redraw. An empty query matches every line because contains("") is true.
     */
    private fun getLineByName(s: String) {
        lineNames.clear()
        lineNameMap.clear()
        val lineInfoItems = ArrayList<LineInfoItem>()
        for (l in lineInfoList) {
            // Case-sensitive substring match on either field: typing "12" keeps a line whose code
            // contains "12" even if its name does not.
            if (l.lineName.contains(s) || l.lineCode.contains(s)) {
                lineInfoItems.add(l)
            }
        }
        for (l in lineInfoItems) {
            lineNameMap.put(l.lineCode, l)
        }
        for (entry in lineNameMap.entries) {
            lineNames.add(entry.value.lineName)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        requestLineInfo()
    }

    private fun requestLineInfo() {
        var content = ""
        try {
            val param = JSONObject()
            param.put("StationID", AppContext.getInstance().userInfo.stationID)
            content = param.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback: Callback<String> = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                // Only a body starting with "[" is parsed; any other reply leaves the list empty
                // and shows no message.
                if (response.isNotEmpty() && response.startsWith("[")) {
                    val l = gson.fromJson(response, LineInfo::class.java)
                    // With OutThirdAty as the caller, only lines whose routeType is "配货" are kept,
                    // and any other caller drops them; both branches also require a matching mode
                    // and type and an ifDel of 0.
                    if (OutThirdAty::class.java.name == classType) {
                        // The second filter keeps lines whose code, from index 2, begins with
                        // startStationID: for startStationID "ABC" and code "L1ABC9", substring(2,
                        // 5) gives "ABC".
                        lineInfoList.addAll(l
                                .filter { x -> x.transportMode == mode && x.lineType == type && x.ifDel == 0 && x.routeType == "配货" }
                                .filter { x -> x.lineCode.substring(2, x.startStationID.length + 2) == x.startStationID })
                    } else {
                        lineInfoList.addAll(l
                                .filter { x -> x.transportMode == mode && x.ifDel == 0 && x.lineType == type && x.routeType != "配货" }
                                .filter { x -> x.lineCode.substring(2, x.startStationID.length + 2) == x.startStationID })
                    }
                    for (lineInfoItem in lineInfoList) {
                        lineNameMap.put(lineInfoItem.lineCode, lineInfoItem)
                    }
                    for (entry in lineNameMap.entries) {
                        lineNames.add(entry.value.lineName)
                    }
                    // The adapter wraps lineNames itself, which getLineByName later refills rather
                    // than replaces.
                    adapter = ArrayAdapter(this@OutChooseLineAty, android.R.layout.simple_list_item_1, lineNames)

                    findViewById<ListView>(R.id.lv_out_choose_line).adapter = adapter
                }
            }
        }

        val url = ServerUrlUtil.getRandServer() + "/App_Base_server/DownLoadLineInfo"
        HttpUtil.post(url, content, callback)
    }

    /**
     * 关闭当前界面 并返回数值 给前一个界面
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val lineName = lineNames[position]
        val it = intent
        it.putExtra("LineName", lineName)
        // The line is taken from lineNameMap at the tapped position, since lineNames is built from
        // its entries in the same order.
        val lineInfo = lineNameMap.values.elementAt(position)
        it.putExtra("LineCode", lineInfo.lineCode)
        // LineName and LineCode are added to the intent that started this screen, and that intent
        // is returned as the result.
        setResult(RESULT_OK, it)
        AppManager.getAppManager().finishActivity()
    }
}
