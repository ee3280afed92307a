/*
 * Renders a consignment as JPL page commands on a JQPrinter, using a string map of fields. It can
 * draw a slip page with signature fields when haveQianShou is true, and one label page for each
 * selected piece when haveBiaoQian is true. The short overload forwards to the full one with both
 * parts on and type 9999. Unless isSrPrint is set, the full method enters GPL mode first. It
 * leaves GPL mode on the normal return, or in the finally block after an early return or
 * exception, and gplExited stops a second exit. Every page runs page.start, drawing, feedBack(24),
 * page.print, esc.feedLines(1), feedNextLabelBegin and page.end.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import android.widget.Toast
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.print.printer.JQPrinter
import com.bridanex.ztfbos.print.printer.Printer_define.ALIGN
import com.bridanex.ztfbos.print.printer.Printer_define.FONT_ID
import com.bridanex.ztfbos.print.printer.jpl.Barcode.BAR_ROTATE
import com.bridanex.ztfbos.print.printer.jpl.Barcode.BAR_UNIT
import com.bridanex.ztfbos.print.printer.jpl.JPL
import com.bridanex.ztfbos.print.printer.jpl.JPL.COLOR
import com.bridanex.ztfbos.print.printer.jpl.JPL.ROTATE
import com.bridanex.ztfbos.print.printer.jpl.Page.PAGE_ROTATE
import com.bridanex.ztfbos.print.printer.jpl.Text.TEXT_ENLARGE
import com.bridanex.ztfbos.ui.ScanPrintAty
import com.bridanex.ztfbos.util.common.MapUtils
import kotlin.jvm.JvmStatic
import java.math.BigDecimal

object NewPrintLogic {

    /**
     * Convenience overload that turns on both the slip page and the labels. It passes 0 for
     * startIndex, endIndex and singleIndex, which type 9999 does not need because the piece loop
     * skips its range test for 9999. A ScanPrintAty context draws labels only for type 2, so with
     * 9999 that context gets the slip page and no labels.
     */
    @JvmStatic
    fun print(
        printer: JQPrinter,
        map: Map<String, String>,
        context: Context?,
        isSrPrint: Boolean
    ): Boolean {
        // The positional arguments follow the full overload's order: haveQianShou, haveBiaoQian,
        // startIndex, endIndex, singleIndex, type, then isSrPrint.
        return print(
            printer,
            map,
            context,
            true,
            true,
            0,
            0,
            0,
            9999,
            isSrPrint
        )
    }

    /**
     * Full overload. type picks the labels in the piece loop: 9999 or 1 prints all GoodsCount
     * pieces, and 0 prints the 1-based inclusive range startIndex to endIndex. 2 prints only piece
     * singleIndex, and any other value prints none. A ScanPrintAty context bypasses that loop and
     * draws one label for singleIndex when type is 2. The result is false when a checked call
     * fails. Otherwise it is exitGPL's result, or true under isSrPrint.
     */
    @JvmStatic
    fun print(
        printer: JQPrinter,
        map: Map<String, String>,
        context: Context?,
        haveQianShou: Boolean,
        haveBiaoQian: Boolean,
        startIndex: Int,
        endIndex: Int,
        singleIndex: Int,
        type: Int,
        isSrPrint: Boolean
    ): Boolean {
        // Declared outside the try so the finally block can read it. It turns true only on the
        // normal return path, just before exitGPL, so every early return and every exception
        // leaves it false and lets finally send the exit.
        var gplExited = false
        // With isSrPrint true, this method sends neither intoGPL nor exitGPL. The same drawing
        // calls are issued either way.
        if (!isSrPrint) {
            // Runs before the try, so an exception thrown here skips the finally block and no
            // exitGPL follows. From the try onward, every way out sends exitGPL when isSrPrint is
            // false.
            printer.jpl.intoGPL(1000)
        }
        try {
        // Checked after GPL mode was entered, so returning false here still passes through
        // finally, which sends exitGPL. A null context only suppresses the Toast; the result is
        // false either way.
        if (!printer.getJPLsupport()) {
            if (context != null) Toast.makeText(context, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show()
            return false
        }
        // Declared ahead of both the slip and the label blocks, so label printing can use it even
        // when haveQianShou is false.
        val dayinjiPrinter: JPL = printer.jpl
        // Because of &&, page.start is called only when haveQianShou is true. Every page in this
        // method opens with the same arguments 0, 0, 576, 675 and PAGE_ROTATE.x0, so the slip,
        // check and label layouts share one frame.
        if (haveQianShou && !dayinjiPrinter.page.start(
                0,
                0,
                576,
                675,
                PAGE_ROTATE.x0
            )
        ) {
            return false
        }
        // danhao is read once and reused for the slip barcode and its text, and for every label's
        // two barcodes and caption.
        val danhao = map["ConsignID"]
        if (haveQianShou) {
            // A false from code128 ends the whole print with false. The text drawOut that follows
            // has its result ignored, so a failure there does not stop the slip.
            if (!dayinjiPrinter.barcode.code128(
                    ALIGN.CENTER,
                    320,
                    585,
                    0,
                    56,
                    BAR_UNIT.x2,
                    BAR_ROTATE.ANGLE_0,
                    danhao
                )
            ) {
                return false
            }
            dayinjiPrinter.text.drawOut(
                ALIGN.CENTER,
                350,
                585,
                56,
                danhao,
                24,
                true,
                false,
                false,
                false,
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1,
                ROTATE.x0
            )
            // The next nine filled rectangles draw the slip's grid. The first five are 2 dots
            // tall, span x 0 to 576 and sit at y 88, 188, 288, 448 and 523. They split the page
            // into the 收货人 band, the 发货人 band, the goods band, the notes band and the signature
            // band. The last four are narrow in x. The one at x 50 from y 88 to 450 sets off the
            // title column. Those at x 237 and 287 split the goods band, and the one at x 287 from
            // y 525 to 672 splits the signature band.
            if (!dayinjiPrinter.graphic.rectFill(0, 88, 576, 90, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(0, 188, 576, 190, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(0, 288, 576, 290, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(0, 448, 576, 450, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(0, 523, 576, 525, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(50, 88, 52, 450, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(237, 290, 240, 450, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(287, 290, 289, 450, COLOR.Black)) {
                return false
            }
            if (!dayinjiPrinter.graphic.rectFill(287, 525, 289, 672, COLOR.Black)) {
                return false
            }
            // Each text-area block repeats setArea, setFontBold, setFont and setFontEnlarge before
            // its drawOut, so it does not depend on those four settings from an earlier block.
            // textarea.drawOut results are never checked. This 45-wide area at x 5 holds the band
            // title left of the x 50 rule.
            dayinjiPrinter.textarea.setArea(5, 100, 45, 80)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "收货人")
            var shouhuoren: String? = ""
            // Names longer than 3 characters are cut to their first 3 plus "...", so a 5-character
            // name prints as 3 characters and "...". A missing ConsigneeName prints as an empty
            // name, and the initial "" above is always replaced here.
            shouhuoren = if ((map["ConsigneeName"]?.length ?: 0) > 3) map["ConsigneeName"]
                ?.substring(0, 3) + "..." else map["ConsigneeName"] ?: ""
            // From here to the date line, every text.drawOut on the slip is checked, and a false
            // ends the print before the page is closed.
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    100,
                    "收货人:$shouhuoren",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // Combines the two consignee numbers. When both are non-empty the result is
            // "tel/mobile", e.g. "123" and "456" give "123/456". When only one is non-empty, that
            // one is printed, and when both are missing or empty the result is "". The else branch
            // first turns a null or empty tel into "", so the mobile fallback never yields null.
            var tel = map["ConsigneePhone"]
            var mobile = map["ConsigneeMPhone"]
            if (tel != null && tel.isNotEmpty() && mobile != null && mobile.isNotEmpty()) {
                mobile = tel + "/" + mobile
            } else {
                if (tel == null || tel.isEmpty()) {
                    tel = ""
                }
                if (mobile == null || mobile.isEmpty()) {
                    mobile = tel
                }
            }
            if (!dayinjiPrinter.text.drawOut(
                    265,
                    100,
                    mobile,
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // The address text area starts at 60,130, under the name line at y 100 and above the y
            // 188 rule.
            dayinjiPrinter.textarea.setArea(60, 130, 500, 58)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            // The ConsigneeProvinceName through ConsigneeAddress values are joined with no
            // separator, and each missing one adds nothing, so an address with only
            // ConsigneeAddress still prints.
            dayinjiPrinter.textarea.drawOut(
                ALIGN.LEFT,
                "地址:" + (map["ConsigneeProvinceName"] ?: "") + (map["ConsigneeCityName"] ?: "") + (map["ConsigneeCountyName"] ?: "") + (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
            )
            // Second band: the 发货人 title sits in the column at y 200, and the consigner name, the
            // combined number and the two following lines sit to its right at y 195, 225 and 255.
            dayinjiPrinter.textarea.setArea(5, 200, 45, 80)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "发货人")
            // A missing ConsignerName prints the label alone, because of the ?: "" default.
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    195,
                    "发货人:" + (map["ConsignerName"] ?: ""),
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // Applies the consignee combination rule to ConsignerYB and ConsigneeYB. Both present
            // gives "ConsignerYB/ConsigneeYB". Otherwise it gives whichever is non-empty, and ""
            // when neither is.
            var tel1 = map["ConsignerYB"]
            var mobile1 = map["ConsigneeYB"]
            if (tel1 != null && tel1.isNotEmpty() && mobile1 != null && mobile1.isNotEmpty()) {
                mobile1 = tel1 + "/" + mobile1
            } else {
                if (tel1 == null || tel1.isEmpty()) {
                    tel1 = ""
                }
                if (mobile1 == null || mobile1.isEmpty()) {
                    mobile1 = tel1
                }
            }
            if (!dayinjiPrinter.text.drawOut(
                    265,
                    195,
                    mobile1,
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // CusYuanDanCode has no default, so a missing key prints the word null after the
            // label, as Kotlin string concatenation does with null.
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    225,
                    "客户单号:" + map["CusYuanDanCode"],
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // faHuoName keeps ConsignerCorp when it has 13 characters or fewer, and longer names
            // become the first 13 plus "...". A missing value stays null, and the string template
            // prints it as null.
            var faHuoName = map["ConsignerCorp"]
            if ((map["ConsignerCorp"]?.length ?: 0) > 13) {
                faHuoName = map["ConsignerCorp"]
                    ?.substring(0, 13) + "..."
            }
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    255,
                    "发货公司:$faHuoName",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // The goods band between the y 288 and 448 rules has two columns. The 货物信息 title at x
            // 5 has values at x 60, and the 增值服务 title at x 240 has values at x 295. In each
            // column the value lines step 30 dots from y 295 to 415.
            dayinjiPrinter.textarea.setArea(5, 318, 45, 120)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "货物信息")
            // Weight, volume, count and package type are printed as raw strings followed by their
            // unit. None has a default, so a missing key shows null before the unit.
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    295,
                    "重量:" + map["GoodsWeight"] + "kg",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    325,
                    "体积:" + map["GoodsBulk"] + "方",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    355,
                    "件数:" + map["GoodsCount"] + "件",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    385,
                    "包装:" + map["GoodsPackType"],
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // Goods names over 12 characters are cut to 10 plus "...". A 13-character name prints
            // as 10 characters and "...", while a 12-character one is kept whole. A missing name
            // prints as null.
            var huoMing = map["GoodsName"]
            if (huoMing != null && huoMing.length > 12) {
                huoMing = huoMing.substring(0, 10) + "..."
            }
            if (!dayinjiPrinter.text.drawOut(
                    60,
                    415,
                    "品名:$huoMing",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            dayinjiPrinter.textarea.setArea(240, 318, 45, 120)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "增值服务")
            // The declared value is fetched through MapUtils.getMapValue with "***" passed as its
            // third argument, and "元" is appended to whatever it returns.
            if (!dayinjiPrinter.text.drawOut(
                    295,
                    295,
                    "声明价值:" + MapUtils.getMapValue(
                        map,
                        "DeclaredExpense",
                        "***"
                    ) + "元",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // Sums CashValue and MonthMoney as BigDecimal. Each is parsed with toBigDecimalOrNull,
            // so a missing or unparsable one counts as zero when the other parses. For example,
            // "10.50" and "2" give 12.50, because BigDecimal addition keeps the larger scale.
            // "***" is printed only when neither parses.
            var yifuText = ""
            try {
                val jianZhifuyue = map["CashValue"]?.toBigDecimalOrNull()
                val jianZhifuhuikuan = map["MonthMoney"]?.toBigDecimalOrNull()
                if (jianZhifuyue == null && jianZhifuhuikuan == null) {
                    yifuText = "***"
                } else {
                    val hejia =
                        (jianZhifuyue ?: BigDecimal.ZERO).add(jianZhifuhuikuan ?: BigDecimal.ZERO)
                    yifuText = "$hejia"
                }
            } catch (e: Exception) {
                // If anything in this block throws, the amount is left empty, and the line prints
                // just the label and "元".
                e.printStackTrace()
                yifuText = ""
            }
            if (!dayinjiPrinter.text.drawOut(
                    295,
                    325,
                    "寄 付 款:" + yifuText + "元",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // IfSend must be present whenever the slip is drawn. The !! throws
            // NullPointerException for a missing key, so the method leaves through finally, and
            // the exception reaches the caller instead of a false result.
            var zhifang = map["IfSend"]!!
            // Values longer than 4 characters keep their first 2 plus "..", so a 5-character value
            // prints as 2 characters and "..". Values of 4 characters or fewer print whole.
            if (zhifang.length > 4) {
                zhifang = zhifang.substring(0, 2) + ".."
            }
            if (!dayinjiPrinter.text.drawOut(
                    295,
                    355,
                    "交付方式:$zhifang",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            var txtyaoqiu = ""
            // Only the codes "1", "2" and "3" map to text. Any other value, or a missing key,
            // leaves the line with just its label.
            when (map["HuiZhiYaoQiu"]) {
                "1" -> {
                    txtyaoqiu = "签单"
                }

                "2" -> {
                    txtyaoqiu = "复印件"
                }

                "3" -> {
                    txtyaoqiu = "签单加客户原单"
                }
            }
            if (!dayinjiPrinter.text.drawOut(
                    295,
                    385,
                    "回单信息:$txtyaoqiu",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            var shihoufu = ""
            // The label depends only on ConsignTypeName: "2" selects 代收货款, and every other value,
            // or a missing key, selects 到付款.
            shihoufu = if ("2" == map["ConsignTypeName"]) {
                "代收货款"
            } else {
                "到付款"
            }
            // The amount depends on PayType. "1" or "2" reads InsteadExpense, "3" reads
            // ReceGoodsPay, and anything else adds nothing before "元". For example,
            // ConsignTypeName "2", PayType "3" and ReceGoodsPay "50" give "代收货款:50元".
            shihoufu += ":" + when(map["PayType"]) {
                "1", "2" -> {
                    map["InsteadExpense"] ?: ""
                }
                "3" -> {
                    map["ReceGoodsPay"] ?: ""
                }
                else -> {
                    ""
                }
            } + "元"
            if (!dayinjiPrinter.text.drawOut(
                    295,
                    415,
                    shihoufu,
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // Notes over 45 characters are cut to 45 plus "...". A missing NoteCase leaves beizhu
            // null, and the drawOut below then adds nothing for it.
            var beizhu = map["NoteCase"]
            if ((beizhu?.length ?: 0) > 45) {
                beizhu = beizhu?.substring(0, 45) + "..."
            }
            dayinjiPrinter.textarea.setArea(10, 460, 560, 60)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            // The label and the note are joined with no separator, in a text area from x 10 to the
            // right edge between the y 448 and 523 rules.
            dayinjiPrinter.textarea.drawOut(
                ALIGN.LEFT,
                "发货备注" + (beizhu ?: "")
            )
            // The signature band sits below the y 523 rule. Its left side holds the signature
            // prompts, and its right side, from x 300, holds the 签收备注 area.
            if (!dayinjiPrinter.text.drawOut(
                    10,
                    535,
                    "收货人签名:",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // The three extra prompt lines at y 565, 595 and 625 are added only when ConsignID
            // starts with "116". A null danhao skips them, leaving just the signature label and
            // the date line on the left.
            if (danhao != null && danhao.startsWith("116")) {
                if (!dayinjiPrinter.text.drawOut(
                        10,
                        565,
                        "开箱验收:口",
                        24,
                        true,
                        false,
                        false,
                        false,
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1,
                        ROTATE.x0
                    )
                ) {
                    return false
                }
                if (!dayinjiPrinter.text.drawOut(
                        10,
                        595,
                        "件数:",
                        24,
                        true,
                        false,
                        false,
                        false,
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1,
                        ROTATE.x0
                    )
                ) {
                    return false
                }
                if (!dayinjiPrinter.text.drawOut(
                        10,
                        625,
                        "送货入户:口",
                        24,
                        true,
                        false,
                        false,
                        false,
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1,
                        ROTATE.x0
                    )
                ) {
                    return false
                }
            }
            // The date line at y 650 is drawn on every slip, after the optional lines above.
            if (!dayinjiPrinter.text.drawOut(
                    90,
                    650,
                    "    年   月   日",
                    24,
                    true,
                    false,
                    false,
                    false,
                    TEXT_ENLARGE.x1,
                    TEXT_ENLARGE.x1,
                    ROTATE.x0
                )
            ) {
                return false
            }
            // This area starts at x 300, right of the x 287 to 289 rule, so the 签收备注 text stays in
            // the right half of the signature band.
            dayinjiPrinter.textarea.setArea(300, 535, 255, 225)
            dayinjiPrinter.textarea.setFontBold(true)
            dayinjiPrinter.textarea.setFont(
                FONT_ID.ASCII_12x24,
                FONT_ID.GBK_24x24
            )
            dayinjiPrinter.textarea.setFontEnlarge(
                TEXT_ENLARGE.x1,
                TEXT_ENLARGE.x1
            )
            dayinjiPrinter.textarea.drawOut(ALIGN.LEFT, "签收备注:")
            // Page close sequence, in the same order on every page in this method. feedBack and
            // feedLines are checked, so a false from either returns before page.end runs, and
            // finally then exits GPL.
            if (!dayinjiPrinter.feedBack(24)) {
                return false
            }
            // The page.print result is not checked, so a false from it does not stop the method.
            dayinjiPrinter.page.print()
            if (!printer.esc.feedLines(1)) {
                return false
            }
            // Runs after the feed, so the next page, whether a check page or a label, starts from
            // the point feedNextLabelBegin leaves.
            dayinjiPrinter.feedNextLabelBegin()
            dayinjiPrinter.page.end()
        }
        // GoodsCount is parsed with toInt. A missing value, a decimal such as "3.0" or any
        // non-integer text leaves jianshu at 0, and the piece loop then prints no labels. It is
        // computed even when no labels are requested.
        var jianshu = 0
        try {
            jianshu = map["GoodsCount"]?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Label part. A ScanPrintAty context draws one label, for singleIndex, and only when type
        // is 2. Every other context goes through the piece loop, which uses type, startIndex and
        // endIndex. A ScanPrintAty context with any other type draws no labels at all.
        if (haveBiaoQian) {
            if (context is ScanPrintAty) {
                if (type == 2) {
                    // When CheckEarnSta is "1", a separate page prints before the label. It holds
                    // 已安检 in a doubled 48-dot font, then StartStationID, StartStationName,
                    // CheckEarnMan, ConsignerYB and ConsigneeYB. It runs a full page cycle of its
                    // own, so the label comes out as the next page.
                    if ("1" == map["CheckEarnSta"]) {
                        if (!dayinjiPrinter.page.start(
                                0,
                                0,
                                576,
                                675,
                                PAGE_ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        // setSpace is called only on the check pages. The label's text-area blocks
                        // do not call it.
                        dayinjiPrinter.textarea.setArea(0, 90, 576, 110)
                        dayinjiPrinter.textarea.setSpace(0, 4)
                        dayinjiPrinter.textarea.setFont(
                            FONT_ID.ASCII_8x16,
                            FONT_ID.GB2312_48x48
                        )
                        dayinjiPrinter.textarea.setFontBold(true)
                        dayinjiPrinter.textarea.setFontEnlarge(
                            TEXT_ENLARGE.x2,
                            TEXT_ENLARGE.x2
                        )
                        dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "已安检")
                        // These text.drawOut calls take ALIGN.LEFT first, and their results are
                        // not checked, so a failing line does not stop the page. Concatenation
                        // turns a missing CheckEarnMan or ConsignerYB into the text null.
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            200,
                            map["StartStationID"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            270,
                            map["StartStationName"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            380,
                            "安检员：" + map["CheckEarnMan"],
                            32,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x2,
                            TEXT_ENLARGE.x2,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            490,
                            "电话：" + map["ConsignerYB"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            140,
                            576,
                            560,
                            map["ConsigneeYB"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        // Closes the check page with the same sequence as the slip before the
                        // label page is opened.
                        if (!dayinjiPrinter.feedBack(24)) {
                            return false
                        }
                        dayinjiPrinter.page.print()
                        if (!printer.esc.feedLines(1)) {
                            return false
                        }
                        dayinjiPrinter.feedNextLabelBegin()
                        dayinjiPrinter.page.end()
                    }
                    // Label page, opened with the same frame as the slip and the check page.
                    if (!dayinjiPrinter.page.start(
                            0,
                            0,
                            576,
                            675,
                            PAGE_ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // Label grid. Full-width rules sit at y 88, 458 and 558. Rules from x 80 to
                    // the edge sit at y 228 and 298, and a short one from x 383 sits at y 158.
                    // Vertical rules run at x 78 from y 88 to 460, at x 382 from y 88 to 300, and
                    // at x 198 from y 560 down. The right column beyond x 384 holds the piece
                    // position, package type and weight/volume.
                    if (!dayinjiPrinter.graphic.rectFill(0, 88, 576, 90, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(383, 158, 576, 160, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(80, 228, 576, 230, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(80, 298, 576, 300, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(0, 458, 576, 460, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(0, 558, 576, 560, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(78, 88, 80, 460, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(382, 88, 384, 300, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(198, 560, 200, 680, COLOR.Black)) {
                        return false
                    }
                    // The header badge is drawn only when PrintContent has 1 to 5 characters, so
                    // null, empty or longer text draws none. Each extra character moves the text
                    // start 20 dots left, through 430, 410, 390, 370 and 350. The right filler
                    // block starts 40 dots per character after the text: 3 characters start at
                    // 390, and the filler at 390 + 120 = 510.
                    when (map["PrintContent"]?.length) {
                        1 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    430,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            // The other three blocks fill from x 320 to the text start, the strip
                            // above y 24, and the strip from y 64 to 88. Together with the filler
                            // they frame a 40-dot tall cell around the text.
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 430, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(430, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(430, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(470, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        2 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    410,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 410, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(410, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(410, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(490, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        3 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    390,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 390, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(390, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(390, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(510, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        4 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    370,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 370, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(370, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(370, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(530, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        5 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    350,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 350, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(350, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(350, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(550, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }
                    }
                    // tiaoma is singleIndex padded to 3 digits. 7 gives "007" and 42 gives "042",
                    // while 123 or more keeps all its digits, e.g. 1234 stays "1234".
                    var tiaoma = singleIndex.toString()
                    // dofh stays empty, so the three-or-more-digit branch yields the digits
                    // unchanged.
                    var dofh = ""
                    tiaoma = if (tiaoma.length >= 3) {
                        dofh + tiaoma
                    } else if (tiaoma.length == 2) {
                        "0$tiaoma"
                    } else if (tiaoma.length == 1) {
                        "00$tiaoma"
                    } else {
                        ""
                    }
                    // The rotated barcode encodes danhao followed by the padded piece number, e.g.
                    // danhao then "007" for singleIndex 7. A null danhao is concatenated as the
                    // text null. The bottom barcode encodes the same data again.
                    if (!dayinjiPrinter.barcode.code128(
                            ALIGN.LEFT,
                            90,
                            70,
                            140,
                            330,
                            BAR_UNIT.x2,
                            BAR_ROTATE.ANGLE_90,
                            danhao + tiaoma
                        )
                    ) {
                        return false
                    }
                    // EndStationName goes at the top left of the first row, with "" for a missing
                    // key. The return value is checked.
                    if (!dayinjiPrinter.text.drawOut(
                            90,
                            100,
                            map["EndStationName"] ?: "",
                            40,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // SFSendStationName is drawn in a 32-dot font in a 270-wide area under the
                    // destination, with "" when it is missing.
                    dayinjiPrinter.textarea.setArea(90, 170, 270, 60)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_16x32,
                        FONT_ID.GBK_32x32
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.LEFT, map["SFSendStationName"] ?: "")
                    // The position caption is centered in the right column, between the y 88 and
                    // 158 rules.
                    dayinjiPrinter.textarea.setArea(385, 110, 190, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // The caption uses singleIndex without padding and GoodsCount as stored.
                    // singleIndex 7 with GoodsCount "12" shows "7/12", while the barcode carries
                    // "007". A missing GoodsCount shows as null.
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.CENTER,
                        "$singleIndex/" + map["GoodsCount"]
                    )
                    dayinjiPrinter.textarea.setArea(385, 180, 190, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // The package type is centered in the right column between the y 160 and 228
                    // rules, with "" when it is missing.
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, map["GoodsPackType"] ?: "")
                    // Same 12/10 cut as on the slip, but a missing GoodsName becomes "" here
                    // instead of null.
                    var huoming = map["GoodsName"] ?: ""
                    if (huoming.length > 12) {
                        huoming = huoming.substring(0, 10) + "..."
                    }
                    // The goods name is centered in the 302-wide cell from x 80 to the x 382 rule.
                    dayinjiPrinter.textarea.setArea(80, 250, 302, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, huoming)
                    val weight = map["GoodsWeight"] ?: ""
                    val bulk = map["GoodsBulk"] ?: ""
                    // Weight and volume share one centered line only when each has at most 6
                    // characters; "12.5" and "0.3" print as "12.5kg/0.3方". If either is longer,
                    // such as weight "1234.567", both are drawn as bare values without units on
                    // two lines, at y 238 and 268.
                    if (weight.length <= 6 && bulk.length <= 6) {
                        dayinjiPrinter.textarea.setArea(385, 250, 190, 30)
                        dayinjiPrinter.textarea.setFontBold(true)
                        dayinjiPrinter.textarea.setFont(
                            FONT_ID.ASCII_12x24,
                            FONT_ID.GBK_24x24
                        )
                        dayinjiPrinter.textarea.setFontEnlarge(
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1
                        )
                        dayinjiPrinter.textarea.drawOut(
                            ALIGN.CENTER,
                            "$weight" + "kg/" + "$bulk" + "方"
                        )
                    } else {
                        if (!dayinjiPrinter.text.drawOut(
                                400,
                                238,
                                weight,
                                24,
                                true,
                                false,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.text.drawOut(
                                400,
                                268,
                                bulk,
                                24,
                                true,
                                false,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                    }
                    // Same 3-character cut as on the slip. A missing ConsigneeName leaves
                    // shouhuoren null, and it is passed to drawOut as null, whereas the slip
                    // substitutes "".
                    val shouhuoren: String?
                    if ((map["ConsigneeName"]?.length ?: 0) > 3) {
                        shouhuoren = map["ConsigneeName"]?.substring(0, 3) + "..."
                    } else {
                        shouhuoren = map["ConsigneeName"]
                    }
                    if (!dayinjiPrinter.text.drawOut(
                            90,
                            310,
                            shouhuoren,
                            24,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // Same tel/mobile combination as on the slip, drawn at x 260 beside the name.
                    var tel = map["ConsigneePhone"]
                    var mobile = map["ConsigneeMPhone"]
                    if (tel != null && tel.isNotEmpty() && mobile != null && mobile.isNotEmpty()) {
                        mobile = tel + "/" + mobile
                    } else {
                        if (tel == null || tel.isEmpty()) {
                            tel = ""
                        }
                        if (mobile == null || mobile.isEmpty()) {
                            mobile = tel
                        }
                    }
                    if (!dayinjiPrinter.text.drawOut(
                            260,
                            310,
                            mobile,
                            24,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // The address area from 90,350 uses the 32-dot font and puts IfSend in 【】 in
                    // front. IfSend is not shortened here, while the slip cuts values over 4
                    // characters. With no !! on this path, a missing IfSend shows as null.
                    dayinjiPrinter.textarea.setArea(90, 350, 480, 190)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_16x32,
                        FONT_ID.GBK_32x32
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.LEFT,
                        "【" + map["IfSend"] + "】" + (map["ConsigneeProvinceName"] ?: "") + (map["ConsigneeCityName"] ?: "") + (map["ConsigneeCountyName"] ?: "") + (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
                    )
                    // Collects one-character flags in drawing order: first 保 and the 代/到 payment
                    // marks, then 特, 定, 碎, 回, 上, 开 and 等. Only 保, 代 and 到 depend on numeric
                    // parsing.
                    val liststrf5 = ArrayList<String?>()
                    try {
                        // DeclaredExpense is parsed as a float in this branch, so a decimal value
                        // such as "12.5" still yields 保.
                        val shengmingjiazhi = map["DeclaredExpense"]?.toFloat() ?: 0.0f
                        if (shengmingjiazhi > 0) {
                            liststrf5.add("保")
                        }
                        // Traces of the 代/到 rules. With DeclaredExpense 100, ReceGoodsPay 50 and
                        // ConsignTypeName "2", the list goes [保], then [保,代]; the size-2 removal
                        // gives [保], and the list ends as [保,到]. Without the declared value it
                        // goes [代], then [代,到]. ConsignTypeName "2" with no ReceGoodsPay gives
                        // just [代]. Any other type with ReceGoodsPay 50 gives [到], or [保,到] with a
                        // declared value.
                        val yinghuokuan = map["ReceGoodsPay"]?.toFloat() ?: 0.0f
                        if (yinghuokuan > 0) {
                            if (liststrf5.size == 2) {
                                liststrf5.removeAt(liststrf5.size - 1)
                            }
                            if ("2" == map["ConsignTypeName"]) {
                                liststrf5.add("代")
                            } else {
                                liststrf5.add("到")
                            }
                        }
                        if ("2" == map["ConsignTypeName"]) {
                            if (liststrf5.size == 2) {
                                liststrf5.removeAt(liststrf5.size - 1)
                            }
                            if ((map["ReceGoodsPay"]?.toFloat() ?: 0.0f) > 0) {
                                liststrf5.add("到")
                            } else {
                                liststrf5.add("代")
                            }
                        }
                    } catch (e: Exception) {
                        // A value that toFloat cannot parse throws NumberFormatException and stops
                        // the block there, keeping the flags already added: DeclaredExpense "100"
                        // with ReceGoodsPay "abc" leaves [保]. The flags after the catch are still
                        // evaluated.
                        e.printStackTrace()
                    }
                    // 特 is added when HZPaifaMan is non-empty and differs from 标准件. A missing
                    // value adds nothing, because its length counts as 0.
                    if (map["HZPaifaMan"] != "标准件") {
                        if ((map["HZPaifaMan"]?.length ?: 0) > 0) liststrf5.add("特")
                    }
                    // 代 is only ever added for ConsignTypeName "2", so 定, which needs "4", never
                    // appears together with 代.
                    if ("4" == map["ConsignTypeName"]) liststrf5.add("定")
                    // NoteCase is matched with contains here, so a note with extra text around a
                    // marker still gets its flag, and a note holding several markers gets one
                    // flag for each.
                    if ((map["NoteCase"]?.contains("【易碎品】") == true)) liststrf5.add("碎")
                    // Any non-empty HuiZhiYaoQiu adds 回, including codes other than the "1" to "3"
                    // that the slip turns into text.
                    if ((map["HuiZhiYaoQiu"]?.length ?: 0) > 0) liststrf5.add("回")
                    if ((map["NoteCase"]?.contains("【送货上楼】") == true)) liststrf5.add("上")
                    if ((map["NoteCase"]?.contains("【允许开箱】") == true)) liststrf5.add("开")
                    if ((map["NoteCase"]?.contains("【等通知放货】") == true)) liststrf5.add("等")
                    // each flag character is drawn inside its own framed box, 60 dots apart
                    var xShift = 0
                    // Flag i has its character at x 30 + 60i and its frame from 24 + 60i to 76 +
                    // 60i, between y 484 and 536. The first flag sits at 30 inside 24 to 76, and
                    // the third at 150 inside 144 to 196. The most flags one label can get is nine
                    // (保, 到, 特, 定, 碎, 回, 上, 开, 等), and the ninth frame ends at x 556.
                    for (i in liststrf5.indices) {
                        if (!dayinjiPrinter.text.drawOut(
                                xShift + 30 + i * 20,
                                490,
                                liststrf5[i],
                                40,
                                true,
                                true,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        // Four filled bars form each frame. Left and right bars are 6 dots wide,
                        // and top and bottom bars run between them from y 484 to 490 and from 530
                        // to 536.
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 24 + i * 20,
                                484,
                                xShift + 30 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 70 + i * 20,
                                484,
                                xShift + 76 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 30 + i * 20,
                                484,
                                xShift + 70 + i * 20,
                                490,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 30 + i * 20,
                                530,
                                xShift + 70 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        xShift = xShift + 40
                    }
                    // [发] with StartStationName goes in the lower-left cell, left of the x 198
                    // rule, with "" when the station name is missing.
                    dayinjiPrinter.textarea.setArea(5, 570, 190, 50)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.LEFT, "[发]" + (map["StartStationName"] ?: ""))
                    dayinjiPrinter.textarea.setArea(5, 620, 190, 60)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // [打] takes the station name from AppContext's user info rather than from the
                    // map, so every label printed in one session shows the same value.
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.LEFT,
                        "[打]" + AppContext.getInstance().getUserInfo().getStationName()
                    )
                    // Bottom barcode, unrotated, encoding the same danhao + tiaoma data as the
                    // rotated one at the left.
                    if (!dayinjiPrinter.barcode.code128(
                            ALIGN.LEFT,
                            240,
                            560,
                            570,
                            80,
                            BAR_UNIT.x2,
                            BAR_ROTATE.ANGLE_0,
                            danhao + tiaoma
                        )
                    ) {
                        return false
                    }
                    dayinjiPrinter.textarea.setArea(200, 650, 360, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // Readable form of the barcode data, with a space between danhao and the piece
                    // number, e.g. danhao then " 007".
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "$danhao $tiaoma")
                    // Same page close sequence as the slip. A false from feedBack or feedLines
                    // returns before page.end, and finally exits GPL.
                    if (!dayinjiPrinter.feedBack(24)) {
                        return false
                    }
                    dayinjiPrinter.page.print()
                    if (!printer.esc.feedLines(1)) {
                        return false
                    }
                    dayinjiPrinter.feedNextLabelBegin()
                    dayinjiPrinter.page.end()
                }
            } else {
                // pieceIndex runs 0-based over the pieces, while the printed piece number is
                // pieceIndex + 1. For GoodsCount 3 the loop sees pieceIndex = 0, 1 and 2 and prints
                // 1/3, 2/3 and 3/3.
                for (pieceIndex in 0 until jianshu) {
                    // 9999 prints every piece; otherwise skip pieces outside the requested range or index
                    if (type == 9999) {

                    } else if ((type != 0 || pieceIndex > endIndex - 1 || pieceIndex < startIndex - 1) && type != 1 && (type != 2 || pieceIndex != singleIndex - 1)) {
                        // Traces of the skip test. Type 0 keeps pieceIndex from startIndex - 1 to
                        // endIndex - 1, so startIndex 2 and endIndex 4 with 5 pieces print 2/5,
                        // 3/5 and 4/5. Type 1 never skips. Type 2 keeps only pieceIndex
                        // singleIndex - 1, so singleIndex 3 prints 3/n. Any other type skips every
                        // piece.
                        continue
                    }
                    // The check page prints before each selected piece's label. CheckEarnSta "1"
                    // with 3 pieces and type 9999 therefore sends 6 pages, alternating check page
                    // and label.
                    if ("1" == map["CheckEarnSta"]) {
                        if (!dayinjiPrinter.page.start(
                                0, 0,
                                576,
                                675,
                                PAGE_ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        dayinjiPrinter.textarea.setArea(0, 90, 576, 110)
                        dayinjiPrinter.textarea.setSpace(0, 4)
                        dayinjiPrinter.textarea.setFont(
                            FONT_ID.ASCII_8x16,
                            FONT_ID.GB2312_48x48
                        )
                        dayinjiPrinter.textarea.setFontBold(true)
                        dayinjiPrinter.textarea.setFontEnlarge(
                            TEXT_ENLARGE.x2,
                            TEXT_ENLARGE.x2
                        )
                        dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "已安检")
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            200,
                            map["StartStationID"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            270,
                            map["StartStationName"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            380,
                            "安检员：" + map["CheckEarnMan"],
                            32,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x2,
                            TEXT_ENLARGE.x2,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            0,
                            576,
                            490,
                            "电话：" + map["ConsignerYB"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        dayinjiPrinter.text.drawOut(
                            ALIGN.LEFT,
                            140,
                            576,
                            560,
                            map["ConsigneeYB"],
                            48,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                        if (!dayinjiPrinter.feedBack(24)) {
                            return false
                        }
                        dayinjiPrinter.page.print()
                        if (!printer.esc.feedLines(1)) {
                            return false
                        }
                        dayinjiPrinter.feedNextLabelBegin()
                        dayinjiPrinter.page.end()
                    }
                    // From here to the page end, the label matches the ScanPrintAty branch except
                    // where the piece number comes from.
                    if (!dayinjiPrinter.page.start(
                            0,
                            0,
                            576,
                            675,
                            PAGE_ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(0, 88, 576, 90, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(383, 158, 576, 160, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(80, 228, 576, 230, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(80, 298, 576, 300, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(0, 458, 576, 460, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(0, 558, 576, 560, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(78, 88, 80, 460, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(382, 88, 384, 300, COLOR.Black)) {
                        return false
                    }
                    if (!dayinjiPrinter.graphic.rectFill(198, 560, 200, 680, COLOR.Black)) {
                        return false
                    }
                    // Same PrintContent badge as the single-label path. The text starts at 430
                    // minus 20 for each character after the first, and the right filler starts 40
                    // dots per character after that.
                    when (map["PrintContent"]?.length) {
                        1 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    430,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 430, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(430, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(430, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(470, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        2 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    410,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 410, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(410, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(410, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(490, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        3 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    390,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 390, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(390, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(390, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(510, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        4 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    370,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 370, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(370, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(370, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(530, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }

                        5 -> {
                            if (!dayinjiPrinter.text.drawOut(
                                    350,
                                    24,
                                    map["PrintContent"],
                                    40,
                                    true,
                                    true,
                                    false,
                                    false,
                                    TEXT_ENLARGE.x1,
                                    TEXT_ENLARGE.x1,
                                    ROTATE.x0
                                )
                            ) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(320, 0, 350, 87, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(350, 0, 576, 24, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(350, 64, 576, 88, COLOR.Black)) {
                                return false
                            }
                            if (!dayinjiPrinter.graphic.rectFill(550, 24, 576, 64, COLOR.Black)) {
                                return false
                            }
                        }
                    }
                    // The barcode suffix here comes from the loop position, pieceIndex + 1, not from
                    // singleIndex. The first piece becomes "001" and the tenth becomes "010".
                    var tiaoma = (pieceIndex + 1).toString()
                    var dofh = ""
                    tiaoma = if (tiaoma.length >= 3) {
                        dofh + tiaoma
                    } else if (tiaoma.length == 2) {
                        "0$tiaoma"
                    } else if (tiaoma.length == 1) {
                        "00$tiaoma"
                    } else {
                        ""
                    }
                    // Both barcodes on this label carry danhao plus the padded pieceIndex + 1,
                    // e.g. pieceIndex 11 gives "012".
                    if (!dayinjiPrinter.barcode.code128(
                            ALIGN.LEFT,
                            90,
                            70,
                            140,
                            330,
                            BAR_UNIT.x2,
                            BAR_ROTATE.ANGLE_90,
                            danhao + tiaoma
                        )
                    ) {
                        return false
                    }
                    if (!dayinjiPrinter.text.drawOut(
                            90,
                            100,
                            map["EndStationName"] ?: "",
                            40,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    dayinjiPrinter.textarea.setArea(90, 170, 270, 60)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_16x32,
                        FONT_ID.GBK_32x32
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.LEFT, map["SFSendStationName"] ?: "")
                    dayinjiPrinter.textarea.setArea(385, 110, 190, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // Same position text as the single-label path, e.g. pieceIndex = 0 with
                    // GoodsCount 5 gives "1/5".
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.CENTER,
                        (pieceIndex + 1).toString() + "/" + map["GoodsCount"]
                    )
                    dayinjiPrinter.textarea.setArea(385, 180, 190, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, map["GoodsPackType"] ?: "")
                    // A missing GoodsName becomes "", and the same 12/10 cut as elsewhere applies.
                    var huoMing = map["GoodsName"] ?: ""
                    if (huoMing.length > 12) {
                        huoMing = huoMing.substring(0, 10) + "..."
                    }
                    dayinjiPrinter.textarea.setArea(80, 250, 302, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, huoMing)
                    val weight = map["GoodsWeight"] ?: ""
                    val bulk = map["GoodsBulk"] ?: ""
                    // Same 6-character test on weight and volume as the single-label path, with
                    // the same two-line fallback at y 238 and 268.
                    if (weight.length <= 6 && bulk.length <= 6) {
                        dayinjiPrinter.textarea.setArea(385, 250, 190, 30)
                        dayinjiPrinter.textarea.setFontBold(true)
                        dayinjiPrinter.textarea.setFont(
                            FONT_ID.ASCII_12x24,
                            FONT_ID.GBK_24x24
                        )
                        dayinjiPrinter.textarea.setFontEnlarge(
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1
                        )
                        dayinjiPrinter.textarea.drawOut(
                            ALIGN.CENTER,
                            "$weight" + "kg/" + "$bulk" + "方"
                        )
                    } else {
                        if (!dayinjiPrinter.text.drawOut(
                                400,
                                238,
                                weight,
                                24,
                                true,
                                false,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.text.drawOut(
                                400,
                                268,
                                bulk,
                                24,
                                true,
                                false,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                    }
                    // A missing ConsigneeName stays null here too and is passed to drawOut as
                    // null.
                    val shouhuoren: String?
                    if ((map["ConsigneeName"]?.length ?: 0) > 3) {
                        shouhuoren = map["ConsigneeName"]?.substring(0, 3) + "..."
                    } else {
                        shouhuoren = map["ConsigneeName"]
                    }
                    if (!dayinjiPrinter.text.drawOut(
                            90,
                            310,
                            shouhuoren,
                            24,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // The consignee numbers are combined exactly as on the slip and drawn at x
                    // 260.
                    var tel = map["ConsigneePhone"]
                    var mobile = map["ConsigneeMPhone"]
                    if (tel != null && tel.isNotEmpty() && mobile != null && mobile.isNotEmpty()) {
                        mobile = tel + "/" + mobile
                    } else {
                        if (tel == null || tel.isEmpty()) {
                            tel = ""
                        }
                        if (mobile == null || mobile.isEmpty()) {
                            mobile = tel
                        }
                    }
                    if (!dayinjiPrinter.text.drawOut(
                            260,
                            310,
                            mobile,
                            24,
                            true,
                            false,
                            false,
                            false,
                            TEXT_ENLARGE.x1,
                            TEXT_ENLARGE.x1,
                            ROTATE.x0
                        )
                    ) {
                        return false
                    }
                    // Address with the IfSend prefix, as in the single-label path.
                    dayinjiPrinter.textarea.setArea(90, 350, 480, 190)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_16x32,
                        FONT_ID.GBK_32x32
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.LEFT,
                        "【" + map["IfSend"] + "】" + (map["ConsigneeProvinceName"] ?: "") + (map["ConsigneeCityName"] ?: "") + (map["ConsigneeCountyName"] ?: "") + (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
                    )
                    // This branch parses DeclaredExpense as a float, as the ScanPrintAty
                    // branch does. A value like "12.5" still yields 保 here. The 代/到 rules that follow
                    // are the same as in that branch.
                    val listpcd = ArrayList<String>()
                    // Parses DeclaredExpense and ReceGoodsPay. A failed toFloat keeps the flags
                    // added so far, and the flags after the catch are still evaluated.
                    try {
                        val shengmingjiazhi = map["DeclaredExpense"]?.toFloat() ?: 0.0f
                        if (shengmingjiazhi > 0.0f) {
                            listpcd.add("保")
                        }
                        val yinghuokuan = map["ReceGoodsPay"]?.toFloat() ?: 0.0f
                        if (yinghuokuan > 0.0f) {
                            if (listpcd.size == 2) {
                                listpcd.removeAt(listpcd.size - 1)
                            }
                            if ("2" == map["ConsignTypeName"]) {
                                listpcd.add("代")
                            } else {
                                listpcd.add("到")
                            }
                        }
                        if ("2" == map["ConsignTypeName"]) {
                            // For ConsignTypeName "2", this step replaces a 代 added just before:
                            // [保,代] becomes [保] and then [保,到].
                            if (listpcd.size == 2) {
                                listpcd.removeAt(listpcd.size - 1)
                            }
                            if ((map["ReceGoodsPay"]?.toFloat() ?: 0.0f) > 0.0f) {
                                listpcd.add("到")
                            } else {
                                listpcd.add("代")
                            }
                        }
                    } catch (e: Exception) {
                        // Only the parse block is guarded. The 特, 定 and note flags below run
                        // whether or not parsing failed.
                        e.printStackTrace()
                    }
                    if (map["HZPaifaMan"] != "标准件") {
                        if ((map["HZPaifaMan"]?.length ?: 0) > 0) listpcd.add("特")
                    }
                    if ("4" == map["ConsignTypeName"]) listpcd.add("定")
                    // NoteCase is matched with contains in this branch. A note holding several
                    // markers gets one flag for each, e.g. both 碎 and 上. The ScanPrintAty branch
                    // matches the same way.
                    if ((map["NoteCase"]?.contains("【易碎品】") == true)) listpcd.add("碎")
                    if ((map["HuiZhiYaoQiu"]?.length ?: 0) > 0) listpcd.add("回")
                    if ((map["NoteCase"]?.contains("【送货上楼】") == true)) listpcd.add("上")
                    if ((map["NoteCase"]?.contains("【允许开箱】") == true)) listpcd.add("开")
                    if ((map["NoteCase"]?.contains("【等通知放货】") == true)) listpcd.add("等")
                    // each flag character is drawn inside its own framed box, 60 dots apart
                    var xShift = 0
                    // Same per-flag geometry as the ScanPrintAty branch. A false from any
                    // character or bar returns at once.
                    for (i in listpcd.indices) {
                        if (!dayinjiPrinter.text.drawOut(
                                xShift + 30 + i * 20,
                                490,
                                listpcd[i],
                                40,
                                true,
                                true,
                                false,
                                false,
                                TEXT_ENLARGE.x1,
                                TEXT_ENLARGE.x1,
                                ROTATE.x0
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 24 + i * 20,
                                484,
                                xShift + 30 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 70 + i * 20,
                                484,
                                xShift + 76 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 30 + i * 20,
                                484,
                                xShift + 70 + i * 20,
                                490,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        if (!dayinjiPrinter.graphic.rectFill(
                                xShift + 30 + i * 20,
                                530,
                                xShift + 70 + i * 20,
                                536,
                                COLOR.Black
                            )
                        ) {
                            return false
                        }
                        xShift = xShift + 40
                    }
                    dayinjiPrinter.textarea.setArea(5, 570, 190, 50)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    // The [发] and [打] lines are the same as in the single-label path.
                    dayinjiPrinter.textarea.drawOut(ALIGN.LEFT, "[发]" + (map["StartStationName"] ?: ""))
                    dayinjiPrinter.textarea.setArea(5, 620, 190, 60)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(
                        ALIGN.LEFT,
                        "[打]" + AppContext.getInstance().getUserInfo().getStationName()
                    )
                    // The bottom barcode repeats the danhao + tiaoma data from the rotated
                    // barcode.
                    if (!dayinjiPrinter.barcode.code128(
                            ALIGN.LEFT,
                            240,
                            560,
                            570,
                            80,
                            BAR_UNIT.x2,
                            BAR_ROTATE.ANGLE_0,
                            danhao + tiaoma
                        )
                    ) {
                        return false
                    }
                    dayinjiPrinter.textarea.setArea(200, 650, 360, 30)
                    dayinjiPrinter.textarea.setFontBold(true)
                    dayinjiPrinter.textarea.setFont(
                        FONT_ID.ASCII_12x24,
                        FONT_ID.GBK_24x24
                    )
                    dayinjiPrinter.textarea.setFontEnlarge(
                        TEXT_ENLARGE.x1,
                        TEXT_ENLARGE.x1
                    )
                    dayinjiPrinter.textarea.drawOut(ALIGN.CENTER, "$danhao $tiaoma")
                    // Same close sequence for each selected piece, so each piece's label is
                    // finished before the next iteration opens a page.
                    if (!dayinjiPrinter.feedBack(24)) {
                        return false
                    }
                    dayinjiPrinter.page.print()
                    if (!printer.esc.feedLines(1)) {
                        return false
                    }
                    dayinjiPrinter.feedNextLabelBegin()
                    dayinjiPrinter.page.end()
                }
            }
        }
        // Normal exit. gplExited is set before exitGPL is called, so finally skips its own exit
        // even if exitGPL throws, and exitGPL's result becomes the method's result. With
        // isSrPrint, the method returns true without any GPL call.
        return if (!isSrPrint) {
            gplExited = true
            printer.jpl.exitGPL(1000)
        } else {
            true
        }
        } finally {
            // Runs on every exit from the try. It sends exitGPL only when GPL mode was entered and
            // the normal return did not already send it, which happens after an early false return
            // or an exception. Its result is discarded, so an early return still yields false.
            if (!isSrPrint && !gplExited) {
                printer.jpl.exitGPL(1000)
            }
        }
    }

}
