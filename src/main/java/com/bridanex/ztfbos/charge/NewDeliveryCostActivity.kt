/*
 * Gathers a shipment's count, volume, weight, address and service options, resolves the address
 * through a GIS request, lets the user pick a route, and posts it all to a pricing endpoint whose
 * items fill a two-column grid. initView wires the views and, when the "where" extra exists, fills
 * and locks fields from the intent; initData loads the COD product types. The GIS result in
 * mGisParseData gates the delivery, receipt and route pickers, and a click on delicost_lay
 * validates the form before requesting prices. Volume and weight are rounded one second after
 * typing stops, through delayRun and handler, which share the who and isFormatting flags.
 */
package com.bridanex.ztfbos.charge

import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.StationBean
import com.bridanex.ztfbos.extended.CODType
import com.bridanex.ztfbos.extended.GisParseData
import com.bridanex.ztfbos.extended.PriceData
import com.bridanex.ztfbos.extended.PriceDataItem
import com.bridanex.ztfbos.extended.RoutingList
import com.bridanex.ztfbos.extended.RoutingListItem
import com.bridanex.ztfbos.extended.getGson
import com.bridanex.ztfbos.factory.BottomSheetListItemFactory
import com.bridanex.ztfbos.factory.PriceItemFactory
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.NumberInputFilter
import com.bridanex.ztfbos.util.showListPopup
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.divider.Y_Divider
import com.bridanex.ztfbos.view.divider.Y_DividerBuilder
import com.bridanex.ztfbos.view.divider.Y_DividerItemDecoration
import com.bridanex.ztfbos.widget.adapter.OnBottomItemClickListener
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

class NewDeliveryCostActivity : BaseActivity() {
    /**
     * Built in initView over the priceData list itself, so postDeliveredCost only has to refill
     * that list and call notifyDataSetChanged.
     */
    private var assemblyAdapter: AssemblyRecyclerAdapter? = null

    /**
     * Null until an address is resolved, unless the gisParseData extra supplies it. While it is
     * null, the receipt and delivery-method pickers ignore clicks, the route picker only shows a
     * toast, and onClick requests GIS data before pricing.
     */
    private var mGisParseData: GisParseData? = null

    /**
     * Both come from intent extras parsed in one try block and stay 0.0 if parsing fails.
     * receGoodsPay is parsed first, so a bad DeclaredExpense such as "abc" still leaves a valid
     * receGoodsPay in place while declaredExpense stays 0.0.
     */
    private var declaredExpense = 0.0
    private var receGoodsPay = 0.0

    /**
     * Selects what delayRun formats: 1 for volume, 2 for weight. Both watchers share one runnable,
     * so editing weight within a second of editing volume cancels the pending volume rounding, and
     * only weight is formatted.
     */
    private var who = 0
    /**
     * Held true by handleMessage while it rewrites a field, so the TextWatchers return early.
     * Without it, each formatted write would schedule delayRun again and the field would be
     * reformatted every second.
     */
    private var isFormatting = false
    /**
     * Kept so that onDestroy can unregister the keyboard-detection layout listener added in
     * initView.
     */
    private var listener: OnGlobalLayoutListener? = null
    /**
     * Applies text computed in delayRun. Messages 0 and 1 write the rounded volume and weight; 2
     * and 3 reset a lone "." to zero. Each branch moves the cursor to the end so further typing
     * continues after the last digit. Each setText also fires that field's TextWatcher, which
     * ignores it while isFormatting is set.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isFormatting = true
            when (msg.what) {
                0 -> {
                    findViewById<EditText>(R.id.editVolume)?.setText(sVolume)
                    val length = findViewById<EditText>(R.id.editVolume)?.text?.length ?: 0
                    findViewById<EditText>(R.id.editVolume)?.setSelection(length)
                }

                1 -> {
                    findViewById<EditText>(R.id.editWeight)?.setText(sEdWeight)
                    val length = findViewById<EditText>(R.id.editWeight)?.text?.length ?: 0
                    findViewById<EditText>(R.id.editWeight)?.setSelection(length)
                }

                2 -> {
                    findViewById<EditText>(R.id.editVolume)?.setText("0.00")
                    val length = findViewById<EditText>(R.id.editVolume)?.text?.length ?: 0
                    findViewById<EditText>(R.id.editVolume)?.setSelection(length)
                }

                3 -> {
                    findViewById<EditText>(R.id.editWeight)?.setText("0.0")
                    val length = findViewById<EditText>(R.id.editWeight)?.text?.length ?: 0
                    findViewById<EditText>(R.id.editWeight)?.setSelection(length)
                }
            }
            isFormatting = false
        }
    }
    /**
     * Rounded text built by delayRun and applied by handler messages 0 and 1; it is always set in
     * the same delayRun pass that sends the message.
     */
    private var sVolume: String? = null
    private var sEdWeight: String? = null
    private var diSanFangPayStationName = "" // 网点名称

