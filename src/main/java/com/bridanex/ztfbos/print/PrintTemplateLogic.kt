/*
 * Turns one shipment, given as a string map, into JPL page commands on a JQPrinter: an optional
 * receipt page (签收单) and then optional per-piece labels. The short overload hands off to the
 * ten-argument one. That one wraps all drawing in try/finally, so GPL mode entered at the start is
 * left again on any return or exception inside the try, unless isSrPrint is set. Every page
 * follows one call order: page.start, drawing calls, feedBack, page.print, a one-line ESC feed,
 * feedNextLabelBegin and page.end. Values are read by fixed keys, and many reads treat a missing
 * key and the literal text "null" alike as empty. The first checked step that reports failure ends
 * the call with false.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.extended.RouteModelList
import com.bridanex.ztfbos.print.printer.JQPrinter
import com.bridanex.ztfbos.print.printer.Printer_define
import com.bridanex.ztfbos.print.printer.Printer_define.ALIGN
import com.bridanex.ztfbos.print.printer.jpl.Barcode
import com.bridanex.ztfbos.print.printer.jpl.JPL
import com.bridanex.ztfbos.print.printer.jpl.Page
import com.bridanex.ztfbos.print.printer.jpl.Text
import com.bridanex.ztfbos.ui.ScanPrintAty
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory

/**
 * 打印模板打印逻辑
 */
object PrintTemplateLogic {

    /**
     * Prints both the receipt and the labels, with type 9999, so the piece loop selects every
     * piece; the range and single-index arguments are all 0 and are not consulted for that type.
     * When context is a ScanPrintAty, this overload prints no label, because that branch draws a
     * label only when type is 2.
     */
    @JvmStatic
    fun print(printer: JQPrinter, map: Map<String, String?>, context: Context?, isSrPrint: Boolean): Boolean {
        return print(printer, map, context, true, true, 0, 0, 0, 9999, isSrPrint)
    }

