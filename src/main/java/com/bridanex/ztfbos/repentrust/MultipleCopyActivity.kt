/*
 * Copies a batch of waybill numbers from one multi-line field to the clipboard as a single
 * plain-text clip when OK is clicked.
 */
package com.bridanex.ztfbos.repentrust

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity

/**
 * 多单复制：输入或扫入多个单号（每行一个），去掉空行后一起复制到剪贴板。
 */
class MultipleCopyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_multiple_copy

    override fun getPermissionsId(): String = ""

    override fun initView() {
        title = "多单复制"
        findViewById<View>(R.id.multiple_copy_ok).setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(v: View?) {
        // The text is split on line breaks, each line is trimmed and blank lines are dropped. For
        // example, " A1 \n\n B2" becomes A1 and B2. Order and duplicates are kept as entered.
        val codes = findViewById<EditText>(R.id.multiple_copy_codes).text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (codes.isEmpty()) {
            AppContext.showToast("请先输入单号")
            return
        }
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label. The codes are joined with \n, so the example above is copied as
        // "A1\nB2".
        cmb.setPrimaryClip(ClipData.newPlainText(null, codes.joinToString("\n")))
        AppContext.showToast("单号复制成功")
    }
}