    // 提货单标记，高铁计划，总包计划
    private var teShuWuPin: String? = null
    /**
     * Read from extras near the end of initView whether or not "where" is present, so each may be
     * null. postDeliveredCost turns an empty teShuWuPin into "1" and an empty hZPaifaMan into
     * "标准件", but leaves null values as they are.
     */
    private var yuZhiPaiFuZeRen: String? = null
    private var hZPaifaMan: String? = null

    // 是否自动查询
    private var isRequestApi = false

    private var destbean = StationBean()

    /**
     * The adapter holds this exact instance, so the list must be changed in place, never
     * reassigned, for the grid to show new prices.
     */
    private var priceData//价格列表数据
            : ArrayList<PriceDataItem> = ArrayList()

    /**
     * Replaced in full by each route response. The index picked in the route popup is looked up
     * here to get the Code stored in routingStationId.
     */
    @JvmField
    var routingList = ArrayList<RoutingListItem>()//路由数据
    /**
     * Comes from the DiSanFangPayStationID extra or from a route pick. onClick refuses to price
     * while it, or the route text, is empty.
     */
    var routingStationId = ""//路由数据
    private var proxyCode = ""//委托客户编码
    private var insteadExpense = ""//代收货款

    /**
     * Sets the layout, then configures the widgets in an order that matters: the intent prefill
     * writes volume and weight before their TextWatchers are attached, so prefilled values are not
     * rounded by delayRun.
     */
    override fun initView() {
        setContentView(R.layout.aty_new_delivery_cost)
        title = "交货成本"
        // Clicks on this layout go to onClick, which validates the form and starts pricing.
        findViewById<ConstraintLayout>(R.id.delicost_lay).setOnClickListener(this)

        // A null event means the IME action button was used; a key event counts only on
        // ACTION_DOWN, so a hardware Enter sends one request rather than two. isRequestApi is set
        // so the keyboard-close check skips its own GIS request for the same address. Returning
        // true marks the action as handled.
        findViewById<EditText>(R.id.editAddress)
            .setOnEditorActionListener { v: TextView?, _: Int, event: KeyEvent? ->
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    isRequestApi = true
                    requestGisParseAddress(v?.text.toString())
                }
                true
            }
        // Two columns; the divider logic below relies on this span count.
        findViewById<RecyclerView>(R.id.recyclerview)?.setLayoutManager(GridLayoutManager(this, 2))
        assemblyAdapter = AssemblyRecyclerAdapter(priceData)
        assemblyAdapter?.addItemFactory(PriceItemFactory())
        findViewById<RecyclerView>(R.id.recyclerview)
            ?.addItemDecoration(object : Y_DividerItemDecoration(this) {
                override fun getDivider(itemPosition: Int): Y_Divider {
                    val builder = Y_DividerBuilder()
                    LogUtil.e("getDivider === " + itemPosition + "=====" + itemPosition % 2)
                    // With two columns and one span per item, even positions sit in the left
                    // column and get the right-hand separator, while every item gets a bottom
                    // line. For example, items 0 and 2 draw a right line and items 1 and 3 do not.
                    if (itemPosition % 2 == 0) {
                        builder
                            .setRightSideLine(
                                true,
                                ContextCompat.getColor(this@NewDeliveryCostActivity, R.color.color_e2e2e2), 1f, 0f, 0f
                            )
                    }
                    builder.setBottomSideLine(
                        true,
                        ContextCompat.getColor(this@NewDeliveryCostActivity, R.color.color_e2e2e2), 1f, 0f, 0f
                    )
                    return builder.create()
                }
            })
        findViewById<RecyclerView>(R.id.recyclerview)?.adapter = assemblyAdapter

