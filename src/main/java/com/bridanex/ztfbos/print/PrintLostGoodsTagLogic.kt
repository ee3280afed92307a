/*
 * Prints one label from an UpdateLabelPrintDataItem on a JQPrinter using JPL page commands. The
 * flow is fixed: optionally enter GPL mode, check JPL support, start a page, draw one text line
 * per field at fixed y positions, lay out the goods description in a wrapping text area, then
 * print, feed one line, advance to the next label and end the page. When isSrPrint is true, the
 * caller is expected to handle GPL mode, so intoGPL and every exitGPL are skipped. Any failed step
 * returns false, after leaving GPL mode if this method entered it.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import android.widget.Toast

import com.bridanex.ztfbos.extended.UpdateLabelPrintDataItem
import com.bridanex.ztfbos.print.printer.JQPrinter
import com.bridanex.ztfbos.print.printer.Printer_define
import com.bridanex.ztfbos.print.printer.jpl.JPL
import com.bridanex.ztfbos.print.printer.jpl.Page
import com.bridanex.ztfbos.print.printer.jpl.Text
import com.bridanex.ztfbos.util.TimeUtil

/**
 * Holds no fields of its own; each call works only on the printer, data item and context passed
 * in.
 */
object PrintLostGoodsTagLogic {
    /**
     * 无主标签

     * @param printer 打印对象
     * *
     * @param labelPrintDataItem 标签数据
     * *
     * @param context 用于提示信息
     * *
     * @param isSrPrint 为true时不进入和退出GPL模式
     * *
     * @return 打印是否成功
     */
    fun print(printer: JQPrinter, labelPrintDataItem: UpdateLabelPrintDataItem, context: Context?, isSrPrint: Boolean): Boolean {
        // Reused for the result of each page.start call so that a failed start can end the method
        // early.
        var ret: Boolean
        // Every exit path below repeats this isSrPrint test before calling exitGPL, so GPL entry
        // and exit stay paired for each call.
        if (!isSrPrint) {
            printer.jpl.intoGPL(1000)
        }
        // When JPL is not supported the user sees a toast (if a context is given) and the call
        // returns false before any page is started.
        if (!printer.getJPLsupport()) {
            if (context != null) Toast.makeText(context, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show()
            if (!isSrPrint) printer.jpl.exitGPL(1000)
            return false
        }
        val jpl = printer.jpl
        /* 开始一页JPL标签页面 */
        val t_x = 0
        val t_y = 0
        // The page box runs from (0,0) with width 576 and height 675 and no rotation; the text
        // width below uses the same 576.
        val t_w = 576
        val t_h = 675
        ret = jpl.page.start(t_x, t_y, t_w, t_h, Page.PAGE_ROTATE.x0)
        /* 如果开始标签页面失败，则退出 */
        if (!ret) {
            if (!isSrPrint) printer.jpl.exitGPL(1000)
            return false
        }
        /* 开始一页JPL标签页面 */
        val x1 = 0
        val y1 = 0
        val x2 = 576
        val y2 = 675
        ret = jpl.page.start(x1, y1, x2, y2, Page.PAGE_ROTATE.x0)
        /* 如果开始标签页面失败，则退出 */
        if (!ret) {
            if (!isSrPrint) printer.jpl.exitGPL(1000)
            return false
        }


        val x = 0
        val y = 0
        // The width is measured from x to the right edge of the page, so with x = 0 each line may
        // use the full 576.
        val width = 576 - x
        val firstRowY = 80 - y

        // Each field is one left-aligned line made of a fixed caption and the item's value, all
        // with the same size and flags. The rows fall at y 80, 110, 140 and 170, then 230, 260,
        // 290 and 320, then 380. That is a 30-point pitch with a 60-point gap between groups.
        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                firstRowY,
                "无主货单号：" + labelPrintDataItem.derelictionCode,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )

        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 110,
                "登记网点：" + labelPrintDataItem.issueUnit,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )
        // The registration date is passed through TimeUtil.getTimeStmpByJavaScript with the
        // pattern yyyy-MM-dd HH:mm:ss before being appended; arriveDate is converted the same way.
        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 140,
                "登记日期：" + TimeUtil.getTimeStmpByJavaScript(labelPrintDataItem.issueDate, "yyyy-MM-dd HH:mm:ss"),
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )

        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 170,
                "登记人：" + labelPrintDataItem.issuePerson,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )

        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 230,
                "联系人：" + labelPrintDataItem.linkMan,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )


        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 260,
                "联系电话：" + labelPrintDataItem.linkPhone,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )

        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 290,
                "上一站：" + labelPrintDataItem.frontStation,
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0

        )
        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 320,
                "到达日期：" + TimeUtil.getTimeStmpByJavaScript(labelPrintDataItem.arriveDate, "yyyy-MM-dd HH:mm:ss"),
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0

        )


        // Only the caption is drawn here; the description text itself goes into the text area that
        // starts 30 points lower, at y 410.
        jpl.text.drawOut(Printer_define.ALIGN.LEFT,
                x,
                width,
                y + 380,
                "货物描述",
                24,
                true,
                false,
                false,
                false,
                Text.TEXT_ENLARGE.x1,
                Text.TEXT_ENLARGE.x1,
                JPL.ROTATE.x0
        )

        /* 文本区域用于在一个大区域里排版文字 */
        val text_area_x = 0
        // The area spans y 410 to 530 (410 + 120), which ends inside the 675-high page.
        val text_area_y = 410
        val text_area_w = 570
        val text_area_h = 120
        // Area, spacing, font and bold are all configured before textarea.drawOut, so they are in
        // place when the description is laid out.
        jpl.textarea.setArea(text_area_x, text_area_y, text_area_w, text_area_h)
        /* 设置字间距0点,行间距4点*/
        jpl.textarea.setSpace(0, 4)
        /* 设置文本区域文字使用12x24的ASCII字库，使用24x24的GBK字库*/
        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24,
                Printer_define.FONT_ID.GBK_24x24)
        /* 设置加粗*/
        jpl.textarea.setFontBold(true)


        /* 在文本区域中左对齐绘制货物描述*/

        jpl.textarea.drawOut(Printer_define.ALIGN.LEFT, labelPrintDataItem.goodsBewrite)

        // The page is printed before the one-line feed. If the feed fails, the method ends the
        // page, leaves GPL mode if it entered it, and returns false without moving to the next label.
        jpl.page.print()
        if (!printer.esc.feedLines(1)) {
            jpl.page.end()
            if (!isSrPrint) printer.jpl.exitGPL(1000)
            return false
        }
        // The page is advanced to the start of the next label before it is ended.
        jpl.feedNextLabelBegin()//移动到新标签
        jpl.page.end()
        // On a successful print where this method manages GPL mode, the result is whatever exitGPL
        // returns. A failed exit is therefore reported as false even after the label has printed.
        return if (!isSrPrint) {
            printer.jpl.exitGPL(1000)
        } else true
    }
}
