/*
 * Handles the server's reply to a print-record upload: an empty, "[]" or "null" body shows an
 * upload-failure toast, and otherwise any Msg value other than "ok" is shown as a toast.
 */
package com.bridanex.ztfbos.ui

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.util.StringCallback
import com.bridanex.ztfbos.util.common.JSONUtils

class UploadPrintRecordCallback : StringCallback() {

    override fun onResponse(response: String) {
        if ("" == response || "[]" == response || "null" == response) {
            AppContext.showToast("上传打印记录失败")
            return
        }
        val msg = JSONUtils.getString(response, "Msg", "")
        if ("ok" != msg) {
            AppContext.showToast(msg)
        }
    }
}
