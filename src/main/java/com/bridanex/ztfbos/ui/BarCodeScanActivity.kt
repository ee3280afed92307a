/*
 * Records a head code for one order line. initData reads the ProjectOrder from the "order" extra,
 * and the user types or scans a code. The add button then posts the order's Id, the first five
 * characters of the code and the order's GoodsCode to UpHeadCode. The toolbar scan item first
 * checks camera permission and usability, sending the user to PermissionsActivity if either fails.
 * Otherwise it launches CaptureActivity, whose "result" extra fills the code field in
 * onActivityResult.
 */
package com.bridanex.ztfbos.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.capture.CaptureActivity
import com.bridanex.ztfbos.extended.ProjectOrder
import com.bridanex.ztfbos.main.PermissionsActivity
import com.bridanex.ztfbos.main.PermissionsChecker
import com.bridanex.ztfbos.util.Callback
import com.bridanex.ztfbos.util.HttpUtil
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.TDevice
import com.bridanex.ztfbos.util.network.ServerUrlUtil
import org.json.JSONException
import org.json.JSONObject

class BarCodeScanActivity : BaseActivity() {

    /**
     * This single permission string is passed both to lacksPermissions and to PermissionsActivity.
     */
    val permissions = android.Manifest.permission.CAMERA
    private var order: ProjectOrder? = null
    private var REQUEST_CODE = 0
    private var mPermissionsChecker: PermissionsChecker? = null

    override fun onClick(v: View?) {
        // Codes shorter than five characters are refused here, which keeps substring(0, 5) in
        // addGoodCode in range. Longer codes are cut down; for example, "ABCDEFG" sends "ABCDE".
        if (findViewById<AppCompatEditText>(R.id.ed_good_code).text.toString().length < 5) {
            AppContext.showToast("商品编码不能小于五位");
            return;
        }
        addGoodCode();
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bar_code_scan
    }

    override fun initView() {
        setTitle("添加机头码")
        mToolbar.inflateMenu(R.menu.menu_scan)
        mPermissionsChecker = PermissionsChecker(this)
        mToolbar.setOnMenuItemClickListener { item ->
            if (mPermissionsChecker!!.lacksPermissions(permissions) || !TDevice.isCameraCanUse()) {
                AppContext.showToastShort("缺少相机权限，请更改设置！")
                PermissionsActivity.startActivityForResult(this@BarCodeScanActivity, REQUEST_CODE, permissions)
                return@setOnMenuItemClickListener false
            }
            startActivityForResult(
                Intent(
                    AppManager.getAppManager().currentActivity(),
                    CaptureActivity::class.java
                ), 1
            )
            // Both branches return false, reporting the menu click as not consumed.
            false
        }

        findViewById<AppCompatButton>(R.id.btn_add).setOnClickListener(this)
    }


    override fun initData() {
        order = intent.getParcelableExtra("order")
    }

    override fun getPermissionsId(): String {
        return ""
    }

    private fun addGoodCode() {
        var params = ""
        try {
            val json = JSONObject()
            json.put("Id", order?.Id) //	订单明细 id
            json.put("HeadCode",  findViewById<AppCompatEditText>(R.id.ed_good_code).text.toString().substring(0, 5)) //	机头码
            json.put("GoodsCode", order?.GoodsCode) //	商品编码
            params = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val callback: Callback<String> = object : StringCallback() {

            override fun onResponse(s: String) {
                super.onResponse(s)
                hideWaitDialog()
                if (s.isEmpty()) {
                    AppContext.showToast("未查询到数据")
                    return
                }
                // Success rests only on Result being the string "1"; optString gives an empty
                // string when the field is absent, which counts as failure.
                val jsonObject = JSONObject(s)
                if ("1"== jsonObject.optString("Result")) {
                    AppContext.showToast("操作成功")
                    AppManager.getAppManager().finishActivity()
                } else {
                    AppContext.showToast("操作失败")
                }
            }
        }
        showWaitDialog()
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/UpHeadCode", params, callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any activity returning RESULT_OK writes its "result"
        // extra into the code field.
        if (resultCode == RESULT_OK) {
            val msg = data?.getStringExtra("result")
            findViewById<AppCompatEditText>(R.id.ed_good_code).setText(msg)
        }
    }
}
