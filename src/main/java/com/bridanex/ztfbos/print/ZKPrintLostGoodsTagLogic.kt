/*
 * Lays out and prints one label for an UpdateLabelPrintDataItem through zpSDK_2. It creates a page
 * and draws labelled fields one per row at x 1, advancing a running y coordinate. A heading and a
 * text box for the goods description come next. Only then is the page printed, so the page must
 * exist before any draw call, and printing comes last. The method returns true once the print call
 * returns.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import com.bridanex.ztfbos.extended.UpdateLabelPrintDataItem
import com.bridanex.ztfbos.util.TimeUtil
import zpSDK.zpSDK.zpSDK_2

object ZKPrintLostGoodsTagLogic {
    fun print(labelPrintDataItem: UpdateLabelPrintDataItem, context: Context): Boolean {
        // Every later draw call lands on this 72 by 90 page, so it has to be created first.
        zpSDK_2.zp_page_create(72.0, 90.0)
        var yt = 0f // Y轴坐标
        val bold = true // 粗体
        val fontSize = 3 // 字号
        // Each step adds to yt before drawing, so rows land at y 8, 13, 18 and 23. After a wider
        // gap of 8 they continue at 31, 36, 41 and 46. The heading follows at 54 and the
        // description box at 59.
        yt += 8
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "无主货单号：" + labelPrintDataItem.derelictionCode,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "登记网点：" + labelPrintDataItem.issueUnit,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "登记日期：" + TimeUtil.getTimeStmpByJavaScript(labelPrintDataItem.issueDate, "yyyy-MM-dd HH:mm:ss"),
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "登记人：" + labelPrintDataItem.issuePerson,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 8
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "联系人：" + labelPrintDataItem.linkMan,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "联系电话：" + labelPrintDataItem.linkPhone,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "上一站：" + labelPrintDataItem.frontStation,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 5
        zpSDK_2.zp_draw_text_ex(
            1.0,
            yt.toDouble(),
            "到达日期：" + TimeUtil.getTimeStmpByJavaScript(labelPrintDataItem.arriveDate, "yyyy-MM-dd HH:mm:ss"),
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )
        yt += 8
        zpSDK_2.zp_draw_text_ex(1.0, yt.toDouble(), "货物描述", null, fontSize.toDouble(), 0, bold, false, false)
        yt += 5
        var goodsBewrite = labelPrintDataItem.goodsBewrite

        // Descriptions of 90 or more characters are cut to the first 90 plus three dots, so a
        // 120-character text prints as 93. At exactly 90 characters the dots are still added.
        if(goodsBewrite.length >= 90){
            goodsBewrite = goodsBewrite.substring(0, 90) + "..."
        }
        // Draws the description inside a box 70 wide at x 1, just below the heading.
        zpSDK_2.zp_draw_text_box(
            (1 + 0).toDouble(),
            yt.toDouble(),
            70.toDouble(),
            0.toDouble(),
            goodsBewrite,
            null,
            fontSize.toDouble(),
            0,
            bold,
            false,
            false
        )

        // Printing happens only after every element has been drawn on the page.
        zpSDK_2.zp_page_print(false)
        return true;
    }
}
