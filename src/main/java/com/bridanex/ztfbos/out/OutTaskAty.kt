/*
 * Shows outbound operation tasks for the user's station in a pull-to-refresh list. The screen's
 * mode comes from the "LastAty" intent extra and can be task, load, departure or recover. A
 * spinner change, the search key in the next-station box, a pull refresh and a return from any
 * child screen all call getTaskByType. That method posts a query and passes the raw response to
 * HandleTasks, which parses and filters it off the main thread and then puts a fresh TaskAdapter
 * on the list. Tapping a row stores taskIndex and opens a context menu whose actions depend on the
 * mode, and every action reads tasks[taskIndex].
 */
package com.bridanex.ztfbos.out

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.OpTask
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.aty_out_task.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own spinner listener and refresh listener. The mode stored in lastIndex decides the
 * title, the spinner entries, the menu, the query and the filtering.
 */
class OutTaskAty : BaseActivity(), AdapterView.OnItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These mode codes are compared with the "LastAty" extra and are also used as request codes
     * for startActivityForResult.
     */
    val INDEX_TASK = 3
    private val INDEX_LOAD = 4
    val INDEX_DEPARTURE = 5
    val INDEX_RECOVER = 6

    /**
     * Holds the spinner's task-type labels, whose number depends on the mode (see initView).
     */
    private var adapterType: ArrayAdapter<String>? = null

    /**
     * Defaults to 0 when the extra is missing, which matches no mode, so the title stays unset and
     * the context menu stays empty.
     */
    var lastIndex: Int = 0
    /**
     * Holds the position of the last tapped row and is only set by a tap. The menu actions and the
     * network calls all index tasks with it.
     */
    private var taskIndex : Int = 0

    /**
     * Is read once in initData and compared with each task's sn in HandleTasks for every mode
     * except the task mode.
     */
    var mSn: String? = null

    /**
     * Is captured from the next-station box at the start of each query and used as a substring
     * filter.
     */
    var mNext: String? = null

    /**
     * Is replaced as a whole in onPostExecute rather than edited in place, so old adapters keep
     * pointing at the earlier list.
     */
    var tasks: MutableList<OpTask> = ArrayList()

    var adapter : TaskAdapter? = null

    /**
     * Keeps a reference to the list it was given. A new adapter is built for each load instead of
     * calling notifyDataSetChanged.
     */
    inner class TaskAdapter(private val context : Context,
                                 tasks : List<OpTask>) : BaseAdapter() {

        private val tasks : List<OpTask>

        init {
            this.tasks = tasks
        }

        /**
         * Caches the row's views in the row tag. sn_text_size records the layout's own size in
         * pixels at inflation, so recycled rows can go back to it.
         */
        private inner class ViewHolder(view: View) {
            val tv_task_type  : TextView =                   view.findViewById(R.id.tv_out_task_type)
            val tv_id         : TextView =                   view.findViewById(R.id.tv_out_task_forecast_id)
            val tv_line_name  : TextView =                   view.findViewById(R.id.tv_out_task_line_name)
            val tv_line_code  : TextView =                   view.findViewById(R.id.tv_out_task_line_code)
            val tv_transport  : TextView =                   view.findViewById(R.id.tv_out_task_transport)
            val tv_line_type  : TextView =                   view.findViewById(R.id.tv_out_task_line_type)
            val tv_next       : TextView =                   view.findViewById(R.id.tv_out_task_next)
            val tv_is_add     : TextView =                   view.findViewById(R.id.tv_out_task_is_add)
            val tv_config_company_name : TextView =          view.findViewById(R.id.tv_out_task_config_company_name)
            val tv_config_bill_id : TextView =               view.findViewById(R.id.tv_out_task_config_bill_id)
            val tv_sn         : TextView =                   view.findViewById(R.id.tv_out_task_sn)
            val sn_text_size  : Float =                      tv_sn.textSize
            val tv_person     : TextView =                   view.findViewById(R.id.tv_out_task_person)
            val tv_time       : TextView =                   view.findViewById(R.id.tv_out_task_time)
        }

        override fun getCount() : Int {
            return tasks.size
        }

        override fun getItem(position : Int): Any {
            return tasks[position]
        }

        override fun getItemId(position : Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when one is given and takes its holder from the tag. Otherwise it
         * inflates list_out_task and attaches a new holder.
         */
        override fun getView(position : Int, convertView: View?, parent : ViewGroup): View {
            val retView : View
            val holder : ViewHolder
            if(convertView == null) {
                retView = LayoutInflater.from(context).inflate(R.layout.list_out_task, null)
                holder = ViewHolder(retView)
                retView.tag = holder
            }else {
                retView = convertView
                holder = retView.tag as ViewHolder
            }
            holder.tv_task_type.text = tasks[position].taskType
            holder.tv_id.text = tasks[position].forecastID
            holder.tv_line_name.text = tasks[position].lineName
            holder.tv_line_code.text = tasks[position].lineCode
            holder.tv_transport.text = tasks[position].tansportMode
            holder.tv_line_type.text = tasks[position].lineType
            holder.tv_next.text = tasks[position].nextStationName
            // Only an isAddTruck value of 1 shows the first label, and any other value shows the
            // second.
            holder.tv_is_add.text = if (tasks[position].isAddTruck == 1) "是" else "否"
            holder.tv_config_company_name.text = tasks[position].configCompany
            holder.tv_config_bill_id.text = tasks[position].configBillID
            val sn = tasks[position].sn
            // The size is reset first because a recycled row may still carry a shrunk size from an
            // earlier task. The hyphen check runs last, so it wins: a 30-character sn with a
            // hyphen ends at 12.5sp, a 30-character sn without one ends at 13.5sp, and a
            // 20-character sn without one keeps the layout size.
            holder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.sn_text_size)
            if (sn.length > 24) {
                holder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f)
            }
            if (sn.contains("-")) {
                holder.tv_sn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
            }
            holder.tv_sn.text = sn
            holder.tv_person.text = tasks[position].operator
            // operDate holds the epoch milliseconds inside parentheses
            val value = tasks[position].operDate
            // Takes the text between the first '(' and the first ')' and parses it as a Long. For
            // example, "(5000)" gives 5000 ms.
            val timestamp = value.substring(value.indexOf("(")+1, value.indexOf(")")).toLong()
            val d = Date(timestamp)
            // Builds a new formatter for each row and uses the device's default time zone and
            // locale.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            holder.tv_time.text = sdf.format(d)
            return retView
        }
    }

    /**
     * Reads the mode before anything else, because the title, the spinner entries and the
     * listeners below all depend on lastIndex.
     */
    override fun initView() {
        setContentView(R.layout.aty_out_task)

        lastIndex = intent.getIntExtra("LastAty", 0)
        when (lastIndex) {
            INDEX_TASK -> {
                setTitle("出库任务")
            }
            INDEX_LOAD -> {
                setTitle("发车确认")
            }
            INDEX_DEPARTURE -> {
                setTitle("发车确认")
            }
            INDEX_RECOVER -> {
                setTitle("数据恢复")
            }
        }

        // Picks the spinner entries by mode. Task and load modes get all four. Recover mode drops
        // the third entry, leaving all, first and fourth. Departure mode drops the fourth, leaving
        // the first three.
        val dataList = ArrayList<String>()
        dataList.add("全部出库")
        dataList.add("始发出库")
        if (lastIndex != INDEX_RECOVER) {
            dataList.add("节点出库")
        }
        if (lastIndex != INDEX_DEPARTURE) {
            dataList.add("配货出库")
        }
        adapterType = ArrayAdapter(this, android.R.layout.simple_list_item_1, dataList)
        sp_out_task_type.adapter = adapterType
        // The spinner reports its first selection after layout, and this starts the screen's first
        // load through onItemSelected.
        sp_out_task_type.onItemSelectedListener = this

        // Stores the tapped position before opening the menu, so the menu actions act on this row.
        lv_out_task.setOnItemClickListener{ _, _, index, _ ->
            taskIndex = index
            openContextMenu(lv_out_task)
        }
        // Consumes long presses so they do not open the context menu without first updating
        // taskIndex.
        lv_out_task.setOnItemLongClickListener{ _, _, _, _ ->
            true
        }
        registerForContextMenu(lv_out_task)

        srl_out_task.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        )
        srl_out_task.setOnRefreshListener(this)

        // The search key hides the keyboard and reloads with the typed text. Returning false
        // leaves the event to the default handling.
        et_out_task_next.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                TDevice.hideSoftKeyboard(v)
                getTaskByType()
            }
            false
        }

    }

    /**
     * Posts a one-element JSON array with the selected task's forecast ID, the station ID and the
     * task ID. A response of exactly "1" shows a success dialog that reloads the list when
     * confirmed, and any other response shows a failure toast.
     */
    private fun recoverTask() {
        var json = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ForecastID", tasks[taskIndex].forecastID)
            jsonObject.put("StationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("TaskId", tasks[taskIndex].id)
            json = "[$jsonObject]"
        } catch (e : JSONException) {
            e.printStackTrace()
        }

        val getCallback = object : StringCallback() {
            override fun onResponse(response : String) {
                super.onResponse(response)
                hideWaitDialog()
                if ("1" == response) {
                    DialogHelp.getMessageDialog(this@OutTaskAty, "数据恢复成功"){ _ ->
                        getTaskByType()
                    }.show()
                }else {
                    AppContext.showToastShort("数据恢复失败")
                }
            }
        }

        val url = ServerUrlUtil.getRandServer() + "/App_Oper_server/UpdatePDA_SendOutGoods"
        showWaitDialog()
        HttpUtil.post(url, json, getCallback)
    }

    /**
     * Reads the SN property once, so HandleTasks filters against the value present when the screen
     * was set up.
     */
    override fun initData() {
        mSn = AppContext.getInstance().getProperty("SN")
    }

    /**
     * Uses item ids 1 and 2 in every mode, so onContextItemSelected must check lastIndex before
     * itemId. Load and departure modes show the same labels but open different screens.
     */
    override fun onCreateContextMenu(menu : ContextMenu,
                                     v : View,
                                     menuInfo: ContextMenu.ContextMenuInfo?) {
        when (lastIndex) {
            INDEX_TASK -> {
                menu.add(0, 1, 0, "查看任务")
                menu.add(0, 2, 0, "加入扫描")
            }
            INDEX_LOAD -> {
                menu.add(0, 1, 0, "查看明细")
                menu.add(0, 2, 0, "发车确认")
            }
            INDEX_DEPARTURE -> {
                menu.add(0, 1, 0, "查看明细")
                menu.add(0, 2, 0, "发车确认")
            }
            INDEX_RECOVER -> {
                menu.add(0, 1, 0, "查看明细")
                menu.add(0, 2, 0, "数据恢复")
            }
        }
    }

    /**
     * Returns true for every item, including ids it does not handle, so the selection never goes
     * on to other handlers.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (lastIndex) {
            INDEX_TASK -> {
                when(item.itemId) {
                    1 -> {
                        val toOutTaskDetailIntent = Intent(this@OutTaskAty,
                                OutTaskDetailAty::class.java)
                        toOutTaskDetailIntent.putExtra("TaskID", tasks[taskIndex].id)
                        // Uses INDEX_TASK as the request code, so onActivityResult reloads the
                        // list when the detail screen closes.
                        startActivityForResult(toOutTaskDetailIntent, INDEX_TASK)
                    }

                    2 -> {
                        checkScan()
                    }
                }
            }
            INDEX_LOAD -> {
                when(item.itemId) {
                    1 -> {
                        //查看明细
                        val toBarcodeIntent = Intent(this@OutTaskAty, OutBarcodeAty::class.java)
                        toBarcodeIntent.putExtra("TaskID", tasks[taskIndex].id)
                        // Passes "All" as true along with the task ID to the barcode screen. This
                        // screen is opened without a result request, so no reload follows when it
                        // closes.
                        toBarcodeIntent.putExtra("All", true)
                        startActivity(toBarcodeIntent)
                    }

                    2 -> {
                        //发车确认
                        val toLoadIntent = Intent(this@OutTaskAty, OutLoadAty::class.java)
                        // Puts the whole OpTask into the intent, so OpTask must be Serializable or
                        // Parcelable.
                        toLoadIntent.putExtra("Task", tasks[taskIndex])
                        startActivityForResult(toLoadIntent, INDEX_LOAD)
                    }
                }
            }
            INDEX_DEPARTURE -> {
                when(item.itemId) {
                    1 -> {
                        //查看明细
                        val toBarcodeIntent = Intent(this@OutTaskAty, OutBarcodeAty::class.java)
                        toBarcodeIntent.putExtra("TaskID", tasks[taskIndex].id)
                        toBarcodeIntent.putExtra("All", true)
                        startActivity(toBarcodeIntent)
                    }

                    2 -> {
                        //发车确认
                        val toDepartureIntent = Intent(this@OutTaskAty, OutDepartureAty::class.java)
                        toDepartureIntent.putExtra("Task", tasks[taskIndex])
                        startActivityForResult(toDepartureIntent, INDEX_DEPARTURE)
                    }
                }
            }
            INDEX_RECOVER -> {
                when(item.itemId) {
                    1 -> {
                        //查看明细
                        val toBarcodeIntent = Intent(this@OutTaskAty, OutBarcodeAty::class.java)
                        toBarcodeIntent.putExtra("TaskID", tasks[taskIndex].id)
                        toBarcodeIntent.putExtra("All", true)
                        startActivity(toBarcodeIntent)
                    }

                    2 -> {
                        // Asks for confirmation with the task's forecast ID before recoverTask is
                        // called.
                        DialogHelp.getConfirmDialog(this@OutTaskAty,
                                "车次号${tasks[taskIndex].forecastID}数据恢复？"){ _ ->
                            recoverTask()
                        }.show()
                    }
                }
            }
        }
        return true
    }

    /**
     * Reloads for every request code and result code, including cancels, so counts changed on a
     * child screen show up here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getTaskByType()
    }

    /**
     * Checks whether the selected task already has detail rows for this station and SN with
     * TaskState "0". A non-empty parsed list opens the detail screen. An empty or null parse calls
     * joinScan instead, which leaves the wait dialog open until joinScan gets its own response.
     */
    private fun checkScan() {
        val taskID = tasks[taskIndex].id
        val getCallback = object: StringCallback() {
            override fun onResponse(response : String) {
                super.onResponse(response)
                val maps = JSONUtils.parseKeyAndValueToMapList(response)
                if (null != maps && maps.isNotEmpty()) {
                    hideWaitDialog()
                    startTaskDetailAty()
                }else {
                    joinScan()
                }
            }
        }

        // The 16 is only the HashMap's starting capacity.
        val getPraram = HashMap<String, String>(16)
        getPraram["TaskID"] = taskID
        val stationID = AppContext.getInstance().userInfo.stationID
        getPraram["StationID"] = stationID
        val mSn = AppContext.getInstance().getProperty("SN")
        getPraram["sn"] = mSn
        getPraram["TaskState"] = "0"

        val json = MapUtils.toJson(getPraram)

        val url = ServerUrlUtil.getRandServer() + "/Task_server/SelectTaskDetail"
        showWaitDialog()
        HttpUtil.post(url, json, getCallback)
    }

    /**
     * Adds the selected task to scanning for this station, user and SN. Any response other than
     * "0" counts as success and opens the task's detail screen.
     */
    private fun  joinScan() {
        val getCallback = object: StringCallback() {
            override fun onResponse(response : String) {
                super.onResponse(response)
                hideWaitDialog()
                if ("0" != response) {
                    startTaskDetailAty()
                }else {
                    AppContext.showToastShort("加入扫描失败！")
                }
            }
        }

        val getPraram = HashMap<String, String>(16)
        getPraram["TaskID"] = tasks[taskIndex].id
        getPraram["StationID"] = AppContext.getInstance().userInfo.stationID
        getPraram["StationName"] = AppContext.getInstance().userInfo.stationName
        getPraram["Operator"] = AppContext.getInstance().userInfo.userName
        getPraram["sn"] = AppContext.getInstance().getProperty("SN")

        val json = MapUtils.toJson(getPraram)

        val url = ServerUrlUtil.getRandServer() + "/Task_server/InsertDetail"
        showWaitDialog()
        HttpUtil.post(url, json, getCallback)
    }

    /**
     * Chooses the detail screen by the task type label, matching one of three values. The same
     * OpTask is passed as "Task" whichever screen is chosen.
     */
    private fun startTaskDetailAty() {
        val toTaskDetailIntent = Intent()
        when (tasks[taskIndex].taskType) {
            "始发出库" -> {
                toTaskDetailIntent.setClass(this@OutTaskAty, OutFirstAty::class.java)
            }
            "节点出库" -> {
                toTaskDetailIntent.setClass(this@OutTaskAty, OutMidAty::class.java)
            }
            "配货出库" -> {
                toTaskDetailIntent.setClass(this@OutTaskAty, OutThirdAty::class.java)
            }
        }
        toTaskDetailIntent.putExtra("Task", tasks[taskIndex])
        // Uses INDEX_TASK as the request code so that returning from any of the three screens
        // reloads the list.
        startActivityForResult(toTaskDetailIntent, INDEX_TASK)
    }

    override fun onClick(v : View) {}

    /**
     * Reloads on every spinner change, whatever position is chosen.
     */
    override fun onItemSelected(parent : AdapterView<*>?,
                                view : View?,
                                position : Int,
                                id : Long) {
        getTaskByType()
    }

    override fun onNothingSelected(parent : AdapterView<*>?) {}

    /**
     * Builds the SelectTask query from the station, the spinner type and the mode. The
     * next-station text is not sent and is only applied locally in HandleTasks.
     */
    private fun getTaskByType() {

        mNext = et_out_task_next.text.toString()
        val getCallback = object: StringCallback() {

            override fun onResponse(response : String) {
                super.onResponse(response)
                HandleTasks().execute(response)
            }
        }

        val getPraram = HashMap<String, String>(16)
        getPraram["StationID"] = AppContext.getInstance().userInfo.stationID
        // The first spinner entry is sent as a wider type value, while the other entries are sent
        // as their labels unchanged.
        if ("全部出库" == sp_out_task_type.selectedItem.toString()) {
            getPraram["TaskType"] = "出库"
        }else {
            getPraram["TaskType"] = sp_out_task_type.selectedItem.toString()
        }
        // Only departure mode sends TaskState "1" and only recover mode sends "2", while the task
        // and load modes send no state.
        if (lastIndex == INDEX_DEPARTURE) {
            getPraram["TaskState"] = "1"
        }
        if (lastIndex == INDEX_RECOVER) {
            getPraram["TaskState"] = "2"
        }
        getPraram["DateCount"] = "3"

        val json = MapUtils.toJson(getPraram)

        val url = ServerUrlUtil.getRandServer() + "/Task_server/SelectTask"
        // Skips the wait dialog during a pull refresh because the refresh indicator already shows
        // progress. onPostExecute clears both.
        if (!srl_out_task.isRefreshing) {
            showWaitDialog()
        }
        HttpUtil.post(url, json, getCallback)
    }


    /**
     * result starts as the current list, so a null response string leaves the displayed tasks
     * unchanged. A non-null response that is empty or does not start with '[' gives an empty list.
     */
    private inner class HandleTasks : AsyncTask<String, Void, Void>() {

        private var result: MutableList<OpTask> = tasks

        override fun doInBackground(vararg params: String?): Void? {
            var tasks: MutableList<OpTask> = result
            val s = params[0]
            if (s != null) {
                if (s.isNotEmpty() && s.startsWith("[")) {
                    LogUtil.d("OutTaskAty", "afterGetTask:1 " + System.currentTimeMillis())
                    tasks = JSON.parseArray(s, OpTask::class.java)
                    LogUtil.d("OutTaskAty", "afterGetTask:2 " + System.currentTimeMillis())
                    // Outside task mode, keeps only tasks whose sn equals mSn. Departure mode also
                    // drops types that contain one keyword and recover mode drops types that
                    // contain another. For example, in recover mode a matching-SN task whose type
                    // contains the recover keyword is removed.
                    if (lastIndex != INDEX_TASK) {
                        val iterator = tasks.iterator()
                        while (iterator.hasNext()) {
                            val opTask = iterator.next()
                            if (opTask.sn != mSn) {
                                iterator.remove()
                            }else {
                                if (lastIndex == INDEX_DEPARTURE) {
                                    if (opTask.taskType.contains("配货")) {
                                        iterator.remove()
                                    }
                                }
                                if (lastIndex == INDEX_RECOVER) {
                                    if (opTask.taskType.contains("节点")) {
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.d("OutTaskAty", "afterGetTask:3 " + System.currentTimeMillis())
                    // Keeps a task only if the typed text appears in its next-station name or its
                    // next-station ID. For example, text "12" keeps a task with ID "0123".
                    if (!TextUtils.isEmpty(mNext)) {
                        val iterator = tasks.iterator()
                        while (iterator.hasNext()) {
                            val opTask = iterator.next()
                            if (!(opTask.nextStationName.contains(mNext!!) || opTask.nextStationID.contains(mNext!!))) {
                                iterator.remove()
                            }
                        }
                    }
                    LogUtil.d("OutTaskAty", "afterGetTask:4 " + System.currentTimeMillis())
                    // Parses the raw response a second time into key/value maps and passes every
                    // row, not the filtered list, to OutFirstDao.insertManyTask.
                    val list = JSONUtils.parseKeyAndValueToMapList(s)
                    LogUtil.d("OutTaskAty", "afterGetTask:5 " + System.currentTimeMillis())
                    OutFirstDao.getInstance().insertManyTask(list)
                    LogUtil.d("OutTaskAty", "afterGetTask:6 " + System.currentTimeMillis())
                }else {
                    tasks = ArrayList()
                }
            }
            result = tasks
            return null
        }

        /**
         * Runs on the main thread, so the shared tasks field and the list adapter are replaced
         * together here and not in doInBackground.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            tasks = result
            adapter = TaskAdapter(this@OutTaskAty, tasks)
            lv_out_task.adapter = adapter
            hideWaitDialog()
            srl_out_task.isRefreshing = false
        }

    }

    /**
     * With no network the refresh indicator is stopped at once, so getTaskByType then shows the
     * wait dialog instead while the request is still posted.
     */
    override fun onRefresh() {
        if (TDevice.getNetworkType() == TDevice.NETTYPE_NONE) {
            srl_out_task.isRefreshing = false
        }
        getTaskByType()
    }

    /**
     * Returns a fixed comma-separated string of three ids for the BaseActivity override.
     */
    override fun getPermissionsId(): String? {
        return "193,203,223"
    }

    companion object {
        private val TAG = "OutTaskAty"
    }

}
