/*
 * Builds CPCL print jobs for a label printer through PrinterHelper and reports whether the last
 * page sent returned a positive result. The map-based print first checks printer status. It can
 * then lay out one waybill page with sender, consignee, goods, payment and signature areas. After
 * that it prints package labels: a single label when the context is ScanPrintAty, otherwise one
 * label per piece chosen by type and the index arguments, each optionally preceded by a
 * security-check page. Every page follows the same order: printAreaSize opens it, Text, Line,
 * Barcode and AutLine calls fill it, and Form, Postfeed and Print or PoPrint close it. A separate
 * overload prints a registration slip for ownerless goods from an UpdateLabelPrintDataItem.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.extended.RouteModelList
import com.bridanex.ztfbos.extended.UpdateLabelPrintDataItem
import com.bridanex.ztfbos.ui.ScanPrintAty
import com.bridanex.ztfbos.util.PhoneUtil
import com.bridanex.ztfbos.util.TimeUtil
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory
import cpcl.PrinterHelper
import kotlin.jvm.JvmStatic

/**
 * 打印模板
 */
object HMPrintTemplateLogic {

    /**
     * Shortcut that prints both the waybill and the labels with type 9999. Outside ScanPrintAty,
     * 9999 gives every piece a label. Inside ScanPrintAty, the singleIndex of 0 makes the one
     * label read "0/<GoodsCount>" and its barcode end in "000".
     */
    @JvmStatic
    fun print(map: Map<String, String>, context: Context?): Boolean {
        // startIndex and endIndex are passed as 0, but with type 9999 the loop never consults
        // them.
        return print(map, context, true, true, 0, 0, 0, 9999)
    }