        // The "where" extra acts only as a flag. When present, the screen is filled from the
        // launching intent, and count, volume, weight, COD amount and COD type are locked. Without
        // it, mGisParseData stays null until an address is resolved.
        if (intent.getStringExtra("where") != null) {
            mGisParseData = intent.getParcelableExtra("gisParseData")
            val entgnum = intent.getStringExtra("GoodsCount") //件数
            val entgkilo = intent.getStringExtra("GoodsWeight") //重量
            val entgvolume = intent.getStringExtra("GoodsBulk") //体积
            val entdest =
                intent.getSerializableExtra("dest") as StationBean
            val enteringSpinnerPsstype = intent.getStringExtra("enteringSpinnerPsstype") //取派方式
            val enteringSpinnerHdstype = intent.getStringExtra("enteringSpinnerHdstype") //回单要求
            val address = intent.getStringExtra("address") //详细地址
            diSanFangPayStationName = intent.getStringExtra("DiSanFangPayStationName")
            routingStationId = intent.getStringExtra("DiSanFangPayStationID")//路由ID
            proxyCode = intent.getStringExtra("WeiTuoCode")
            insteadExpense = intent.getStringExtra("InsteadExpense")
            codType = intent.getStringExtra("CODType")
            codTypeID = intent.getStringExtra("CODTypeID")
            val enterdelareexpense = intent.getStringExtra("DeclaredExpense") //声明价值
            try {
                // A missing receGoodsPay extra counts as "0" instead of failing the parse.
                var strReceGoodsPay = intent.getStringExtra("receGoodsPay")
                if (strReceGoodsPay == null) {
                    strReceGoodsPay = "0"
                }
                receGoodsPay = strReceGoodsPay.toDouble()
                declaredExpense = enterdelareexpense.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            findViewById<EditText>(R.id.editGoodsCount)?.setText(entgnum)
            findViewById<EditText>(R.id.editGoodsCount)?.setEnabled(false)
            findViewById<EditText>(R.id.editVolume)?.setText(entgvolume)
            findViewById<EditText>(R.id.editVolume)?.setEnabled(false)
            destbean = entdest
            findViewById<EditText>(R.id.editWeight)?.setText(entgkilo)
            findViewById<EditText>(R.id.editWeight)?.setEnabled(false)
            // Prefilled orders get "是" for SMS, which postDeliveredCost sends as IfSendMessage 1.
            findViewById<TextView>(R.id.editSms)?.setText("是")
            findViewById<EditText>(R.id.editAddress)?.setText(address)
            findViewById<EditText>(R.id.editAddress)
                ?.setSelection(findViewById<EditText>(R.id.editAddress)?.getText()?.length ?: 0)
            findViewById<TextView>(R.id.textRouteList)?.setText(diSanFangPayStationName)
            findViewById<AppCompatTextView>(R.id.delicost_sp_receipt)?.setText(enteringSpinnerHdstype)
            findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.setText(enteringSpinnerPsstype)
            findViewById<EditText>(R.id.editInsteadExpense)?.setText(insteadExpense)
            findViewById<EditText>(R.id.editInsteadExpense)?.setEnabled(false)
            findViewById<TextView>(R.id.editCODType)?.setText(codType)
            findViewById<TextView>(R.id.editCODType)?.setEnabled(false)
        }
        //设置最大代收货款输入长度
        val orderPriceFilter = NumberInputFilter()
        orderPriceFilter.maxLength = -1
        // Assigning filters replaces any filters set in the layout with this single one.
        findViewById<EditText>(R.id.editInsteadExpense).filters = arrayOf(orderPriceFilter)
        // The popup indexes codTypeList, which only requestDicList fills, so it has no entries
        // before that response. A pick updates codType and codTypeID, but the price request sends
        // the editCODType text as CodProductType.
        findViewById<TextView>(R.id.editCODType)?.setOnClickListener {
            showListPopup(
                this,
                codTypeList,
                findViewById<TextView>(R.id.editCODType),
                false,
                false
            ) {
                codType = codTypeList[it].Name
                codTypeID = codTypeList[it].ID
            }

        }
        yuZhiPaiFuZeRen = intent.getStringExtra("YuZhiPaiFuZeRen")
        teShuWuPin = intent.getStringExtra("TeShuWuPin")
        hZPaifaMan = intent.getStringExtra("HZPaifaMan")
        findViewById<EditText>(R.id.editVolume)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Debounces volume edits. Any pending delayRun is cancelled and a new one is scheduled
            // one second out, so only the last keystroke leads to formatting. For example, typing
            // "1.235" ends as "1.24".
            override fun afterTextChanged(s: Editable) {
                if (isFormatting) return
                handler.removeCallbacks(delayRun)
                who = 1
                handler.postDelayed(delayRun, 1000)
            }
        })
        findViewById<EditText>(R.id.editWeight)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Same debounce for weight, with who = 2. For example, "12.35" becomes "12.4" after a
            // second without typing.
            override fun afterTextChanged(s: Editable) {
                if (isFormatting) return
                handler.removeCallbacks(delayRun)
                who = 2
                handler.postDelayed(delayRun, 1000)
            }
        })
        findViewById<AppCompatTextView>(R.id.delicost_sp_businesstype)?.setOnClickListener {
            showBusinessType()
        }
        findViewById<TextView>(R.id.editSms)?.setOnClickListener { showSmsManager() }
        findViewById<AppCompatTextView>(R.id.delicost_sp_receipt)
            ?.setOnClickListener {
                // Receipt and delivery options depend on flags in the GIS result, so these pickers
                // do nothing until an address has been resolved.
                if (mGisParseData != null) {
                    showReturnType()
                }
            }
        findViewById<AppCompatTextView>(R.id.delicost_sp_way)
            ?.setOnClickListener {
                if (mGisParseData != null) {
                    showDeliveryMethod()
                }
            }

        // Detects the soft keyboard closing while the address field has focus, then resolves the
        // typed address. isRequestGis is armed when the keyboard is seen open over the focused
        // field. closedHeightDiff keeps the smallest gap seen so far and treats it as the closed
        // state.
        var isRequestGis = false //是否调用Gis接口
        var closedHeightDiff = Int.MAX_VALUE
        listener = OnGlobalLayoutListener {
            val bounds = Rect()
            this@NewDeliveryCostActivity.window.decorView.getWindowVisibleDisplayFrame(bounds)

            // 屏幕高度
            val screenHeight = this@NewDeliveryCostActivity.window.decorView.rootView.height
            // 计算键盘高度
            val heightDiff = screenHeight - bounds.bottom
            // Example: a first layout with a 126-pixel gap sets the baseline to 126. Opening the
            // keyboard makes the gap 900, which arms isRequestGis if the address field is focused.
            // Closing it brings the gap back to 126 and triggers the request once, because
            // isRequestGis is then reset.
            if (heightDiff < closedHeightDiff) closedHeightDiff = heightDiff

            // heightDiff is the part of the window below the visible frame, taken as the soft
            // keyboard. Its smallest value seen so far means the keyboard is closed.
            if (heightDiff == closedHeightDiff) {
                if (isRequestGis) {
                    if (findViewById<EditText>(R.id.editAddress)?.isFocused == true) {
                        isRequestGis = false
                        if (!findViewById<EditText>(R.id.editAddress)?.getText()
                                .isNullOrEmpty()
                        ) {
                            // isRequestApi means the editor action already sent this address, so
                            // the request is skipped once and the flag is cleared. Otherwise the
                            // route text is cleared first, because a new address makes the chosen
                            // route stale.
                            if (!isRequestApi) {
                                findViewById<TextView>(R.id.textRouteList)?.setText("")
                                findViewById<EditText>(R.id.editAddress)?.getText()?.let {
                                    requestGisInfo(it.toString())
                                }
                            } else {
                                isRequestApi = false
                            }
                        }
                    }
                }
            } else {
                if (findViewById<EditText>(R.id.editAddress)?.isFocused == true) {
                    isRequestGis = true
                }
            }
        }
        // Registered on the address field's view tree observer; onDestroy removes it.
        findViewById<EditText>(R.id.editAddress)?.viewTreeObserver!!.addOnGlobalLayoutListener(
            listener
        )
        // Routes need the delivery station from the GIS result, so a missing or empty
        // paiSongStationID stops here with a toast.
        findViewById<TextView>(R.id.textRouteList)?.setOnClickListener {
            val endStation = mGisParseData?.paiSongStationID
            if (endStation?.length == 0 || endStation == null) {
                AppContext.showToast("请检查收货人地址,获取派送网点信息GIS信息")
            } else {
                requestRouteList(endStation)
            }
        }
    }


    /**
     * Asks for routes from the current station, read from the stored StationID property, to
     * endStation, then shows their names in a popup. If building the JSON fails, the request is
     * still sent with an empty body.
     */
    private fun requestRouteList(endStation: String) {
        var jsonData = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StartStation", AppContext.getInstance().getProperty("StationID"))
            jsonObject.put("EndStation", endStation)
            jsonData = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Hidden at the start of onResponse, before any branch returns.
        showWaitDialog()
        HttpUtil.post<String>(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetRouteData",
            jsonData, object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    // An empty body is treated as "no route for that station".
                    if (response.isEmpty()) {
                        LogUtil.e("GET_ROUTE_DATA === 路由获取异常")
                        AppContext.showToast("该目的网点未获取路由,无法查询!")
                        return
                    }
                    try {
                        val list = getGson().fromJson(response, RoutingList::class.java)
                        // A null or empty list shows nothing and leaves the previous routingList
                        // and routingStationId untouched. Any parse exception falls through to the
                        // toast below.
                        if (list != null && !list.isEmpty()) {
                            this@NewDeliveryCostActivity.routingList.clear()
                            this@NewDeliveryCostActivity.routingList.addAll(list)

                            val routingStation: MutableList<String> = ArrayList()
                            for (i in this@NewDeliveryCostActivity.routingList) {
                                routingStation.add(i.Name)
                            }
                            showListPopup(
                                this@NewDeliveryCostActivity,
                                routingStation,
                                this@NewDeliveryCostActivity.findViewById(R.id.textRouteList),
                                true,
                                true
                            ) {
                                // The popup index matches routingList order, because
                                // routingStation was built from that list in the same order.
                                this@NewDeliveryCostActivity.routingStationId =
                                    this@NewDeliveryCostActivity.routingList[it].Code
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppContext.showToast("该目的网点未获取路由,无法查询!")
                    }
                }
            })
    }

    /**
     * Clears the route text before resolving the address. That alone blocks pricing in onClick
     * until a route is picked again, since routingStationId is not reset. Always returns true.
     */
    private fun requestGisParseAddress(address: String): Boolean {
        findViewById<TextView>(R.id.textRouteList)?.setText("")
        requestGisInfo(address)
        return true
    }

    /**
     * Resolves an address into mGisParseData. clickDelicostLay is true only when onClick had to
     * fetch GIS data first; after a successful parse the click is replayed so pricing goes ahead.
     * A null result or any exception clears the address and route text and asks for a new address.
     */
    private fun requestGisInfo(address: String, clickDelicostLay: Boolean = false) {
        var jsonData = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("Code", address)
            jsonData = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showWaitDialog()
        HttpUtil.post<String>(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetGisInfoNew",
            jsonData, object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    try {
                        mGisParseData =
                            getGson().fromJson(response, GisParseData::class.java)
                        if (mGisParseData == null) {
                            findViewById<EditText>(R.id.editAddress)?.text?.clear()
                            findViewById<TextView>(R.id.textRouteList)?.setText("")
                            AppContext.showToast("解析失败,请重新输入详细地址")
                        } else {
                            // Preselects the delivery method. "送货" wins when both flags are 1,
                            // "自提" is used when only pickup is allowed, and with neither flag the
                            // previous text stays.
                            if (mGisParseData?.ifSend == 1) {
                                findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.setText("送货")
                            } else if (mGisParseData?.ifGet == 1) {
                                findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.setText("自提")
                            }
                            if (clickDelicostLay) {
                                // performClick re-enters onClick. mGisParseData is now non-null,
                                // so that pass calls postDeliveredCost instead of requesting GIS
                                // data again.
                                findViewById<ConstraintLayout>(R.id.delicost_lay)?.performClick()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        findViewById<EditText>(R.id.editAddress)?.text?.clear()
                        findViewById<TextView>(R.id.textRouteList)?.setText("")
                        AppContext.showToast("解析失败,请重新输入详细地址")
                    }
                }
            }
        )
    }

    //快件类型
    private fun showBusinessType() {
        // The three labels must match the strings in getConsignType exactly, because the price
        // request maps the chosen text back to a code there.
        val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.dialog_menu_list)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dialog_recyclerView)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val data = arrayOf("普通运单", "COD运单", "定时达运单")
        val adapter = AssemblyRecyclerAdapter(data)
        adapter.addItemFactory(BottomSheetListItemFactory(object : OnBottomItemClickListener{
            override fun click(`object`: Any?, position: Int) {
                if (`object` is String) {
                    findViewById<AppCompatTextView>(R.id.delicost_sp_businesstype)?.setText(`object`)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

        }))
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        dialog.show()
    }

    //交货方式
    private fun showDeliveryMethod() {
        // Lists only the methods the resolved address allows, in a fixed order with "送货" first. If
        // neither flag is 1, no sheet opens.
        val data: MutableList<String> = ArrayList()
        if ((mGisParseData?.ifSend == 1)) {
            data.add("送货")
        }
        if ((mGisParseData?.ifGet == 1)) {
            data.add("自提")
        }
        if (data.isEmpty()) {
            AppContext.showToast("该地址不支持自提或送货")
            return
        }
        val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.dialog_menu_list)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dialog_recyclerView)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val adapter = AssemblyRecyclerAdapter(data)
        adapter.addItemFactory(BottomSheetListItemFactory(object : OnBottomItemClickListener{
            override fun click(`object`: Any?, position: Int) {
                if (`object` is String) {
                    findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.setText(`object`)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

        }))
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        dialog.show()
    }

    //回单要求
    private fun showReturnType() {
        // "不回单" is always offered; the other three receipt options appear only when ifReturnBillID
        // is 1. getHuiZhiYaoQiu turns the chosen text into a code.
        val data: MutableList<String> = ArrayList()
        data.add("不回单")
        if ((mGisParseData?.ifReturnBillID == 1)) {
            data.add("签单")
            data.add("复印件")
            data.add("签单加客户原单")
        }
        val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.dialog_menu_list)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dialog_recyclerView)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val adapter = AssemblyRecyclerAdapter(data)
        adapter.addItemFactory(BottomSheetListItemFactory(object : OnBottomItemClickListener{
            override fun click(`object`: Any?, position: Int) {

                if (`object` is String) {
                    findViewById<AppCompatTextView>(R.id.delicost_sp_receipt)?.setText("${`object`}")
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

        }))
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        dialog.show()
    }

    //短信提醒
    private fun showSmsManager() {
        // The price request sends IfSendMessage 1 only when this field reads exactly "是".
        val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        dialog.setContentView(R.layout.dialog_menu_list)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dialog_recyclerView)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val data = arrayOf("是", "否")
        val adapter = AssemblyRecyclerAdapter(data)
        adapter.addItemFactory(BottomSheetListItemFactory(object : OnBottomItemClickListener{
            override fun click(`object`: Any?, position: Int) {
                if (`object` is String) {
                    findViewById<TextView>(R.id.editSms)?.setText(`object`)
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

        }))
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        dialog.show()
    }

    /**
     * Only loads the COD product list; prices are requested only from onClick.
     */
    override fun initData() {
        requestDicList()
    }

    /**
     * Validates in a fixed order and stops at the first problem: address, count, volume, weight,
     * delivery method, then route. Only when all checks pass does it price, fetching GIS data
     * first if mGisParseData is still null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //获取价格
            R.id.delicost_lay -> if (findViewById<EditText>(R.id.editAddress)?.length() == 0) {
                AppContext.showToast("请输入正确地址")
            } else if (findViewById<EditText>(R.id.editGoodsCount)?.length() == 0) {
                AppContext.showToast("请输入件数")
                // setFocusable(true) before requestFocus lets focus land on the empty field that
                // the toast refers to.
                findViewById<EditText>(R.id.editGoodsCount)?.setFocusable(true)
                findViewById<EditText>(R.id.editGoodsCount)?.requestFocus()
            } else if (findViewById<EditText>(R.id.editVolume)?.length() == 0) {
                AppContext.showToast("请输入体积")
                findViewById<EditText>(R.id.editVolume)?.setFocusable(true)
                findViewById<EditText>(R.id.editVolume)?.requestFocus()
            } else if (findViewById<EditText>(R.id.editWeight)?.length() == 0) {
                AppContext.showToast("请输入重量")
                findViewById<EditText>(R.id.editWeight)?.setFocusable(true)
                findViewById<EditText>(R.id.editWeight)?.requestFocus()
            } else if (findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.length() == 0) {
                AppContext.showToast("请选择交货方式")
            } else if (findViewById<TextView>(R.id.textRouteList)?.text?.length == 0 || routingStationId.length == 0) {
                AppContext.showToast("请选择主备路由!")
            } else {
                if (mGisParseData == null) {
                    val address = findViewById<EditText>(R.id.editAddress)?.text
                    val strAddress = address?.toString()?:""
                    requestGisInfo(strAddress, true)
                } else {
                    postDeliveredCost()
                }
            }
        }
    }

    /**
     * Builds the pricing payload from the logged-in user, the GIS result, the form fields and
     * values kept from the intent, then replaces the price grid with the response. Null values,
     * such as a missing teShuWuPin, drop out of the JSON, because org.json's put removes a name
     * when given null.
     */
    private fun postDeliveredCost() {
        var jsonData = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("OperMan", AppContext.getInstance().userInfo.userName)
            jsonObject.put("OperCode", AppContext.getInstance().userInfo.userID)
            jsonObject.put("OperStationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("OperStationName", AppContext.getInstance().userInfo.stationName)
            jsonObject.put("StartStationID", AppContext.getInstance().userInfo.stationID)
            jsonObject.put("ConsignType", getConsignType()) // 快件类型
            jsonObject.put("EndStationID", mGisParseData?.paiSongStationID) // 网点编码
            jsonObject.put("EndStationName", mGisParseData?.paiSongStationName) // 网点名称
            jsonObject.put("FinalPlaceCityID", mGisParseData?.quoteCityID) // 终到区县编码
            jsonObject.put("FinalStationID", mGisParseData?.finalStationID) // 终到网点编码
            jsonObject.put("AddFeeStationID", mGisParseData?.addFeeStationID) // 提货网点编码
            jsonObject.put("GISID", mGisParseData?.gisid)
            jsonObject.put("GoodsWeight", findViewById<EditText>(R.id.editWeight)?.text.toString()) // 重量
            jsonObject.put("GoodsBulk", findViewById<EditText>(R.id.editVolume)?.text.toString()) // 体积
            jsonObject.put(
                "GoodsCount",
                findViewById<EditText>(R.id.editGoodsCount)?.text.toString()
            ) // 数量
            jsonObject.put("HuiZhiYaoQiu", getHuiZhiYaoQiu()) // 回执要求
            jsonObject.put(
                "IfSendMessage",
                if (findViewById<TextView>(R.id.editSms)?.text.toString() == "是") 1 else 0
            ) // 是否发送短信
            // Sent as a string, so 1500.0 becomes "1500.0", while ReceGoodsPay below goes out as a
            // JSON number.
            jsonObject.put("DeclaredExpense", "" + declaredExpense) // 声明价值
            jsonObject.put("ReceGoodsPay", receGoodsPay) // 代收货款
            jsonObject.put(
                "IfSend",
                if (findViewById<AppCompatTextView>(R.id.delicost_sp_way)?.text == "送货") 1 else 0
            )

            //高铁携带
            if ((teShuWuPin?.length == 0) == true) teShuWuPin = "1"
            jsonObject.put("TeShuWuPin", teShuWuPin)
            jsonObject.put("YuZhiPaiFuZeRen", yuZhiPaiFuZeRen)
            if ((hZPaifaMan?.length == 0) == true) hZPaifaMan = "标准件"
            jsonObject.put("HZPaifaMan", hZPaifaMan)

            // Uses the displayed route name rather than diSanFangPayStationName, so a route picked
            // on this screen replaces the one from the intent.
            jsonObject.put("DiSanFangPayStationName", findViewById<TextView>(R.id.textRouteList)?.text?:"")
            jsonObject.put("DiSanFangPayStationID", routingStationId)

            jsonObject.put("HZReturnPhoneZX", mGisParseData?.hzReturnPhoneZX)
            jsonObject.put("HZReturnStruckZX", mGisParseData?.hzReturnStruckZX)
            jsonObject.put("WeiTuoCode", proxyCode)
            // Both read the on-screen fields, so the insteadExpense and codType properties are not
            // what gets sent.
            jsonObject.put("InsteadExpense", findViewById<EditText>(R.id.editInsteadExpense).text.toString())
            jsonObject.put("CodProductType",findViewById<TextView>(R.id.editCODType).text.toString())
            jsonData = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showWaitDialog()
        HttpUtil.post(
            ServerUrlUtil.getRandServer() + "/App_Oper_server/GetPrice", jsonData,
            object : StringCallback() {
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    if (response.isEmpty()) {
                        AppContext.showToast("查询失败,请稍候重试")
                        return
                    }
                    // Any parse failure becomes null and is handled like an empty result.
                    val priceData = try {
                        getGson().fromJson(response, PriceData::class.java)
                    } catch (e: Exception) {
                        null
                    }

                    if (priceData == null || priceData.isEmpty()) {
                        AppContext.showToast("查询失败,请稍候重试")
                        return
                    }

                    // Refills the adapter's own list in place, so a successful response replaces
                    // the earlier prices instead of appending to them.
                    if (!this@NewDeliveryCostActivity.priceData.isEmpty()) {
                        this@NewDeliveryCostActivity.priceData.clear()
                    }
                    this@NewDeliveryCostActivity.priceData.addAll(priceData)
                    // The separator line is shown the first time results arrive.
                    if (findViewById<View>(R.id.viewLine)?.visibility != View.VISIBLE) {
                        findViewById<View>(R.id.viewLine)?.visibility = View.VISIBLE
                    }
                    if (assemblyAdapter != null) {
                        assemblyAdapter!!.notifyDataSetChanged()
                    }
                }
            })
    }

    // 输入框改变后延时1秒调用
    private val delayRun = Runnable {
        // Runs on the main thread one second after the last edit. Empty text is left alone; a lone
        // "." is reset through message 2 or 3. Anything else is rounded and written back through
        // message 0 or 1, so the write happens while isFormatting is set.
        if (who == 1) {
            if (findViewById<EditText>(R.id.editVolume)?.text.toString() != "") {
                if (findViewById<EditText>(R.id.editVolume)?.text.toString() == ".") {
                    handler!!.sendEmptyMessage(2)
                } else {
                    var fVolume = 0.0
                    try {
                        // If the text is not a number, a toast is shown and fVolume stays 0.0, so
                        // the field becomes "0.00".
                        fVolume = findViewById<EditText>(R.id.editVolume)?.text.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        AppContext.showToast("体积数据异常！请正确输入数字")
                    }
                    // Rounds half up to two places: "1.235" gives "1.24" and "3" gives "3.00".
                    // BigDecimal.valueOf starts from the double's shortest decimal string, so
                    // 1.235 is rounded as written.
                    sVolume = BigDecimal.valueOf(fVolume).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    handler!!.sendEmptyMessage(0)
                }
            }
        } else if (who == 2) {
            if (findViewById<EditText>(R.id.editWeight)?.text.toString() != "") {
                if (findViewById<EditText>(R.id.editWeight)?.text.toString() == ".") {
                    handler!!.sendEmptyMessage(3)
                } else {
                    var fEditWeight = 0.0
                    try {
                        // On failure the text is retried with a leading "0". If that fails too, a
                        // toast is shown and the weight becomes "0.0".
                        fEditWeight = findViewById<EditText>(R.id.editWeight)?.text.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        try {
                            fEditWeight = ("0" + findViewById<EditText>(R.id.editWeight)?.text.toString()).toDouble()
                        } catch (e2: NumberFormatException) {
                            AppContext.showToast("重量数据异常！请正确输入数字")
                        }
                    }
                    // Rounds half up to one decimal place: "12.35" gives "12.4" and "7" gives
                    // "7.0".
                    sEdWeight = BigDecimal.valueOf(fEditWeight).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
                    handler!!.sendEmptyMessage(1)
                }
            }
        }
    }

    //回执要求 0：不需要 1：签单 2：复印件 3：签单加客户原单
    private fun getHuiZhiYaoQiu(): Int {
        // Maps the receipt text to its code. Any other text, including "不回单" or an empty field,
        // gives 0.
        var huiZhiYaoQiu = 0
        when (findViewById<AppCompatTextView>(R.id.delicost_sp_receipt)
            ?.text
            ?.toString()) {
            "签单" -> {
                huiZhiYaoQiu = 1
            }

            "复印件" -> {
                huiZhiYaoQiu = 2
            }

            "签单加客户原单" -> {
                huiZhiYaoQiu = 3
            }
        }
        return huiZhiYaoQiu
    }

    //快件类型: 0：普通运单 2：COD运单 4：定时达运单
    private fun getConsignType(): Int {
        // Unmatched text, including "普通运单" and an empty field, gives 0, so only 0, 2 and 4 are
        // returned.
        var consignType = 0
        when (findViewById<AppCompatTextView>(R.id.delicost_sp_businesstype)
            ?.text?.toString()) {
            "COD运单" -> {
                consignType = 2
            }

            "定时达运单" -> {
                consignType = 4
            }
        }
        return consignType
    }

    /**
     * 请求基础数据
     */
    private fun requestDicList() {
        // Fetches dictionary data for the current station and rebuilds codTypeList from its
        // CODProductType entries. A null or empty map only shows a toast and keeps the old list.
        var jsonData = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("StationID", AppContext.getInstance().getProperty("StationID"))
            jsonData = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showWaitDialog()
        HttpUtil.post<String>(
            ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetDicList",
            jsonData, object : StringCallback(){
                override fun onResponse(response: String) {
                    super.onResponse(response)
                    hideWaitDialog()
                    val map = JSONUtils.parseKeyAndValueToMap(response)
                    if (map?.isNotEmpty() == true) {
                        //解析代收货款产品信息
                       val codProductTypeMapList = JSONUtils.parseKeyAndValueToMapList(map["CODProductType"])
                        // The list is cleared before parsing, so a response with no usable entries
                        // leaves it empty.
                        codTypeList.clear()
                        if(codProductTypeMapList.isNullOrEmpty().not()){
                            codProductTypeMapList.forEach {
                                // Entries missing Text or ID are skipped; return@forEach moves on
                                // to the next entry rather than leaving onResponse.
                                val temp = if(it["Text"]!=null && it["ID"]!=null)CODType(it["Text"] ?: "",
                                    it["ID"] ?: "" )
                                else null
                                if(temp == null) return@forEach
                                codTypeList.add(temp)
                            }
                        }
                    }else{
                        AppContext.showToast("基础数据获取失败，请稍后重试")
                        return
                    }
                }
            }
        )
    }
    /**
     * Filled by requestDicList and indexed by the editCODType popup.
     */
    val codTypeList = ArrayList<CODType>()
    /**
     * Set from the CODType and CODTypeID extras or by a popup pick.
     */
    var codType = ""
    var codTypeID = ""
    /**
     * Removing callbacks and messages drops any pending delayRun and formatting message, so none
     * of them touches this activity's views after it is destroyed. The layout listener is removed
     * through delicost_lay's view tree observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        if (listener != null) {
            findViewById<ConstraintLayout>(R.id.delicost_lay)
                ?.viewTreeObserver!!.removeOnGlobalLayoutListener(listener)
        }
    }

    override fun getPermissionsId(): String {
        return "288"
    }
}
