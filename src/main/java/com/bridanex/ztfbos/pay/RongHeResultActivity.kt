/*
 * Shows a payment page whose HTML is loaded straight into a WebView, then watches for the result
 * of the order held by the PayLogic singleton. When the page first loads, onWebSuccess starts a
 * five-minute countdown. Its ticks show the remaining time in a toast and periodically call
 * getRongHeResultStatus, which posts the order details to the recharge server, reports success or
 * failure through PayLogic and closes the screen. For the DAOFU and COD operation types the user
 * confirms with a button that queries the payment journal instead. Leaving through the toolbar or
 * the back key needs a confirmation dialog, and finish stops the countdown.
 */
package com.bridanex.ztfbos.pay

import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.WebActivity
import com.bridanex.ztfbos.control.PayLogic
import com.bridanex.ztfbos.dialog.DialogHelp
import com.bridanex.ztfbos.util.DeviceUtils
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.LogUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import com.bridanex.ztfbos.view.popupwindow.impl.InfoPopupWindow
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class RongHeResultActivity : WebActivity(){
    /**
     * All ticks share this one toast, so its text is updated in place rather than new toasts
     * stacking up.
     */
    var mToast: Toast? = null
     /**
      * True while a status request is in flight; getRongHeResultStatus returns early while it is
      * set, and both of its callbacks clear it.
      */
     var searchStatus = false
     /**
      * Counts page loads handled by onWebSuccess, so the timer start and the pay-info update
      * happen only on the first load.
      */
     var times = 0
     var showTime = "剩余支付时间:"
     val STOP_TIME = 5 * 60

    override fun loadUrl(mUrl: String?) {
        val mWebView = findViewById<WebView>(R.id.webView);

        // mUrl 为HTML内容本身，以 text/html、utf-8 方式直接加载
         mWebView.loadDataWithBaseURL(null,mUrl, "text/html", "utf-8", null);
    }

    override fun init() {

        // Only the "give up payment" button finishes the screen; the cancel button's listener does
        // nothing.
        mToolbar.setNavigationOnClickListener {
            DialogHelp.getCustomizeConfirmDialog(this@RongHeResultActivity,
                    "确定要放弃支付吗？", "取消", "放弃支付", View.OnClickListener { }, View.OnClickListener { finish() }).show()
        }
        // Only one of the two buttons is shown. DAOFU and COD confirm through the payment journal,
        // and every other type uses a manual status query.
        if (mOperType == PayLogic.OPER_TYPE_DAOFU || mOperType == PayLogic.OPER_TYPE_COD) {
            (findViewById(R.id.btn_pay_accomplish) as Button).visibility = View.VISIBLE
            (findViewById(R.id.webButton) as Button).visibility = View.GONE
        } else {
            (findViewById(R.id.btn_pay_accomplish) as Button).visibility = View.GONE
            (findViewById(R.id.webButton) as Button).visibility = View.VISIBLE
        }

        (findViewById(R.id.btn_pay_accomplish) as Button).setOnClickListener(View.OnClickListener { getPaymentJournal() })

        (findViewById(R.id.webButton) as Button).setOnClickListener(View.OnClickListener {
            showWaitDialog()
            // Passing true makes a still-pending result open an explanatory popup instead of
            // staying silent.
            getRongHeResultStatus(true)
        })
    }

    override fun onWebSuccess() {
        super.onWebSuccess()
        // If the page loads again, this guard keeps the countdown from restarting and the pay-info
        // update with "5" from being sent twice.
        if (times == 0) {
            times++
            startTimer()
            PayLogic.getInstance().upDatePayInfo(PayLogic.getInstance().lastOderNumber,
                    PayLogic.getInstance().lastConsinId,
                    PayLogic.getInstance().lastOperType,
                    PayLogic.getInstance().lastPayType, "5")
        }
    }

    /**
     * Runs for 300 000 ms and ticks each second; when it expires the screen closes without
     * reporting any result to PayLogic.
     */
    private var outTimer: CountDownTimer? = object : CountDownTimer(60 * 5 * 1000, 1000) {
        var tickCount = 0

        override fun onFinish() {
            mToast!!.cancel()
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (mToast == null) {
                // The remaining seconds come from integer division, so 299 400 ms left shows as
                // 299.
                mToast = Toast.makeText(this@RongHeResultActivity, showTime + (millisUntilFinished.toInt() / 1000).toString() + "秒", Toast.LENGTH_SHORT)
                if (mToast != null) {
                    mToast!!.setGravity(Gravity.BOTTOM, 0, 100)
                }

            } else {
                mToast!!.setText(showTime + (millisUntilFinished.toInt() / 1000).toString() + "秒")
            }
            mToast!!.show()
            // 每隔几次计时查询一次支付结果
            if (tickCount == 6) {
                tickCount = 1
                getRongHeResultStatus(false)
            }
            tickCount++
        }
    }

    private var searchTimer: CountDownTimer? = object : CountDownTimer(60 * 5 * 1000, 1000 * 3) {
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            getRongHeResultStatus(false)
        }
    }

    /**
     * The null check matters because finish clears outTimer, so a call made after finishing does
     * nothing.
     */
    private fun startTimer() {
        if (outTimer != null)
            outTimer!!.start()
    }

    private fun stopTimer() {
        if (outTimer != null)
            outTimer!!.cancel()
    }

    /**
     * Cancelling here stops further ticks from showing toasts or firing status queries after the
     * screen has closed; clearing the fields drops the timer objects.
     */
    override fun finish() {
        super.finish()
        stopTimer()
        outTimer = null
        searchTimer = null
    }

    fun getRongHeResultStatus(isShowToast: Boolean) {
        // Drops overlapping calls, for example a timer tick that arrives while a button-triggered
        // query is still waiting.
        if( searchStatus){
            return;
        }
        searchStatus = true;
        var jsonContent = ""
        try {
            val json = JSONObject()
            // The query is built from the last order stored in PayLogic, the user's station ID and
            // the device's Android ID.
            json.put("Ordernumber", PayLogic.getInstance().lastOderNumber)//传递订单号
            json.put("OperType", PayLogic.getInstance().lastOperType)
            json.put("PayType", PayLogic.getInstance().lastPayType)
            json.put("PayStationID", AppContext.getInstance().userInfo.stationID)
            json.put("SourceType", 2)
            json.put("OperStationID", AppContext.getInstance().userInfo.stationID)
            json.put("BusTerminal", DeviceUtils.getAndroidID(this@RongHeResultActivity))
            json.put("ConsignCode", PayLogic.getInstance().lastConsinId)
            jsonContent = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber",
                jsonContent, object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                searchStatus = false
                val msgMap = JSONUtils.parseKeyAndValueToMap(response)
                // A null or empty map counts as a failure, the same as any Status other than 0, 1
                // or 5.
                if (null != msgMap && !msgMap.isEmpty()) {
                    // Status 0 or 5 means the payment is still pending, so the screen stays open
                    // and the countdown keeps polling.
                    if ("0" == msgMap["Status"] || "5" == msgMap["Status"]) {
                        if (isShowToast) {
                            val infoPopupWindow = InfoPopupWindow(this@RongHeResultActivity)
                            infoPopupWindow.setRightBtClick { v -> infoPopupWindow.dismiss() }.setRightBtText("知道了").setSingleBt(1).setTitle("提示").setContent("数据处理中请稍后!").setContentGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL)
                            infoPopupWindow.showPopupWindow()
                        }
                    } else if ("1" == msgMap["Status"]) {
                        PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().lastOderNumber)
                        // On success the confirm-payment screen is closed as well, so the user
                        // does not land back on it.
                        AppManager.getAppManager().finishActivity(ComfirPayActivity::class.java)
                        finish()
                    } else {
                        PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().lastOderNumber)
                        finish()
                    }
                } else {
                    PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().lastOderNumber)
                    finish()
                }
            }

            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                hideWaitDialog()
                searchStatus = false
                // A network error is reported as a failed payment and closes the screen, the same
                // as a failure status.
                finish()
                PayLogic.getInstance().notifyPayFailed(PayLogic.getInstance().lastOderNumber)
            }
        })
    }

    /**
     * Asks the goods sign-in server whether the consignment mId has a payment journal entry;
     * unlike the status query, a negative answer leaves the screen open.
     */
    private fun getPaymentJournal() {
        var jsonContent = ""
        val json: JSONObject
        try {
            json = JSONObject()
            json.put("ConsignID", mId)
            json.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID())
            jsonContent = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val callback = object : StringCallback() {
            override fun onResponse(response: String) {
                super.onResponse(response)
                hideWaitDialog()
                try {
                    val jsonObject = JSONObject(response)
                    // optInt returns 0 when Flag is missing, so such a response shows the "payment
                    // not completed" dialog.
                    val flag = jsonObject.optInt("Flag")
                    if (flag == 1) {
                        LogUtil.i("完成支付 Flag:$flag")
                        PayLogic.getInstance().notifyPaySuccess(PayLogic.getInstance().lastOderNumber)
                        AppManager.getAppManager().finishActivity(ComfirPayActivity::class.java)
                        finish()
                    } else {
                        DialogHelp.getMessageDialog(this@RongHeResultActivity, "未完成支付").show()
                    }
                } catch (e: JSONException) {
                    DialogHelp.getMessageDialog(this@RongHeResultActivity, "未查询到支付结果").show()
                    e.printStackTrace()
                }

            }

            override fun onError(call: Call, e: Exception) {
                super.onError(call, e)
                // Only a toast is shown and nothing is reported to PayLogic, so the user can try
                // again.
                AppContext.showToast("查询支付结果失败")
                hideWaitDialog()
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() +
                "/App_GoodsSignIn_server/GetPaymentJournal", jsonContent, callback)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelp.getCustomizeConfirmDialog(this@RongHeResultActivity,
                    "确定要放弃支付吗？", "取消", "放弃支付", View.OnClickListener { }, View.OnClickListener { finish() }).show()
        }
        // Every key event is reported as handled, so the default back navigation never runs; the
        // user can leave only through the dialog's give-up button.
        return true
    }
}