    /**
     * @param haveQianShou 是否有签收单
     * @param haveBiaoQian 是否有标签
     * @param startIndex 起始件
     * @param endIndex 结束件
     * @param singleIndex 指定件
     * @param type 类型 0-区间  1/9999-全部件  2-指定件
     */
    @JvmStatic
    fun print(printer: JQPrinter, map: Map<String, String?>, context: Context?,
              haveQianShou: Boolean, haveBiaoQian: Boolean,
              startIndex: Int, endIndex: Int, singleIndex: Int, type: Int, isSrPrint: Boolean): Boolean {

        // The m-prefixed locals copy the parameters and are never reassigned below, so they keep
        // the caller's values throughout. The piece text reads mSingleIndex while the barcode
        // padding reads singleIndex, and both are the same number.
        var mHaveQianShou: Boolean = haveQianShou

        var mHaveBiaoQian: Boolean = haveBiaoQian

        var mStartIndex: Int = startIndex

        var mEndIndex: Int = endIndex

        var mSingleIndex: Int = singleIndex

        var mType: Int = type

        // Outside SR printing, the printer enters GPL mode before any JPL command. This happens
        // before the JPL support check, so the unsupported path also passes through the finally
        // block, which exits GPL again.
        if (!isSrPrint) {
            printer.jpl.intoGPL(1000)
        }
        // gplExited starts as true for SR printing, so finally never calls exitGPL in that mode.
        // Otherwise it stays false until the normal exit near the end, so every early return of
        // false, and any exception inside the try, triggers exitGPL in finally.
        var gplExited = isSrPrint
        try {

        //判断是否支持JPL指令,不支持则Toast
        if (!printer.getJPLsupport()) {
            // The toast needs a context, so with a null context an unsupported printer just makes
            // the method return false without any message.
            if (context != null) Toast.makeText(context, "不支持JPL，请设置正确的打印机型号！", Toast.LENGTH_SHORT).show()
            return false
        }

        // Every page, text, textarea, graphic and barcode call below goes through this one JPL
        // object. Each textarea block sets its area, bold flag, font pair and enlargement before
        // drawOut; only the security-check pages also call setSpace.
        val jpl = printer.jpl

        //打印签收单

        val consignID = map["ConsignID"]
        // The receipt is one 576 by 675 page: a Code 128 of consignID with the ID as text, then a
        // ruled grid of sender, recipient, service, goods and payment rows. consignID is read once
        // here and reused by every label, where it also prefixes each piece barcode.
        if (mHaveQianShou) {
            if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) return false
            if (!jpl.barcode.code128(ALIGN.CENTER, 295, 573, 4, 60, Barcode.BAR_UNIT.x2,
                            Barcode.BAR_ROTATE.ANGLE_0, consignID))
                return false

            jpl.text.drawOut(ALIGN.CENTER, 350, 573, 65, consignID,
                    24, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1,
                    JPL.ROTATE.x0)

            // The rules are thin filled rectangles given as two corners. Full-width ones split the
            // rows, the one ending at x 466 leaves room for the QR code on the right, and the
            // dotted lines split the service and goods rows into two lines each. The vertical rule
            // at x 72-73 separates the left caption column from the data.
            if (!jpl.graphic.rectFill(0, 88, 576, 90, JPL.COLOR.Black)) return false
            if (!jpl.graphic.rectFill(0, 163, 466, 165, JPL.COLOR.Black)) return false
            if (!jpl.graphic.rectFill(0, 287, 576, 289, JPL.COLOR.Black)) return false
            if (!jpl.graphic.dottedLine(72, 337, 576, 337, 2)) return false
            if (!jpl.graphic.rectFill(0, 387, 576, 389, JPL.COLOR.Black)) return false
            if (!jpl.graphic.dottedLine(72, 437, 576, 437, 2)) return false
            if (!jpl.graphic.rectFill(0, 487, 576, 489, JPL.COLOR.Black)) return false
            if (!jpl.graphic.rectFill(0, 537, 576, 539, JPL.COLOR.Black)) return false
            if (!jpl.graphic.rectFill(72, 88, 73, 539, JPL.COLOR.Black)) return false

            //有上下文时打印寄/收标识及下单二维码
            if (context != null) {
                // The 寄 and 收 markers in the caption column, the QR code and its 扫码下单 caption are
                // drawn only when a context is supplied. A null context gives the same grid
                // without them.
                jpl.textarea.setArea(19, 115, 50, 50)
                jpl.textarea.setFontBold(true)
                jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
                jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                jpl.textarea.drawOut(ALIGN.LEFT, "寄")

                jpl.textarea.setArea(19, 210, 50, 50)
                jpl.textarea.setFontBold(true)
                jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
                jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                jpl.textarea.drawOut(ALIGN.LEFT, "收")

                // The QR content is a fixed string, not taken from the map. Unlike the textarea
                // markers above, a failure here ends the method with false.
                if (!jpl.barcode.QRCode(478, 95, 0,
                                Barcode.QRCODE_ECC.LEVEL_M, Barcode.BAR_UNIT.x3,
                                JPL.ROTATE.x0, "https://mp.weixin.qq.com/a/~WE2b4Q137126JoElr_ztRQ~~"))
                    return false

                if (!jpl.text.drawOut(478, 200, "扫码下单",
                                24, true, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                    return false
            }

            // The sender name is cut to its first four characters, with no ellipsis; a missing
            // name prints as empty.
            if (!jpl.text.drawOut(75, 95, if (map["ConsignerName"].orEmpty().length <= 4)
                        map["ConsignerName"] ?: "" else map["ConsignerName"].orEmpty().substring(0, 4),
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // The same phone merge appears for the recipient and again on the label. A missing
            // value, or one equal to the text "null", counts as empty. With both landline and
            // mobile present, the output is landline/mobile; with only one present, that one is
            // printed; with neither, an empty string is printed. Example: phone "A" and mobile ""
            // give "A", while "A" and "B" give "A/B".
            var mConsignerPhone = if (map["ConsignerPhone"] != "null") map["ConsignerPhone"] ?: "" else ""
            var mConsignerMPhone = if (map["ConsignerMPhone"] != "null") map["ConsignerMPhone"] ?: "" else ""
            if (mConsignerPhone.isNotEmpty() && mConsignerMPhone.isNotEmpty()) {
                mConsignerMPhone = "$mConsignerPhone/$mConsignerMPhone"
            } else {
                mConsignerPhone = if (mConsignerPhone.isEmpty()) "" else mConsignerPhone
                mConsignerMPhone = if (mConsignerMPhone.isEmpty()) mConsignerPhone else mConsignerMPhone
            }
            if (!jpl.text.drawOut(170, 95, mConsignerMPhone, 24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // The five sender address parts are joined without separators and then cut to 15
            // characters. A long province and city prefix can therefore push the street detail off
            // entirely; parts totalling 22 characters print only the first 15.
            val consignerProvinceName = if (map["ConsignerProvinceName"] != "null") map["ConsignerProvinceName"] ?: "" else ""
            val consignerCityName = if (map["ConsignerCityName"] != "null") map["ConsignerCityName"] ?: "" else ""
            val consignerCountyName = if (map["ConsignerCountyName"] != "null") map["ConsignerCountyName"] ?: "" else ""
            val consignerCounTownName = if (map["ConsignerCounTownName"] != "null") map["ConsignerCounTownName"] ?: "" else ""
            val consignerAddress = if (map["ConsignerAddress"] != "null") map["ConsignerAddress"] ?: "" else ""
            val consignerAddressPrint: String = if ("$consignerProvinceName$consignerCityName$consignerCountyName$consignerCounTownName$consignerAddress".length > 15) {
                "$consignerProvinceName$consignerCityName$consignerCountyName$consignerCounTownName$consignerAddress".substring(0, 15)
            } else {
                "$consignerProvinceName$consignerCityName$consignerCountyName$consignerCounTownName$consignerAddress"
            }
            if (!jpl.text.drawOut(75, 124,
                            consignerAddressPrint,
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)) return false

            // A recipient name longer than three characters becomes its first three plus "...", so
            // a four-character name prints as three characters and an ellipsis. Elvis binds
            // tighter than >, so a null name compares 0 > 3 and prints as empty.
            if (!jpl.text.drawOut(75, 170,
                            if (map["ConsigneeName"]?.length ?: 0 > 3) "${map["ConsigneeName"]?.substring(0, 3)}..."
                            else map["ConsigneeName"] ?: "",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            var mConsigneePhone = if (map["ConsigneePhone"] != "null") map["ConsigneePhone"] ?: "" else ""
            var mConsigneeMPhone = if (map["ConsigneeMPhone"] != "null") map["ConsigneeMPhone"] ?: "" else ""
            if (mConsigneePhone.isNotEmpty() && mConsigneeMPhone.isNotEmpty()) {
                mConsigneeMPhone = "$mConsigneePhone/$mConsigneeMPhone"
            } else {
                mConsigneePhone = if (mConsigneePhone.isEmpty()) "" else mConsigneePhone
                mConsigneeMPhone = if (mConsigneeMPhone.isEmpty()) mConsigneePhone else mConsigneeMPhone
            }
            if (!jpl.text.drawOut(170, 170, mConsigneeMPhone,
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // The recipient address is not truncated here. It is drawn into a 400 by 80 textarea
            // instead of as a single text line, and its five parts follow the same rule of
            // treating "null" as empty.
            jpl.textarea.setArea(75, 199, 400, 80)
            jpl.textarea.setFontBold(true)
            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
            jpl.textarea.drawOut(ALIGN.LEFT,
                    "${if (map["ConsigneeProvinceName"] != "null") map["ConsigneeProvinceName"] ?: "" else ""}" +
                            "${if (map["ConsigneeCityName"] != "null") map["ConsigneeCityName"] ?: "" else ""}" +
                            "${if (map["ConsigneeCountyName"] != "null") map["ConsigneeCountyName"] ?: "" else ""}" +
                            "${if (map["ConsigneeCounTownName"] != "null") map["ConsigneeCounTownName"] ?: "" else ""}" +
                            "${if (map["ConsigneeAddress"] != "null") map["ConsigneeAddress"] ?: "" else ""}"
            )

            jpl.textarea.setArea(0, 330, 70, 50)
            jpl.textarea.setFontBold(true)
            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
            jpl.textarea.drawOut(ALIGN.LEFT, "增值")

            // HZPaifaMan is printed as the product type, cut to five characters with no ellipsis.
            // The same key is printed uncut in the top strip of each label.
            val huoWuInfo = map["HZPaifaMan"] ?: ""
            val huoWuInfoPrint = if (huoWuInfo.length > 5) huoWuInfo.substring(0, 5) else huoWuInfo
            if (!jpl.text.drawOut(75, 300, "产品类型:$huoWuInfoPrint",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // IfSend is printed exactly as given, with no check for the text "null".
            if (!jpl.text.drawOut(315, 300,
                            "服务方式:${map["IfSend"] ?: ""}",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // Declared value and total fee both come through MapUtils.getMapValue with "***" as
            // the third argument, followed by the 元 suffix.
            if (!jpl.text.drawOut(75, 356,
                            "声明价值:${MapUtils.getMapValue(map, "DeclaredExpense", "***")}元",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // HuiZhiYaoQiu codes 1, 2 and 3 select signed form, copy and customer original. Any
            // other value, including a missing one, leaves the text after the colon empty.
            val huiZhiStr = when (map["HuiZhiYaoQiu"]) {
                "1" -> "签单"
                "2" -> "复印件"
                "3" -> "客户原单"
                else -> ""
            }
            if (!jpl.text.drawOut(315, 356, "回单类型:$huiZhiStr",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            jpl.textarea.setArea(0, 410, 70, 100)
            jpl.textarea.setFontBold(true)
            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
            jpl.textarea.drawOut(ALIGN.LEFT, "货物信息")

            // A goods name longer than five characters prints its first five plus "...". On the
            // label, the same field is cut to five with no ellipsis.
            val goodsCateStr = if (map["GoodsCategory"] == "null") "" else map["GoodsCategory"] ?: ""
            if (!jpl.text.drawOut(75, 406,
                            "货物名称:${if (goodsCateStr.length > 5) "${goodsCateStr.substring(0, 5)}..." else goodsCateStr}",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(315, 406,
                            "包装:${if (map["GoodsPackType"] == "null") "" else map["GoodsPackType"] ?: ""}",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // Count, weight and volume share one row, at x 75, 210 and 410, each with its unit
            // appended. Only the weight is checked for the text "null".
            if (!jpl.text.drawOut(75, 456,
                            "件数:${if (map["GoodsCount"] == "") "" else map["GoodsCount"] ?: ""}件",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(210, 456,
                            "货物重量:${if (map["GoodsJSWeight"] == "null") "" else map["GoodsJSWeight"] ?: ""}kg",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(410, 456,
                            "体积:${map["GoodsBulk"] ?: ""}m3",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            jpl.textarea.setArea(0, 495, 70, 50)
            jpl.textarea.setFontBold(true)
            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
            jpl.textarea.drawOut(ALIGN.LEFT, "付款")

            // PayType codes 1, 2 and 3 select cash, monthly settlement and collect on delivery;
            // other values print nothing. The payment type and the two amounts use size 32, and
            // their captions use 24.
            val payTypeName = when (map["PayType"]) {
                "1" -> "现金"
                "2" -> "月结"
                "3" -> "到付"
                else -> ""
            }
            if (!jpl.text.drawOut(75, 500, payTypeName,
                            32, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(140, 505, "金额:",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(200, 500,
                            "${MapUtils.getMapValue(map, "SumExpense", "***")}元",
                            32, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            if (!jpl.text.drawOut(330, 505, "代收货款:",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // The collection amount treats "null" as empty, so a missing value still prints the 元
            // suffix on its own.
            if (!jpl.text.drawOut(435, 500,
                            "${if (map["InsteadExpense"] != "null") map["InsteadExpense"] ?: "" else ""}元",
                            32, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // The sending-station line puts the result of PhoneUtil.phoneMatchPattern on
            // ConsignerFax in brackets after the station name. A missing fax passes the empty
            // string.
            val consignerPhoneNo = PhoneUtil.phoneMatchPattern(map["ConsignerFax"] ?: "")
            if (!jpl.text.drawOut(0, 542,
                            "寄件网点:" + (map["StartStationName"]
                                    ?: "") + "(${consignerPhoneNo})",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // Remarks longer than 45 characters are cut to 45 plus "...", so at most 48 characters
            // of note text follow the 备注: prefix in the 384 by 80 textarea.
            val noteCaseStr = map["NoteCase"] ?: ""
            val noteK: String = if (noteCaseStr.length > 45) "${noteCaseStr.substring(0, 45)}..." else noteCaseStr

            jpl.textarea.setArea(0, 569, 384, 80)
            jpl.textarea.setFontBold(true)
            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
            jpl.textarea.drawOut(ALIGN.LEFT, "备注:$noteK")

            //获取系统时间
            val signTime: String = TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
            // The time comes from the device clock at the moment of printing, formatted to the
            // minute, not from the map.
            if (!jpl.text.drawOut(0, 649, signTime,
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            // Only the 客户签字 caption is drawn at this position; the page draws nothing else beside
            // it.
            if (!jpl.text.drawOut(386, 569, "客户签字:",
                            24, true, false, false, false,
                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                return false

            //打印并等待打印完毕
            if (!jpl.feedBack(24)) return false
            // The shared finishing steps: a failed feedBack returns before page.print, so that
            // page is never sent. The results of page.print, feedNextLabelBegin and page.end are
            // not checked; only the ESC feed can still stop the call afterwards.
            jpl.page.print()
            if (!printer.esc.feedLines(1)) return false
            jpl.feedNextLabelBegin()
            jpl.page.end()
        }

        // GoodsCount gives the number of pieces for the loop branch. A missing key gives 0. A
        // non-numeric value such as "3件" throws, is logged, and also gives 0, in which case the
        // loop prints no labels.
        val countNo = try {
            map["GoodsCount"]?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

        // Label printing depends on the caller. A ScanPrintAty context prints at most one label,
        // for singleIndex, and only when type is 2. Any other context, including null, loops over
        // the pieces and filters them by type.
        if (mHaveBiaoQian) {
            if (context is ScanPrintAty) {
                if (mType == 2) {
                    // When CheckEarnSta is exactly "1", an extra security-check page goes out
                    // before the label. It shows 已安检 large and centred, the starting station ID
                    // and name, the inspector and two further map values. None of those draws is
                    // checked, so only page.start and the finishing steps can abort it.
                    if ("1" == map["CheckEarnSta"]) {
                        if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) return false
                        jpl.textarea.setArea(0, 90, 576, 110)
                        jpl.textarea.setSpace(0, 4)
                        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_8x16, Printer_define.FONT_ID.GB2312_48x48)
                        jpl.textarea.setFontBold(true)
                        jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2)
                        jpl.textarea.drawOut(ALIGN.CENTER, "已安检")

                        jpl.text.drawOut(ALIGN.LEFT, 0, 576, 200, map["StartStationID"],
                                48, true, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                        jpl.text.drawOut(ALIGN.LEFT, 0, 576, 270, map["StartStationName"],
                                48, true, false, false, false,
                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                        // The map values on the security page are interpolated or passed without
                        // an elvis fallback.
                        jpl.text.drawOut(ALIGN.LEFT, 0, 576, 380, "安检员：${map["CheckEarnMan"]}",
                                32, true, false, false,
                                false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0)

                        jpl.text.drawOut(ALIGN.LEFT, 0, 576, 490, "电话：${map["ConsignerYB"]}",
                                48, true, false, false,
                                false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                        jpl.text.drawOut(ALIGN.LEFT, 140, 576, 560, map["ConsigneeYB"],
                                48, true, false, false,
                                false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)
                        if (!jpl.feedBack(24)) return false
                        jpl.page.print()
                        if (!printer.esc.feedLines(1)) return false
                        jpl.feedNextLabelBegin()
                        jpl.page.end()
                    }

                    //打印标签
                    if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) return false
                    if (!jpl.graphic.rectFill(0, 88, 576, 90, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 133, 576, 135, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 193, 506, 195, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 243, 506, 245, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 363, 506, 365, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 465, 506, 466, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 515, 506, 517, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(0, 565, 576, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(380, 88, 381, 245, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(506, 133, 507, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(72, 465, 73, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(144, 465, 145, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(216, 465, 217, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(288, 465, 289, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(360, 465, 361, 567, JPL.COLOR.Black)) return false
                    if (!jpl.graphic.rectFill(432, 465, 433, 567, JPL.COLOR.Black)) return false

                    // The strip above the first rule holds HZPaifaMan at x 432 and AffirmMan in a
                    // textarea starting at x 410; neither is truncated.
                    if (!jpl.text.drawOut(432, 0, map["HZPaifaMan"] ?: "", 32,
                                    true, false, false,
                                    false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    val affirmman = map["AffirmMan"] ?: ""

                    jpl.textarea.setArea(410, 35, 300, 32)
                    jpl.textarea.setFontBold(true)
                    jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
                    jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                    jpl.textarea.drawOut(ALIGN.LEFT, affirmman)

                    // consignID.toString() turns a missing ID into the text "null". The counter
                    // beside it shows mSingleIndex over the raw GoodsCount text, so piece 3 of 5
                    // prints "3/5".
                    if (!jpl.text.drawOut(90, 95, consignID.toString(),
                                    24, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                    Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    if (!jpl.text.drawOut(460, 95, "$mSingleIndex/${map["GoodsCount"]}",
                                    24, true, false, false,
                                    false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    // The centre name is cut to eight characters and drawn at size 48, the largest
                    // text size used on the label.
                    val belongCenterName = if ((map["BelongCenterName"] ?: "").length > 8)
                        (map["BelongCenterName"] ?: "").substring(0, 8) else map["BelongCenterName"] ?: ""
                    if (!jpl.text.drawOut(0, 140, belongCenterName, 48, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    // On this label, weight is drawn even when empty, giving just "kg", while
                    // volume is drawn only when non-empty. Both treat the text "null" as empty.
                    val forBulk = if (map["GoodsBulk"] != "null") map["GoodsBulk"] ?: "" else ""
                    val forJSWeight = if (map["GoodsJSWeight"] != "null") map["GoodsJSWeight"] ?: "" else ""

                    if (!jpl.text.drawOut(390, 140, "${forJSWeight}kg",
                                    24, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    if (forBulk.isNotEmpty()) {
                        if (!jpl.text.drawOut(390, 168, "${forBulk}m3",
                                        24, true, false, false, false,
                                        Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                            return false
                    }

                    // The destination station name is cut to twelve characters, and the goods
                    // category on the right to five, with no ellipsis.
                    val sfSendStationName = map["SFSendStationName"] ?: ""
                    val fSendStationName: String = if (sfSendStationName.length > 12) sfSendStationName.substring(0, 12) else sfSendStationName

                    if (!jpl.text.drawOut(0, 203, fSendStationName, 32, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    val goodsCate = if (map["GoodsCategory"] != "null") map["GoodsCategory"] ?: "" else ""
                    val goodsCate2 = if (goodsCate.length > 5) goodsCate.substring(0, 5) else goodsCate
                    if (!jpl.text.drawOut(381, 203, goodsCate2, 24, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    // The recipient name keeps three characters plus "..."; the ?: "" in the next
                    // call makes a missing name print as empty after 收件人:.
                    val consigneeName = if (map["ConsigneeName"]?.length ?: 0 > 3) "${map["ConsigneeName"]?.substring(0, 3) ?: ""}..." else map["ConsigneeName"]
                    if (!jpl.text.drawOut(0, 250, "收件人:${consigneeName ?: ""}", 24, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    var mConsigneePhone2 = if (map["ConsigneePhone"] != "null") map["ConsigneePhone"] ?: "" else ""
                    var mConsigneeMPhone2 = if (map["ConsigneeMPhone"] != "null") map["ConsigneeMPhone"] ?: "" else ""
                    if (mConsigneePhone2.isNotEmpty() && mConsigneeMPhone2.isNotEmpty()) {
                        mConsigneeMPhone2 = "$mConsigneePhone2/$mConsigneeMPhone2"
                    } else {
                        mConsigneePhone2 = if (mConsigneePhone2.isEmpty()) "" else mConsigneePhone2
                        mConsigneeMPhone2 = if (mConsigneeMPhone2.isEmpty()) mConsigneePhone2 else mConsigneeMPhone2
                    }
                    if (!jpl.text.drawOut(170, 250, mConsigneeMPhone2,
                                    24, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    jpl.textarea.setArea(0, 280, 500, 72)
                    jpl.textarea.setFontBold(true)
                    jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                    jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)

                    jpl.textarea.drawOut(ALIGN.LEFT,
                            "收件地址:${if (map["ConsigneeProvinceName"] != "null") map["ConsigneeProvinceName"] ?: "" else ""}" +
                                    "${if (map["ConsigneeCityName"] != "null") map["ConsigneeCityName"] ?: "" else ""}" +
                                    "${if (map["ConsigneeCountyName"] != "null") map["ConsigneeCountyName"] ?: "" else ""}" +
                                    "${if (map["ConsigneeCounTownName"] != "null") map["ConsigneeCounTownName"] ?: "" else ""}" +
                                    "${if (map["ConsigneeAddress"] != "null") map["ConsigneeAddress"] ?: "" else ""}"
                    )

                    // The piece number is zero-padded to three digits and appended to consignID to
                    // form the piece barcode. Example: 7 gives "007", 12 gives "012", and 123
                    // stays "123"; with consignID "X", the barcode holds "X007". Numbers of four
                    // or more digits are kept whole, and the else branch is reached only by an
                    // empty string, which Int.toString never returns.
                    val strBegin = singleIndex.toString()
                    val indexNameChar: String = when {
                        strBegin.length >= 3 -> {
                            strBegin
                        }
                        strBegin.length == 2 -> {
                            "0$strBegin"
                        }
                        strBegin.length == 1 -> {
                            "00$strBegin"
                        }
                        else -> {
                            ""
                        }
                    }

                    // The same consignID plus index string is encoded twice: as a horizontal Code
                    // 128 in the middle band and as a vertical one rotated 90 degrees at the right
                    // edge. The readable copy in the textarea below the first one puts a space
                    // between the two parts.
                    if (!jpl.barcode.code128(ALIGN.CENTER, 8, 480, 373, 63,
                                    Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_0, "$consignID$indexNameChar"))
                        return false

                    jpl.textarea.setArea(120, 440, 256, 24)
                    jpl.textarea.setFontBold(true)
                    jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                    jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                    jpl.textarea.drawOut(ALIGN.CENTER, "$consignID $indexNameChar")

                    // RouteModelList comes in as a JSON string and is parsed with a Gson that
                    // registers NullStringToEmptyAdapterFactory. A null or empty string skips the
                    // route band, and a null parse result is skipped by list?.apply.
                    val routeModelListStr = map["RouteModelList"]
                    if (!StringUtils.isNullOrEmpty(routeModelListStr)) {
                        val gson = GsonBuilder().registerTypeAdapterFactory( NullStringToEmptyAdapterFactory() ).create()
                        val list = gson.fromJson(routeModelListStr, RouteModelList::class.java)
                        list?.apply {

                            // Inside apply, size and this[i] refer to the parsed route list. At
                            // most eight entries are drawn, each in a 72-wide column starting at x
                            // 6, with station codes at y 475 and reservoir area codes at y 525.
                            // x_st and x_st2 advance together, so entry 0 spans 6-78 and entry 7
                            // spans 510-582.
                            val size: Int = size
                            var x_st = 6
                            var x_st2 = 6
                            val iX = 72
                            val maxSize = if (size <= 8) size else 8
                            if (maxSize > 0) {
                                for (i in 0 until maxSize) {

                                    jpl.text.drawOut(ALIGN.LEFT, x_st, x_st + iX, 475,
                                            this[i].stationCode,
                                            32, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                            Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                    jpl.text.drawOut(ALIGN.LEFT, x_st2, x_st2 + iX, 525,
                                            this[i].reservoirAreaCode,
                                            32, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                            Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                    x_st += iX
                                    x_st2 += iX
                                }
                            }

                        }
                    }

                    // The label footer gives the sending station followed by a dash and its ID,
                    // while the receipt used the fax number in brackets; string concatenation
                    // prints a missing ID as "null".
                    if (!jpl.text.drawOut(0, 568,
                                    "寄件网点:" + (map["StartStationName"]
                                            ?: "") + "-" + map["StartStationID"],
                                    24, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    // FinalCode is drawn large at x 421. When getMapValue yields null, the literal
                    // "A123" is drawn instead, while the loop branch passes getMapValue's result
                    // through as is.
                    if (!jpl.text.drawOut(421, 565,
                                    MapUtils.getMapValue(map, "FinalCode") ?: "A123",
                                    48, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                    Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    // Label remarks are cut to 36 characters plus "..." in a 420 by 56 area,
                    // against 45 on the receipt. A note equal to the text "null" is four
                    // characters long, passes through uncut, and is then blanked by takeIf.
                    val noteCase = if (map["NoteCase"]?.length ?: 0 > 36) "${map["NoteCase"]?.substring(0, 36)}..." else map["NoteCase"]

                    jpl.textarea.setArea(0, 591, 420, 56)
                    jpl.textarea.setFontBold(true)
                    jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                    jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                    jpl.textarea.drawOut(ALIGN.LEFT, "备注:${noteCase.takeIf { it != "null" } ?: ""}")

                    // IfSend is repeated at size 48 in the bottom-right cell.
                    if (!jpl.text.drawOut(430, 615, map["IfSend"] ?: "",
                                    48, true, false, false, false,
                                    Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                        return false

                    if (!jpl.barcode.code128(575, 150, 55,
                                    Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_90, "$consignID$indexNameChar"))
                        return false

                    //打印并等待打印完毕
                    if (!jpl.feedBack(24)) return false

                    // This is the same finishing order as the receipt. This branch sends a single
                    // label per call.
                    jpl.page.print()
                    if (!printer.esc.feedLines(1)) return false
                    jpl.feedNextLabelBegin()
                    jpl.page.end()
                }
            } else {
                // In the loop branch, i runs from 0 to countNo-1, and the printed piece number is
                // always i+1.
                if (countNo > 0) {
                    for (i in 0 until countNo) {
                        // && binds tighter than ||, so a piece prints when type is 9999 or 1, when
                        // type is 0 and i+1 lies within startIndex..endIndex inclusive, or when
                        // type is 2 and i+1 equals singleIndex. Example: type 0 with start 2 and
                        // end 4 prints pieces 2, 3 and 4; type 2 with single 3 prints only piece
                        // 3; other type values print nothing.
                        if (mType == 9999 || mType == 0 && i <= mEndIndex - 1 && i >= mStartIndex - 1
                                || mType == 1 || mType == 2 &&i == mSingleIndex - 1) {
                            // The security-check page repeats before every selected piece, so with
                            // CheckEarnSta "1" and three selected pieces, six pages go out.
                            if ("1" == map["CheckEarnSta"]) {
                                if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) return false
                                jpl.textarea.setArea(0, 90, 576, 110)
                                jpl.textarea.setSpace(0, 4)
                                jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_8x16, Printer_define.FONT_ID.GB2312_48x48)
                                jpl.textarea.setFontBold(true)
                                jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2)
                                jpl.textarea.drawOut(ALIGN.CENTER, "已安检")

                                jpl.text.drawOut(ALIGN.LEFT, 0, 576, 200, map["StartStationID"],
                                        48, true, false, false, false,
                                        Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                jpl.text.drawOut(ALIGN.LEFT, 0, 576, 270, map["StartStationName"],
                                        48, true, false, false, false,
                                        Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                jpl.text.drawOut(ALIGN.LEFT, 0, 576, 380, "安检员：${map["CheckEarnMan"]}",
                                        32, true, false, false,
                                        false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0)

                                jpl.text.drawOut(ALIGN.LEFT, 0, 576, 490, "电话：${map["ConsignerYB"]}",
                                        48, true, false, false,
                                        false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                jpl.text.drawOut(ALIGN.LEFT, 140, 576, 560, map["ConsigneeYB"],
                                        48, true, false, false,
                                        false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)
                                if (!jpl.feedBack(24)) return false

                                //打印并等待打印完毕
                                jpl.page.print()
                                if (!printer.esc.feedLines(1)) return false
                                jpl.feedNextLabelBegin()
                                jpl.page.end()
                            }
                            // This copy of the grid puts its lower horizontal rules at 463-465,
                            // 513-515 and 563-565, and its vertical rules stop at 564.
                            if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) return false
                            if (!jpl.graphic.rectFill(0, 88, 576, 90, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 133, 576, 135, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 193, 506, 195, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 243, 506, 245, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 363, 506, 365, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 463, 506, 465, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 513, 506, 515, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(0, 563, 576, 565, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(380, 88, 381, 245, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(506, 133, 507, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(72, 463, 73, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(144, 463, 145, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(216, 463, 217, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(288, 463, 289, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(360, 463, 361, 564, JPL.COLOR.Black)) return false
                            if (!jpl.graphic.rectFill(432, 463, 433, 564, JPL.COLOR.Black)) return false

                            if (!jpl.text.drawOut(432, 0, map["HZPaifaMan"] ?: "", 32,
                                            true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            val affirmman = map["AffirmMan"] ?: ""

                            jpl.textarea.setArea(410, 35, 300, 32)
                            jpl.textarea.setFontBold(true)
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_16x32, Printer_define.FONT_ID.GBK_32x32)
                            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                            jpl.textarea.drawOut(ALIGN.LEFT, affirmman)

                            if (!jpl.text.drawOut(90, 95, consignID.toString(),
                                            24, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                            Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // Here the counter is i+1 over the raw GoodsCount text, at x 480;
                            // index 0 of 5 prints "1/5".
                            if (!jpl.text.drawOut(480, 95, "${i + 1}/${map["GoodsCount"]}",
                                            24, true, false, false,
                                            false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            val belongCenterName = if ((map["BelongCenterName"] ?: "").length > 8)
                                (map["BelongCenterName"] ?: "").substring(0, 8) else map["BelongCenterName"] ?: ""
                            if (!jpl.text.drawOut(0, 140, belongCenterName, 48, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // In this branch, weight, volume, category and the address parts are
                            // used as given, with no check for the text "null". Weight and volume
                            // are each skipped when empty.
                            val forBulk = map["GoodsBulk"] ?: ""
                            val forJSWeight = map["GoodsJSWeight"] ?: ""

                            if (forJSWeight.isNotEmpty()) {
                                if (!jpl.text.drawOut(390, 140, "${forJSWeight}kg",
                                                24, true, false, false, false,
                                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                    return false
                            }

                            if (forBulk.isNotEmpty()) {
                                if (!jpl.text.drawOut(390, 168, "${forBulk}m3",
                                                24, true, false, false, false,
                                                Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                    return false
                            }

                            val sfSendStationName = map["SFSendStationName"] ?: ""
                            val fSendStationName: String = if (sfSendStationName.length > 12) sfSendStationName.substring(0, 12) else sfSendStationName

                            if (!jpl.text.drawOut(0, 203, fSendStationName, 32, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            val goodsCate = map["GoodsCategory"] ?: ""
                            val goodsCate2 = if (goodsCate.length > 5) goodsCate.substring(0, 5) else goodsCate
                            if (!jpl.text.drawOut(381, 203, goodsCate2, 24, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // The name rule matches the other branch: over three characters keeps
                            // three plus "...".
                            val consigneeName = if (map["ConsigneeName"]?.length ?: 0 > 3) "${map["ConsigneeName"]?.substring(0, 3)}..." else map["ConsigneeName"]
                            if (!jpl.text.drawOut(0, 250, "收件人:${consigneeName}", 24, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // The phone merge works on nullable values. isNullOrEmpty treats a
                            // missing key as empty, so the same A/B, A or B results follow, but a
                            // value equal to the text "null" counts as present here.
                            var mConsigneePhone = map["ConsigneePhone"]
                            var mConsigneeMPhone = map["ConsigneeMPhone"]
                            if (!mConsigneePhone.isNullOrEmpty() && !mConsigneeMPhone.isNullOrEmpty()) {
                                mConsigneeMPhone = "$mConsigneePhone/$mConsigneeMPhone"
                            } else {
                                mConsigneePhone = if (mConsigneePhone.isNullOrEmpty()) "" else mConsigneePhone
                                mConsigneeMPhone = if (mConsigneeMPhone.isNullOrEmpty()) mConsigneePhone else mConsigneeMPhone
                            }
                            if (!jpl.text.drawOut(170, 250, mConsigneeMPhone,
                                            24, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            jpl.textarea.setArea(0, 280, 500, 72)
                            jpl.textarea.setFontBold(true)
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)

                            jpl.textarea.drawOut(ALIGN.LEFT,
                                    "收件地址:" + (map["ConsigneeProvinceName"] ?: "") +
                                            (map["ConsigneeCityName"] ?: "") +
                                            (map["ConsigneeCountyName"] ?: "") +
                                            (map["ConsigneeCounTownName"] ?: "") +
                                            (map["ConsigneeAddress"] ?: "")
                            )

                            // The padding works as in the single-label branch, but on i+1: index 0
                            // gives "001", index 9 gives "010", and index 99 gives "100".
                            val indexNameChar: String

                            when {
                                "${i + 1}".length >= 3 -> {
                                    indexNameChar = "${i + 1}"
                                }
                                "${i + 1}".length == 2 -> {
                                    indexNameChar = "0${i + 1}"
                                }
                                "${i + 1}".length == 1 -> {
                                    indexNameChar = "00${i + 1}"
                                }
                                else -> {
                                    indexNameChar = ""
                                }
                            }

                            if (!jpl.barcode.code128(ALIGN.CENTER, 8, 480, 373, 63,
                                            Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_0, "$consignID$indexNameChar"))
                                return false

                            jpl.textarea.setArea(120, 438, 256, 24)
                            jpl.textarea.setFontBold(true)
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                            jpl.textarea.drawOut(ALIGN.CENTER, "$consignID $indexNameChar")

                            // The route band is drawn as above, with a new Gson built for each
                            // selected piece. Inside apply, the inner i names the route entry, not
                            // the piece.
                            val routeModelListStr = map["RouteModelList"]
                            if (!StringUtils.isNullOrEmpty(routeModelListStr)) {
                                val gson = GsonBuilder().registerTypeAdapterFactory( NullStringToEmptyAdapterFactory() ).create()
                                val list = gson.fromJson(routeModelListStr, RouteModelList::class.java)
                                list?.apply {

                                    val size: Int = size
                                    var x_st = 6
                                    var x_st2 = 6
                                    val iX = 72
                                    val maxSize = if (size <= 8) size else 8
                                    if (maxSize > 0) {
                                        for (i in 0 until maxSize) {

                                            jpl.text.drawOut(ALIGN.LEFT, x_st, x_st + iX, 475,
                                                    this[i].stationCode,
                                                    32, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                                    Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                            jpl.text.drawOut(ALIGN.LEFT, x_st2, x_st2 + iX, 525,
                                                    this[i].reservoirAreaCode,
                                                    32, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                                    Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)

                                            x_st += iX
                                            x_st2 += iX
                                        }
                                    }
                                }
                            }

                            // The footer is drawn at y 570 here, against 568 in the single-label
                            // branch.
                            if (!jpl.text.drawOut(0, 570,
                                            "寄件网点:" + (map["StartStationName"]
                                                    ?: "") + "-" + map["StartStationID"],
                                            24, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // FinalCode is passed through here with no "A123" fallback.
                            if (!jpl.text.drawOut(421, 565,
                                            MapUtils.getMapValue(map, "FinalCode"),
                                            48, true, false, false, false, Text.TEXT_ENLARGE.x1,
                                            Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            // The remark is cut as in the other branch, and the result is used
                            // with only a fallback for null.
                            val noteCase = if (map["NoteCase"]?.length ?: 0 > 36) "${map["NoteCase"]?.substring(0, 36)}..." else map["NoteCase"]

                            jpl.textarea.setArea(0, 595, 420, 56)
                            jpl.textarea.setFontBold(true)
                            jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24)
                            jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1)
                            jpl.textarea.drawOut(ALIGN.LEFT, "备注:${noteCase ?: ""}")

                            if (!jpl.text.drawOut(430, 615, map["IfSend"] ?: "",
                                            48, true, false, false, false,
                                            Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0))
                                return false

                            if (!jpl.barcode.code128(575, 150, 55,
                                            Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_90, "$consignID$indexNameChar"))
                                return false

                            //打印并等待打印完毕
                            if (!jpl.feedBack(24)) return false
                            // Each selected piece closes its own page, so the printer receives one
                            // print per piece.
                            jpl.page.print()
                            if (!printer.esc.feedLines(1)) return false
                            jpl.feedNextLabelBegin()
                            jpl.page.end()
                        }
                    }
                }
            }

        }

        // gplExited is set before exitGPL, so the finally block never exits a second time,
        // whatever exitGPL returns. A false from exitGPL makes the whole call return false even
        // after every page has been sent.
        gplExited = true
        if (!isSrPrint) if (!printer.jpl.exitGPL(1000)) return false
        return true
        } finally {
            // Exits GPL after early returns and exceptions inside the try when not SR printing.
            // Its result is ignored and does not change the value already being returned.
            if (!gplExited) printer.jpl.exitGPL(1000)
        }
    }

}