    /**
     * 打印流程
     * @param haveQianShou 面单签收单
     * @param haveBiaoQian 打印标签
     */
    @JvmStatic
    fun print(
        map: Map<String, String>,
        context: Context?,
        haveQianShou: Boolean,
        haveBiaoQian: Boolean,
        startIndex: Int,
        endIndex: Int,
        singleIndex: Int,
        type: Int
    ): Boolean {
        // Passed as both resolution arguments of printAreaSize. In the CPCL
        // header these arguments are offset, horizontal and vertical resolution, label height
        // (690) and quantity (1).
        val resolution = "300"
        //开始记录
        var printResult = 0
        // Any exception thrown while building or sending a page lands in the outer catch, and the
        // whole call returns false. This includes a Gson failure on RouteModelList and a bad
        // substring. Pages already sent before the exception are not undone.
        try {
            // A non-zero status aborts before any page command is issued, so nothing is
            // half-built. The user sees a toast asking them to check the printer.
            if (PrinterHelper.getstatus() != 0) {
                AppContext.showToast("请检查打印机状态")
                return false
            }
            // IsRotate is read once with false as the fallback, so every page in this call uses
            // the same choice between PoPrint and Print.
            val isRotate = AppContext.get("IsRotate", false)
            val consignID = map["ConsignID"]
            // Waybill page. Its print result goes into printResult. If the label section runs
            // afterwards, that value is overwritten, so the return value reflects only the last
            // page printed.
            if (haveQianShou) {
                //面单部分
                PrinterHelper.printAreaSize("0", resolution, resolution, "690", "1")
                //运单条码
                PrinterHelper.Barcode(
                    PrinterHelper.BARCODE,
                    PrinterHelper.code128,
                    "1",
                    "0",
                    "50",
                    "320",
                    "10",
                    true,
                    "7",
                    "0",
                    "5",
                    consignID
                )
                //面单的横线竖线打印位置
                PrinterHelper.Line("5", "100", "600", "100", "2")
                // The rule at y 170 stops at x 470 instead of 600, leaving the upper right open
                // for the QR code placed at x 475.
                PrinterHelper.Line("5", "170", "470", "170", "2")
                PrinterHelper.Line("5", "290", "600", "290", "2")
                PrinterHelper.Line("5", "390", "600", "390", "2")
                PrinterHelper.Line("5", "490", "600", "490", "2")
                PrinterHelper.Line("5", "540", "600", "540", "2")
                // These two rules use 1 as their last argument instead of 2 and start at x 85.
                // They split the value-added block and the goods block into two text rows each, at
                // y 303/353 and 403/453.
                PrinterHelper.Line("85", "340", "750", "340", "1")
                PrinterHelper.Line("85", "440", "750", "440", "1")
                // Vertical rule at x 85 from y 100 to 540 separates the left caption column (寄, 收,
                // 增值, 货物信息, 付款) from the field values, which start at x 87.
                PrinterHelper.Line("85", "100", "85", "540", "2")
                //图章打印的位置
                PrinterHelper.SetBold("1")
                // 寄 at y 119 and 收 at y 214 label the sender row (between the rules at y 100 and
                // 170) and the consignee row (between y 170 and 290).
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "29", "119", "寄")
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "29", "214", "收")
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "15", "324", "增值")
                //货物信息的打印
                PrinterHelper.AutLine("15", "408", 64, 4, true, false, "货物信息")
                PrinterHelper.SetBold("1")
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "15", "499", "付款")
                //寄件人
                var info: String? = map["ConsignerName"]
                // The sender name keeps at most four characters with no ellipsis, so a
                // five-character name loses its last character.
                if (!info.isNullOrEmpty() && info.length > 4) {
                    info = info.substring(0, 4)
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "106",
                    if (info.isNullOrEmpty()) "" else info
                )
                //寄件人电话
                var tempA = map["ConsignerPhone"]
                var tempB = map["ConsignerMPhone"]
                // The landline and mobile numbers combine as "phone/mobile" when both are present.
                // Otherwise whichever one is non-empty is used, or an empty string if neither is.
                // The consignee phones below use the same rule.
                info =
                    if (!tempA.isNullOrEmpty() && !tempB.isNullOrEmpty()) "$tempA/$tempB"
                    else if (!tempB.isNullOrEmpty()) tempB
                    else if (!tempA.isNullOrEmpty()) tempA
                    else ""
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "185",
                    "106",
                    if (info.isNullOrEmpty()) "" else info
                )
                //寄件人地址
                info =
                    map["ConsignerProvinceName"].toString() + "" +
                            map["ConsignerCityName"] + "" +
                            map["ConsignerCountyName"] + "" +
                            map["ConsignerCounTownName"] + "" +
                            map["ConsignerAddress"]
                // The sender address is cut to its first 15 characters so it stays on the single
                // line at y 141. The consignee address below is passed to AutLine instead of being
                // cut.
                if (info.length > 15) {
                    info = info.substring(0, 15)
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "141",
                    if (info.isNullOrEmpty()) "" else info
                )
                //收件人
                info = map["ConsigneeName"]
                // A consignee name longer than three characters becomes its first three characters
                // plus "...". For example, a four-character name prints as three characters and an
                // ellipsis; names of three or fewer print whole.
                if (!info.isNullOrEmpty() && info.length > 3) {
                    info = info.substring(0, 3) + "..."
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "173",
                    if (info.isNullOrEmpty()) "" else info
                )
                //收件人电话
                tempA = map["ConsigneePhone"]
                tempB = map["ConsigneeMPhone"]
                info =
                    if (!tempA.isNullOrEmpty() && !tempB.isNullOrEmpty()) "$tempA/$tempB"
                    else if (!tempB.isNullOrEmpty()) tempB
                    else if (!tempA.isNullOrEmpty()) tempA
                    else ""
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "185",
                    "173",
                    if (info.isNullOrEmpty()) "" else info
                )
                //收件人地址
                info =
                    (map["ConsigneeProvinceName"] ?: "").toString() + "" +
                            (map["ConsigneeCityName"] ?: "") + "" +
                            (map["ConsigneeCountyName"] ?: "") + "" +
                            (map["ConsigneeCounTownName"] ?: "") + "" +
                            (map["ConsigneeAddress"] ?: "")
                // The consignee address parts are joined with any missing key treated as empty.
                // AutLine then lays the text out starting at 87,203, under the name and phone line
                // at y 173.
                PrinterHelper.AutLine(
                    "87",
                    "203",
                    380,
                    8,
                    true,
                    false,
                    info
                )
                //二维码
                PrinterHelper.PrintQR(
                    PrinterHelper.BARCODE,
                    "475",
                    "105",
                    "1",
                    "3",
                    "https://order.example/scan"
                )
                PrinterHelper.SetBold("1")
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "475", "210", "扫码下单")

                //寄件人服务类型
                var info1 = map["HZPaifaMan"] ?: ""
                // The product type from HZPaifaMan is capped at five characters with no ellipsis.
                // The goods category further down is also capped at five but gets "..." appended.
                if (info1.length > 5) {
                    info1 = info1.substring(0, 5)
                }
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "87", "303", "产品类型:$info1")
                //送货方式
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "300", "303", "服务方式:${map["IfSend"]}")
                //声明价值
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "353",
                    "声明价值:${MapUtils.getMapValue(map, "DeclaredExpense", "***")}元"
                )
                //回执类型
                info1 = when (map["HuiZhiYaoQiu"]) {
                    "1" -> "签单"
                    "2" -> "复印件"
                    "3" -> "客户原单"
                    else -> ""
                }
                // HuiZhiYaoQiu maps "1" to signed slip, "2" to copy and "3" to the customer's
                // original. Any other value, including a missing key, leaves the text after the
                // colon blank.
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "300", "353", "回单类型:$info1")
                //货物名称
                info1 = map["GoodsCategory"] ?: ""
                if (info1.length > 5) {
                    info1 = info1.substring(0, 5) + "..."
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "403",
                    "货物名称:${info1}"
                )
                //包装
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "300", "403", "包装:${map["GoodsPackType"]}")
                //件数
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "87",
                    "453",
                    "件数:${map["GoodsCount"]}件"
                )
                //货物重量
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "220",
                    "453",
                    "货物重量:${map["GoodsJSWeight"]}kg"
                )
                //体积
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "410", "453", "体积:${map["GoodsBulk"]}m3")
                //付款方式
                info1 = when (map["PayType"]) {
                    "1" -> "现金"
                    "2" -> "月结"
                    "3" -> "到付"
                    else -> ""
                }
                // PayType maps "1" to cash, "2" to monthly settlement and "3" to payment on
                // delivery; any other value prints an empty string. It is printed with font
                // argument "4" next to the 付款 caption at the same y 499.
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "87", "499", info1)
                //应付金额
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "151", "503", "金额:")
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "4",
                    "0",
                    "209",
                    "499",
                    "${MapUtils.getMapValue(map, "SumExpense", "***")}元"
                )
                //代收货款
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "343", "503", "代收货款:")
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "4",
                    "0",
                    "449",
                    "499",
                    "${map["InsteadExpense"] ?: ""}元"
                )
                //寄件网点电话
                info = PhoneUtil.phoneMatchPattern(map["ConsignerFax"] ?: "")
                // The sending station's phone comes from ConsignerFax, passed through
                // PhoneUtil.phoneMatchPattern. It is printed in parentheses after the station
                // name, as in "寄件网点:Name(phone)".
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "15",
                    "542",
                    "寄件网点:${map["StartStationName"] ?: ""}($info)"
                )
                //发货备注
                info = map["NoteCase"]
                // Delivery notes longer than 45 characters keep 45 characters plus "...". This
                // bounds the wrapped block that starts at y 570, above the timestamp at y 660.
                if (!info.isNullOrEmpty() && info.length > 45) {
                    info = info.substring(0, 45) + "..."
                }
                PrinterHelper.AutLine(
                    "15",
                    "570",
                    378,
                    8,
                    true,
                    false,
                    "发货备注:${if (info.isNullOrEmpty()) "" else info}"
                )
                //现在时间
                val currentTime = TimeUtil.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
                // The timestamp is the moment of printing, formatted yyyy-MM-dd HH:mm, and is not
                // taken from any map field. A reprint therefore shows the reprint time.
                PrinterHelper.SetBold("1")
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "15", "660", currentTime)
                //客户签收
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "400", "570", "客户签字:")
                // Form, Postfeed("0") and the print call close the waybill page. The print call's
                // return value decides success when no label page follows.
                PrinterHelper.Form()
                PrinterHelper.Postfeed("0")
                printResult = if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
            }
            //件数
            val goodsCountText = map["GoodsCount"]
            // GoodsCount is parsed once, for the label loop. A missing or non-numeric value leaves
            // goodsCount at 0, and outside ScanPrintAty that means no labels are printed. For
            // example, "3" gives three labels, while "3件" throws, is caught here, and prints none.
            var goodsCount = 0
            try {
                if (null != goodsCountText) {
                    goodsCount = goodsCountText.toInt()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            //判断是否打印标签
            if (!haveBiaoQian) {
                // With labels disabled, the result is the waybill's. If the waybill was also
                // disabled, printResult is still 0 and the call returns false.
                return printResult > 0
            }
            //判断标签打印状态
            if (context is ScanPrintAty) {
                //已安检则打印安检标签
                if ("1" == map["CheckEarnSta"]) {
                    //安检标签
                    PrinterHelper.printAreaSize("0", resolution, resolution, "690", "1")
                    // Security-check page, printed only when CheckEarnSta is "1", and always
                    // before the label in this ScanPrintAty branch. It sets bold 2 and
                    // magnification 3 for the 已安检 heading, then magnification 2 for the rest. The
                    // label below resets magnification to 1 before drawing.
                    PrinterHelper.SetBold("2")
                    PrinterHelper.SetMag("3", "3")
                    PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "156", "110", "已安检")
                    PrinterHelper.SetMag("2", "2")
                    PrinterHelper.SetBold("3")
                    // The station ID and name, the inspector, and the two YB fields are passed
                    // straight from the map with no truncation.
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "15", "226", map["StartStationID"])
                    PrinterHelper.SetBold("0")
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "15", "304", map["StartStationName"])
                    PrinterHelper.SetBold("3")
                    PrinterHelper.Text(
                        PrinterHelper.TEXT,
                        "4",
                        "0",
                        "15",
                        "422",
                        "安检员：" + map["CheckEarnMan"]
                    )
                    PrinterHelper.SetBold("0")
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "15", "526", "电话：")
                    PrinterHelper.SetBold("3")
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "159", "526", map["ConsignerYB"])
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "159", "604", map["ConsigneeYB"])
                    PrinterHelper.Form()
                    PrinterHelper.Postfeed("0")
                    // The result of the security-check page is not stored, so a failure here
                    // neither stops the following label nor affects the return value.
                    if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
                }
                //标签部分
                PrinterHelper.printAreaSize("0", resolution, resolution, "690", "1")
                // Label grid: horizontal rules at y 100, 150, 210, 260, 380, 480, 530 and 580. The
                // rule at x 380 splits the upper rows between y 100 and 260, and the rule at x 500
                // closes the left area from y 150 to 580.
                PrinterHelper.Line("5", "100", "600", "100", "2")
                PrinterHelper.Line("5", "150", "600", "150", "2")
                PrinterHelper.Line("5", "210", "500", "210", "2")
                PrinterHelper.Line("5", "260", "500", "260", "2")
                PrinterHelper.Line("5", "380", "500", "380", "2")
                PrinterHelper.Line("5", "480", "500", "480", "2")
                PrinterHelper.Line("5", "530", "500", "530", "2")
                PrinterHelper.Line("5", "580", "600", "580", "2")

                PrinterHelper.Line("380", "100", "380", "260", "2")
                PrinterHelper.Line("500", "150", "500", "580", "2") //竖线

                // Six rules between y 480 and 580, at x 76, 148, 219, 291, 362 and 434, divide the
                // route strip into columns about 71 units wide. The route codes further down are
                // placed with the same 71-unit step.
                PrinterHelper.Line("76", "480", "76", "580", "2")
                PrinterHelper.Line("148", "480", "148", "580", "2")
                PrinterHelper.Line("219", "480", "219", "580", "2")
                PrinterHelper.Line("291", "480", "291", "580", "2")
                PrinterHelper.Line("362", "480", "362", "580", "2")
                PrinterHelper.Line("434", "480", "434", "580", "2")
                PrinterHelper.SetBold("1")
                // Magnification goes back to 1 here because the security-check page, when printed,
                // left it at 2. Bold 1 likewise replaces the bold 3 that page ended with.
                PrinterHelper.SetMag("1", "1")
                //寄件人服务类型
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "430", "20", map["HZPaifaMan"] ?: "")

                // HZPaifaMan and AffirmMan sit in the top right corner above the y 100 rule and
                // are printed without length limits.
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "415", "55", map["AffirmMan"] ?: "")
                //运单号
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "116", "113", consignID)
                //货物件数
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "448",
                    "113",
                    "$singleIndex/$goodsCountText"
                )

                //所属中心名称
                var info: String? = map["BelongCenterName"] ?: ""
                // The center name is capped at eight characters and printed at magnification 2.
                // Magnification returns to 1 right after so the rest of the label is unaffected.
                if (info!!.length > 8) {
                    info = info!!.substring(0, 8)
                }
                PrinterHelper.SetMag("2", "2")
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "5", "156", info)
                PrinterHelper.SetMag("1", "1")

                //货物体积
                val goodsVolumn = map["GoodsBulk"] ?: ""
                //货物重量
                val goodsJsWeight = map["GoodsJSWeight"] ?: ""
                // The weight and volume lines are skipped entirely when empty, so a bare "kg" or
                // "m3" never prints.
                if (goodsJsWeight.isNotEmpty())
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "385", "153", "$goodsJsWeight" + "kg")
                if (goodsVolumn.isNotEmpty())
                    PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "385", "183", "$goodsVolumn" + "m3")
                //目的网点
                info = map["SFSendStationName"] ?: ""
                // The destination station name is capped at 12 characters and printed with font
                // argument "4" in the row between y 210 and 260.
                if (info.length > 12) {
                    info = info.substring(0, 12)
                }
                PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "5", "219", "$info")
                //货物名称
                var goodsCategory = map["GoodsCategory"] ?: ""
                if (goodsCategory.length > 5) {
                    goodsCategory = goodsCategory.substring(0, 5)
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "385",
                    "223",
                    goodsCategory
                )
                //收件人
                info = map["ConsigneeName"]
                // Same three-character rule as on the waybill. The else branch reassigns the
                // original value, so shorter names print unchanged.
                if (!info.isNullOrEmpty() && info.length > 3) {
                    info = info.substring(0, 3) + "..."
                } else {
                    info = map["ConsigneeName"]
                }
                PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "5", "263", "收件人:${info}")
                //收件人电话
                val tempA = map["ConsigneePhone"]
                val tempB = map["ConsigneeMPhone"]
                info =
                    if (!tempA.isNullOrEmpty() && !tempB.isNullOrEmpty()) "$tempA/$tempB"
                    else if (!tempB.isNullOrEmpty()) tempB
                    else if (!tempA.isNullOrEmpty()) tempA
                    else ""
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "175",
                    "263",
                    if (info.isNullOrEmpty()) "" else info
                )
                //收件人地址
                info =
                    (map["ConsigneeProvinceName"] ?: "").toString() + "" +
                            (map["ConsigneeCityName"] ?: "") + "" +
                            (map["ConsigneeCountyName"] ?: "") + "" +
                            (map["ConsigneeCounTownName"] ?: "") + "" +
                            (map["ConsigneeAddress"] ?: "")
                PrinterHelper.AutLine(
                    "5",
                    "293",
                    490,
                    8,
                    true,
                    false,
                    "收件地址:$info"
                )

                //件序号补足三位
                var strParse = singleIndex.toString()
                // The piece number is zero-padded to three digits and appended to consignID. Piece
                // 7 of consignment C gives "C007", and piece 12 gives "C012"; numbers with three
                // or more digits are used as they are.
                strParse = when {
                    strParse.length >= 3 -> strParse
                    strParse.length == 2 -> "0$strParse"
                    strParse.length == 1 -> "00$strParse"
                    else -> ""
                }
                // The same consignID-plus-piece data is printed twice: horizontally here at 5,383,
                // and via VBARCODE below at 505,565 in the strip right of the x 500 rule.
                PrinterHelper.Barcode(
                    //条码
                    PrinterHelper.BARCODE,
                    PrinterHelper.code128,
                    "2",
                    "0",
                    "70",
                    "5",
                    "383",
                    true,
                    "7",
                    "0",
                    "1",
                    "$consignID$strParse"
                )
                PrinterHelper.Barcode(
                    //条码
                    PrinterHelper.VBARCODE,
                    PrinterHelper.code128,
                    "2",
                    "0",
                    "70",
                    "505",
                    "565",
                    false,
                    "7",
                    "0",
                    "1",
                    "$consignID$strParse"
                )
                PrinterHelper.SetBold("1")

                // RouteModelList arrives as JSON text and is parsed with a Gson instance that
                // registers NullStringToEmptyAdapterFactory. A null or empty string skips the
                // route strip, while malformed JSON throws and fails the call through the outer
                // catch.
                val routeJson = map["RouteModelList"]
                if (!StringUtils.isNullOrEmpty(routeJson)) {
                    val list: RouteModelList? = GsonBuilder().registerTypeAdapterFactory(
                        NullStringToEmptyAdapterFactory()
                    ).create().fromJson(routeJson, RouteModelList::class.java)
                    if (list != null) {
                        //本操作解析了几个对象
                        var analysisCount = 0
                        //单个漂移量
                        var deviationOffset = 16
                        //总计漂移量
                        var totalDeviation = deviationOffset
                        when {
                            // At most eight stops are printed. x starts at 16 and advances by
                            // 16+55 = 71, so the stops land at 16, 87, 158, 229, 300, 371, 442 and
                            // 513. stationCode goes at y 497 and reservoirAreaCode at y 547, on
                            // either side of the rule at y 530.
                            list.size > 8 -> {//最多只支持8个
                                analysisCount = 8
                            }
                            else -> {
                                analysisCount = list.size
                            }
                        }
                        for (j in 0 until analysisCount) {
                            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "$totalDeviation", "497", list[j].stationCode)
                            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "$totalDeviation", "547", list[j].reservoirAreaCode)
                            totalDeviation += deviationOffset + 55
                        }
                    }
                }

                //寄件网点和网点编号
                info = map["StartStationName"]
                // Prints the sending station name and ID joined by a hyphen, e.g. "寄件网点:Name-ID".
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "8",
                    "0",
                    "5",
                    "582",
                    "寄件网点:${info ?: ""}-${map["StartStationID"]}"
                )

                //速度等级
                PrinterHelper.SetBold("3")
                // FinalCode is printed in bold 3 at 480,582. When getMapValue returns null, the
                // fixed text "A123" is printed instead.
                var realManner = MapUtils.getMapValue(map, "FinalCode")
                if (realManner == null) {
                    realManner = "A123"
                }
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "4",
                    "0",
                    "480",
                    "582",
                    "$realManner"
                )
                //服务方式，送货方式
                PrinterHelper.Text(
                    PrinterHelper.TEXT,
                    "4",
                    "0",
                    "480",
                    "624",
                    map["IfSend"] ?: ""
                )
                //备注
                PrinterHelper.SetBold("1")
                info = map["NoteCase"]
                if (!info.isNullOrEmpty() && info.length > 36) {
                    info = info.substring(0, 36) + "..."
                }
                PrinterHelper.AutLine(
                    "5",
                    "608",
                    425,
                    8,
                    true,
                    false,
                    "备注:${if (info.isNullOrEmpty()) "" else info}"
                )
                PrinterHelper.Form()
                PrinterHelper.Postfeed("0")
                // In this branch the label's result overwrites the waybill's, so success depends
                // on the label page alone.
                printResult = if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
            } else {
                //有件数的情况下
                if (goodsCount > 0) {
                    // labelPrintLimitSingleA holds the 1-based piece number, i+1. It is shown as
                    // "n/GoodsCount" on the label and encoded in the barcode suffix.
                    var labelPrintLimitSingleA = 0
                    val range = goodsCount - 1
                    // i runs from 0 to goodsCount-1. The goodsCount > 0 guard above keeps an empty
                    // or unparsable count from entering the loop.
                    for (i in 0..range) {
                        labelPrintLimitSingleA = i + 1
                        //9999 打印所有标签
                        if (type != 9999) {
                            //打印指定范围的标签
                            if (1 == type || 0 == type &&
                                i <= endIndex - 1 && i >= startIndex - 1
                            ) {
                                //打印当前标签
                            } else if (2 == type && i == singleIndex - 1) {
                            } else {
                                // Piece filter. Because && binds tighter than ||, type 1 passes
                                // every piece. Type 0 passes pieces from startIndex to endIndex
                                // inclusive, both 1-based; type 2 passes only singleIndex; type
                                // 9999 bypasses the filter; any other type prints nothing. For
                                // example, type 0 with start 2, end 3 and five pieces prints
                                // labels 2/5 and 3/5.
                                continue
                            }
                        }

                        //已安检则打印安检标签
                        if ("1" == map["CheckEarnSta"]) {
                            //安检标签
                            PrinterHelper.printAreaSize("0", resolution, resolution, "690", "1")
                            // The security-check page is repeated for each selected piece,
                            // directly before that piece's label. Its print result is discarded,
                            // as in the single-label branch.
                            PrinterHelper.SetBold("2")
                            PrinterHelper.SetMag("3", "3")
                            PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "156", "110", "已安检")
                            PrinterHelper.SetMag("2", "2")
                            PrinterHelper.SetBold("3")
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "15",
                                "226",
                                map["StartStationID"]
                            )
                            PrinterHelper.SetBold("0")
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "15",
                                "304",
                                map["StartStationName"]
                            )
                            PrinterHelper.SetBold("3")
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "4",
                                "0",
                                "15",
                                "422",
                                "安检员：" + map["CheckEarnMan"]
                            )
                            PrinterHelper.SetBold("0")
                            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "15", "526", "电话：")
                            PrinterHelper.SetBold("3")
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "159",
                                "526",
                                map["ConsignerYB"]
                            )
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "159",
                                "604",
                                map["ConsigneeYB"]
                            )
                            PrinterHelper.Form()
                            PrinterHelper.Postfeed("0")
                            if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
                        }
                        //标签部分
                        PrinterHelper.printAreaSize("0", resolution, resolution, "690", "1")
                        PrinterHelper.Line("5", "100", "600", "100", "2")
                        PrinterHelper.Line("5", "150", "600", "150", "2")
                        PrinterHelper.Line("5", "210", "500", "210", "2")
                        PrinterHelper.Line("5", "260", "500", "260", "2")
                        PrinterHelper.Line("5", "380", "500", "380", "2")
                        PrinterHelper.Line("5", "480", "500", "480", "2")
                        PrinterHelper.Line("5", "530", "500", "530", "2")
                        PrinterHelper.Line("5", "580", "600", "580", "2")

                        PrinterHelper.Line("380", "100", "380", "260", "2")
                        PrinterHelper.Line("500", "150", "500", "580", "2") //竖线

                        PrinterHelper.Line("76", "480", "76", "580", "2")
                        PrinterHelper.Line("148", "480", "148", "580", "2")
                        PrinterHelper.Line("219", "480", "219", "580", "2")
                        PrinterHelper.Line("291", "480", "291", "580", "2")
                        PrinterHelper.Line("362", "480", "362", "580", "2")
                        PrinterHelper.Line("434", "480", "434", "580", "2")
                        PrinterHelper.SetBold("1")
                        PrinterHelper.SetMag("1", "1")
                        //寄件人服务类型
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "4",
                            "0",
                            "430",
                            "20",
                            map["HZPaifaMan"] ?: ""
                        )

                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "4",
                            "0",
                            "415",
                            "55",
                            map["AffirmMan"] ?: ""
                        )
                        //运单号
                        PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "116", "113", consignID)
                        //货物件数
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "8",
                            "0",
                            "448",
                            "113",
                            "$labelPrintLimitSingleA/$goodsCountText"
                        )

                        //所属中心名称
                        var info: String? = map["BelongCenterName"] ?: ""
                        // The center name gets the same eight-character cap and magnification 2/1
                        // switch on every piece.
                        if (info!!.length > 8) {
                            info = info!!.substring(0, 8)
                        }
                        PrinterHelper.SetMag("2", "2")
                        PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "5", "156", info)
                        PrinterHelper.SetMag("1", "1")

                        //货物体积
                        val goodsVolumn = map["GoodsBulk"] ?: ""
                        //货物重量
                        val goodsJsWeight = map["GoodsJSWeight"] ?: ""
                        if (goodsJsWeight.isNotEmpty())
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "385",
                                "153",
                                "$goodsJsWeight" + "kg"
                            )
                        if (goodsVolumn.isNotEmpty())
                            PrinterHelper.Text(
                                PrinterHelper.TEXT,
                                "8",
                                "0",
                                "385",
                                "183",
                                "$goodsVolumn" + "m3"
                            )
                        //目的网点
                        info = map["SFSendStationName"] ?: ""
                        if (info.length > 12) {
                            info = info.substring(0, 12)
                        }
                        PrinterHelper.Text(PrinterHelper.TEXT, "4", "0", "5", "219", "$info")
                        //货物名称
                        var goodsCategory = map["GoodsCategory"] ?: ""
                        if (goodsCategory.length > 5) {
                            goodsCategory = goodsCategory.substring(0, 5)
                        }
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "8",
                            "0",
                            "385",
                            "223",
                            goodsCategory
                        )
                        //收件人
                        info = map["ConsigneeName"]
                        // The consignee name is truncated to three characters plus "..." on each
                        // piece, with the same else reassignment as above.
                        if (!info.isNullOrEmpty() && info.length > 3) {
                            info = info.substring(0, 3) + "..."
                        } else {
                            info = map["ConsigneeName"]
                        }
                        PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "5", "263", "收件人:${info}")
                        //收件人电话
                        val tempA = map["ConsigneePhone"]
                        val tempB = map["ConsigneeMPhone"]
                        info =
                            if (!tempA.isNullOrEmpty() && !tempB.isNullOrEmpty()) "$tempA/$tempB"
                            else if (!tempB.isNullOrEmpty()) tempB
                            else if (!tempA.isNullOrEmpty()) tempA
                            else ""
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "8",
                            "0",
                            "175",
                            "263",
                            if (info.isNullOrEmpty()) "" else info
                        )
                        //收件人地址
                        info =
                            (map["ConsigneeProvinceName"] ?: "").toString() + "" +
                                    (map["ConsigneeCityName"] ?: "") + "" +
                                    (map["ConsigneeCountyName"] ?: "") + "" +
                                    (map["ConsigneeCounTownName"] ?: "") + "" +
                                    (map["ConsigneeAddress"] ?: "")
                        PrinterHelper.AutLine(
                            "5",
                            "293",
                            490,
                            8,
                            true,
                            false,
                            "收件地址:$info"
                        )
                        //件序号补足三位
                        var strParse = labelPrintLimitSingleA.toString()
                        // Because labelPrintLimitSingleA starts at 1, the suffixes run 001, 002, …
                        // up to the piece count. Both barcodes on a label therefore carry a
                        // distinct code per piece.
                        strParse = when {
                            strParse.length >= 3 -> strParse
                            strParse.length == 2 -> "0$strParse"
                            strParse.length == 1 -> "00$strParse"
                            else -> ""
                        }
                        PrinterHelper.Barcode(
                            //条码
                            PrinterHelper.BARCODE,
                            PrinterHelper.code128,
                            "2",
                            "0",
                            "70",
                            "5",
                            "383",
                            true,
                            "7",
                            "0",
                            "1",
                            "$consignID$strParse"
                        )
                        PrinterHelper.Barcode(
                            //条码
                            PrinterHelper.VBARCODE,
                            PrinterHelper.code128,
                            "2",
                            "0",
                            "70",
                            "505",
                            "565",
                            false,
                            "7",
                            "0",
                            "1",
                            "$consignID$strParse"
                        )
                        PrinterHelper.SetBold("1")

                        val routeJson = map["RouteModelList"]
                        // The route JSON is reparsed with a fresh Gson instance for every selected
                        // piece, so a malformed value fails on the first piece before its label is
                        // printed.
                        if (!StringUtils.isNullOrEmpty(routeJson)) {
                            val list: RouteModelList? =
                                GsonBuilder().registerTypeAdapterFactory(
                                    NullStringToEmptyAdapterFactory()
                                ).create().fromJson(routeJson, RouteModelList::class.java)
                            if (list != null) {
                                //本操作解析了几个对象
                                var analysisCount = 0
                                //单个漂移量
                                var deviationOffset = 16
                                //总计漂移量
                                var totalDeviation = deviationOffset
                                when {
                                    list.size > 8 -> {//最多只支持8个
                                        analysisCount = 8
                                    }
                                    else -> {
                                        analysisCount = list.size
                                    }
                                }
                                for (j in 0 until analysisCount) {
                                    PrinterHelper.Text(
                                        PrinterHelper.TEXT,
                                        "8",
                                        "0",
                                        "$totalDeviation",
                                        "497",
                                        list[j].stationCode
                                    )
                                    PrinterHelper.Text(
                                        PrinterHelper.TEXT,
                                        "8",
                                        "0",
                                        "$totalDeviation",
                                        "547",
                                        list[j].reservoirAreaCode
                                    )
                                    // Step of 71 per stop; for example, the third stop is drawn at
                                    // x 16 + 2×71 = 158.
                                    totalDeviation += deviationOffset + 55
                                }
                            }
                        }

                        //寄件网点和网点编号
                        info = map["StartStationName"] ?: ""
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "8",
                            "0",
                            "5",
                            "582",
                            "寄件网点:${info}-${map["StartStationID"]}"
                        )

                        //速度等级
                        PrinterHelper.SetBold("3")
                        var realManner = MapUtils.getMapValue(map, "FinalCode")
                        if (realManner == null) {
                            realManner = "A123"
                        }
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "4",
                            "0",
                            "480",
                            "582",
                            "$realManner"
                        )
                        //服务方式，送货方式
                        PrinterHelper.Text(
                            PrinterHelper.TEXT,
                            "4",
                            "0",
                            "480",
                            "624",
                            map["IfSend"] ?: ""
                        )
                        //备注
                        PrinterHelper.SetBold("1")
                        info = map["NoteCase"]
                        if (!info.isNullOrEmpty() && info.length > 36) {
                            info = info.substring(0, 36) + "..."
                        }
                        PrinterHelper.AutLine(
                            "5",
                            "608",
                            425,
                            8,
                            true,
                            false,
                            "备注:${if (info.isNullOrEmpty()) "" else info}"
                        )
                        PrinterHelper.Form()
                        PrinterHelper.Postfeed("0")
                        // Each printed piece overwrites printResult, so the return value reflects
                        // the last selected piece only. If no piece passes the filter, the waybill
                        // result, or 0, stands.
                        printResult = if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the call with false. Pages already handed to the printer stay
            // printed.
            e.printStackTrace()
            return false
        }
        // Success means the last stored print call returned a value greater than zero.
        return printResult > 0
    }

    fun print(labelPrintDataItem: UpdateLabelPrintDataItem, context: Context?): Boolean {
        try {
            if (PrinterHelper.getstatus() != 0) {
                AppContext.showToast("请检查打印机状态")
                return false
            }
            val isRotate = AppContext.get("IsRotate", false)
            // Same page header values as the waybill and labels, written here as literals.
            PrinterHelper.printAreaSize("0", "300", "300", "690", "1")
            PrinterHelper.SetBold("1")
            // Rows sit at x 5, stepping 29 units from y 120. The number, station, date and
            // registrant fill y 120 to 207; y 236 is left empty before the contact block at 265 to
            // 352; y 381 is skipped before the description heading at 410.
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "120", "无主货单号：" + labelPrintDataItem.derelictionCode)
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "149", "登记网点：" + labelPrintDataItem.issueUnit)
            // issueDate and arriveDate are converted with TimeUtil.getTimeStmpByJavaScript using
            // the pattern yyyy-MM-dd HH:mm:ss before printing.
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "178", "登记日期：" + TimeUtil.getTimeStmpByJavaScript(
                    labelPrintDataItem.issueDate, "yyyy-MM-dd HH:mm:ss"))
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "207", "登记人：" + labelPrintDataItem.issuePerson)
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "265", "联系人：" + labelPrintDataItem.linkMan)
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "294", "联系电话：" + labelPrintDataItem.linkPhone)
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "323", "上一站：" + labelPrintDataItem.frontStation)
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "352", "到达日期：" + TimeUtil.getTimeStmpByJavaScript(
                    labelPrintDataItem.arriveDate, "yyyy-MM-dd HH:mm:ss"))
            PrinterHelper.Text(
                    PrinterHelper.TEXT, "8", "0", "5", "410", "货物描述")
            // The goods description is not truncated; AutLine lays it out from 5,439 below the
            // 货物描述 heading.
            PrinterHelper.AutLine("5", "439", 680, 8, true, false, labelPrintDataItem.goodsBewrite)
            PrinterHelper.Form()
            PrinterHelper.Postfeed("0")
            //开始打印
            val printResult = if (isRotate) PrinterHelper.PoPrint() else PrinterHelper.Print()
            // A positive result from Print or PoPrint means success; a non-positive result returns
            // false.
            return printResult > 0
        } catch (ex: Exception) {
            // Exceptions while building or sending the slip are logged and reported as false.
            ex.printStackTrace()
            return false
        }

    }
}
