/*
 * Shows a sharing screen with two buttons: one saves the bundled download code image to the
 * gallery, and the other puts a share message with a download link on the clipboard.
 */
package com.bridanex.ztfbos.main

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button

import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.BitmapUtil

class ShareAppActivity : BaseActivity()
{
    override fun initView()
    {
        setContentView(R.layout.activity_share_app)

        setTitle("分享应用")

        // Each button relabels itself and turns blue at once, then does its work and shows a
        // toast; the label is not reset while the screen stays open.
        findViewById<Button>(R.id.save_down_img).setOnClickListener {

            findViewById<Button>(R.id.save_down_img).text = "保存成功"
            findViewById<Button>(R.id.save_down_img).setBackgroundResource(R.drawable.btn_blue_solid)
            BitmapUtil.saveImageToGallery(this, BitmapFactory.decodeResource(resources, R.mipmap.down_load_code))
            AppContext.showToast("保存成功")
        }

        findViewById<Button>(R.id.copy_url).setOnClickListener {

            findViewById<Button>(R.id.copy_url).text = "复制成功"
            findViewById<Button>(R.id.copy_url).setBackgroundResource(R.drawable.btn_blue_solid)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // "phone" is only the clip's label; the text that gets pasted is the second argument.
            clipboard.setPrimaryClip(ClipData.newPlainText("phone", "星河速递app，下载请用力戳https://www.pgyer.com/APP_SHORT_ID"))
            AppContext.showToast("复制成功")
        }
    }
    override fun initData()
    {

    }
    override fun getPermissionsId(): String
    {
        return ""
    }

    override fun onClick(v: View?)
    {

    }
}
