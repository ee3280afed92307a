/*
 * Turns one consignment, given as a map of string fields, into printed pages through zpSDK_2
 * calls. Each page is opened by zp_page_create(75.0, 92.3), filled with text, barcode and line
 * draws at explicit x and y positions, and sent with zp_page_print, so every draw has to happen
 * between those two calls. The long print overload can lay out a receipt page with the waybill
 * barcode, charges, parties, address, notes and a signature area, and then per-piece labels that
 * carry a route grid and a barcode made of the waybill number plus a zero-padded piece number. A
 * separate security-check page can come before each label, and which pieces get labels depends on
 * whether the context is a ScanPrintAty and on the type code. The object keeps no fields, and its
 * only outside reads are the map, AppContext's StationID property and the SDK.
 */
package com.bridanex.ztfbos.print

import android.content.Context
import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.extended.RouteModelList
import com.bridanex.ztfbos.ui.ScanPrintAty
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory

import zpSDK.zpSDK.zpSDK_2

/**
 * Singleton with no fields: every value lives in locals of print, so one call carries nothing over
 * to the next except through the printer SDK and AppContext.
 */
object ZKPrintLogic {
    /**
     * Asks for the receipt and labels with type 9999, which ignores the 0 start, end and single
     * indexes and labels every piece. With a ScanPrintAty context, however, the long overload
     * prints labels only for type 2, so that caller gets the receipt and no labels from this
     * overload.
     */
    fun print(map: Map<String, String>, context: Context?): Boolean {
        return print(map, context, true, true, 0, 0, 0, 9999)
    }


    /**
     * 打印签收联和标签
     *
     * haveQianShou 是否打印签收联
     * haveBiaoQian 是否打印标签
     * startIndex type=0 时打印的起始件序号，从1开始
     * endIndex type=0 时打印的结束件序号，从1开始
     * singleIndex type=2 时打印的件序号，从1开始
     * type 打印类型   type=0 打印区间内的件 type=1 打印所有件数 type=2 打印一件 type=9999 打印所有件数
     */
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
        // consignTypeName is reused. It first holds the payment-method text drawn on the receipt,
        // and is later overwritten with the caption for the amount line (代收货款 or 到付款) drawn beside
        // yhcharge.
        var consignTypeName = ""
        // yhcharge is the amount printed after that caption. It stays empty unless PayType is 1, 2
        // or 3, so the line then reads just the caption followed by ":元".
        var yhcharge = ""
        // huizhi holds the value-added service text. A HuiZhiYaoQiu code other than 1, 2 or 3
        // leaves it empty, and the row still prints its 增值服务 label with nothing after it.
        var huizhi = ""
        // 签收联
        if (haveQianShou) {
            // 标签大小和打印页面
            zpSDK_2.zp_page_create(75.0, 92.3)
            // run executes its block once, immediately. It scopes the receipt's locals (y1,
            // consignCode and the truncated strings), keeping them apart from the label section's
            // variables below.
            run {
                // 运单号
                val consignID = MapUtils.getMapValue(map, "ConsignID")
                // 运单号前三位
                val consignCode = consignID.substring(0, 3)
                // 运单号条码
                var y1 = 1.0
                // The Code 128 barcode of ConsignID starts at x 42, y1 1. The waybill number is
                // also drawn as separate text underneath it.
                zpSDK_2.zp_draw_barcode(
                    42.0,
                    y1,
                    consignID,
                    zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,
                    7.0,
                    2,
                    0
                )
                // The waybill text is placed at the fixed y 11 rather than relative to y1. Moving
                // the barcode therefore also means moving this text and the reset of y1 just
                // below.
                zpSDK_2.zp_draw_text_ex(
                    45.0,
                    11.0,
                    consignID,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // y1 is set from the fixed 11 instead of incremented. Traced through the receipt:
                // separator at 12; rows at 15, 19, 23 and 27; separator at 29; rows at 32, 36, 40
                // and 44; separator at 46; rows at 49 and 53; address at 57; separator at 63;
                // notes and signature at 67; then either checklist lines at 71, 75 and 79 or the
                // date line at 79.
                y1 = 11 + 1.0
                zpSDK_2.zp_draw_line(0.3, y1, 71.0, y1, 2)
                y1 += 3.0
                // PayType selects both the payment text and the source of yhcharge. Codes 1 and 2
                // read InsteadExpense, and code 3 reads ReceGoodsPay. Any other value, including
                // an absent one, leaves both consignTypeName and yhcharge empty.
                when (MapUtils.getMapValue(map, "PayType")) {
                    "1" -> {
                        consignTypeName =
                            "现金"
                        // The null check turns an absent InsteadExpense into an empty string, so
                        // the amount line shows no value rather than the word null.
                        yhcharge = if (map["InsteadExpense"] == null) "" else map["InsteadExpense"]!!
                    }
                    "2" -> {
                        consignTypeName =
                            "月结"
                        yhcharge = if (map["InsteadExpense"] == null) "" else map["InsteadExpense"]!!
                    }
                    "3" -> {
                        consignTypeName =
                            "到付"
                        // For code 3 the amount comes from ReceGoodsPay. For example, ReceGoodsPay
                        // "50" later prints as "到付款:50元", or as "代收货款:50元" when ConsignTypeName is
                        // "2".
                        yhcharge = if (map["ReceGoodsPay"] == null) "" else map["ReceGoodsPay"]!!
                    }
                    else -> {
                    }
                }
                // 付款方式
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "付款方式:" + consignTypeName,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 货名
                var goodsName = MapUtils.getMapValue(map, "GoodsName")
                // Goods names longer than 12 characters keep their first 10 plus "...". For
                // example, a 15-character name prints as 13 characters, while a 12-character name
                // prints unchanged.
                if (goodsName.length > 12) {
                    goodsName = (goodsName.substring(0, 10)
                            + "...")
                }
                // The goods name shares the payment row. The receipt places its columns at x 0.3,
                // 24 and 45, and every row uses that grid.
                zpSDK_2.zp_draw_text_ex(
                    24.0,
                    y1,
                    "品名:" + goodsName,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // Second row: value-added service, piece count and billing weight. Billing weight,
                // like declared value and total freight further down, is read through the
                // three-argument getMapValue with "***", while the other receipt fields use the
                // two-argument form.
                y1 += 4
                // 增值要求
                when (MapUtils.getMapValue(map, "HuiZhiYaoQiu")) {
                    "1" ->
                        huizhi = "签单"
                    "2" ->
                        huizhi = "复印件"
                    "3" ->
                        huizhi = "客户原单"
                    else -> {
                    }
                }
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "增值服务:" + huizhi,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 件数
                zpSDK_2.zp_draw_text_ex(
                    24.0,
                    y1,
                    "件数:" + MapUtils.getMapValue(map, "GoodsCount") + "件",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 计费重量
                zpSDK_2.zp_draw_text_ex(
                    45.0,
                    y1,
                    "计费重量:" + MapUtils.getMapValue(map, "GoodsJFWeight", "***") + "kg",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 配送方式
                var ifSend = MapUtils.getMapValue(map, "IfSend")
                // Delivery mode longer than 4 characters keeps its first 2 plus "..", so a
                // 5-character mode prints as 4 characters. The label pages instead keep 3
                // characters plus "...".
                if (ifSend.length > 4) {
                    ifSend = ifSend.substring(0, 2) + ".."
                }
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "配送方式:" + ifSend,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 重量
                zpSDK_2.zp_draw_text_ex(
                    24.0,
                    y1,
                    "重量:" + MapUtils.getMapValue(map, "GoodsWeight") + "kg",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 申明价值
                zpSDK_2.zp_draw_text_ex(
                    45.0,
                    y1,
                    "声明价值:" + MapUtils.getMapValue(map, "DeclaredExpense", "***") + "元",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // Fourth row: product type, volume and total freight, at the same three column
                // positions.
                y1 += 4
                // 产品类型
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "产品类型:" + MapUtils.getMapValue(map, "IfQuickName"),
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 体积
                zpSDK_2.zp_draw_text_ex(
                    24.0,
                    y1,
                    "体积:" + MapUtils.getMapValue(map, "GoodsBulk") + "方",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 总运费
                zpSDK_2.zp_draw_text_ex(
                    45.0,
                    y1,
                    "总  运  费:" + MapUtils.getMapValue(map, "SumExpense", "***") + "元",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // Each separator sits 2 below the previous row, and the next row starts 3 below
                // it. Together the separator adds 5 to y1 instead of a row's usual 4.
                y1 += 2
                zpSDK_2.zp_draw_line(0.3, y1, 71.0, y1, 2)
                // From here on, consignTypeName no longer holds the payment text drawn above. Only
                // ConsignTypeName "2" gives the 代收货款 caption, and every other value, including an
                // absent one, gives 到付款. The same yhcharge amount is printed under either caption.
                y1 += 3.0
                // 代收货款
                if ("2" == MapUtils.getMapValue(map, "ConsignTypeName")) {
                    consignTypeName =
                        "代收货款"
                } else {
                    consignTypeName =
                        "到付款"
                }
                // 发货人
                var shipper = MapUtils.getMapValue(map, "ConsignerName")
                // The shipper name keeps at most 6 characters plus "...". Nothing is drawn at x 24
                // on this row, and the amount line takes x 45.
                if (shipper.length > 6) {
                    shipper = shipper.substring(0, 6) + "..."
                }
                // The shipper and the amount caption share this row. The customer number, shipper
                // company and station phone each follow on a full-width row of their own.
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "发货人:" + shipper,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 代收货款
                zpSDK_2.zp_draw_text_ex(
                    45.0,
                    y1,
                    consignTypeName + ":" + yhcharge + "元",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 客户单号
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "客户单号:" + MapUtils.getMapValue(map, "CusYuanDanCode"),
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 发货公司
                var shipperCompany = MapUtils.getMapValue(map, "ConsignerCorp")
                // Shipper company over 13 characters keeps 13 plus "...". For example, a
                // 20-character name prints as 16 characters.
                if (shipperCompany.length > 13)
                    shipperCompany = shipperCompany.substring(0, 13) + "..."
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "发货公司:" + shipperCompany,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 发货电话
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "发站电话:" + (if (!TextUtils.isEmpty(map["ConsignerYB"])) {
                        // TextUtils.isEmpty is true for null or zero length. A missing ConsignerYB
                        // therefore drops both the value and the slash, so "A" and "B" print as
                        // "A/B" while an absent first value prints only "B".
                        map["ConsignerYB"].toString() + "/"
                    } else {
                        ""
                    }) + MapUtils.getMapValue(map, "ConsigneeYB"),
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 2
                zpSDK_2.zp_draw_line(0.3, y1, 71.0, y1, 2)
                y1 += 3.0
                // 收货人
                var recipient = MapUtils.getMapValue(map, "ConsigneeName")
                // The recipient name is cut hardest, to 3 characters plus "...". It shares its row
                // with the phone at x 24.
                if (recipient.length > 3)
                    recipient = recipient.substring(0, 3) + "..."
                // This row pairs the recipient with a phone that prefers ConsigneeMPhone and falls
                // back to ConsigneePhone whenever StringUtils.isNullOrEmpty flags the mobile
                // value.
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "收货人:" + recipient,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // 联系电话
                zpSDK_2.zp_draw_text_ex(
                    24.0,
                    y1,
                    "联系电话:" + if (StringUtils.isNullOrEmpty(map["ConsigneeMPhone"]))
                        map["ConsigneePhone"] else map["ConsigneeMPhone"],
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 收货公司
                var company = MapUtils.getMapValue(map, "ConsigneeCorp")
                // Recipient company uses the same 13-character cut with "..." as the shipper
                // company above.
                if (company.length > 13)
                    company = company.substring(0, 13) + "..."
                zpSDK_2.zp_draw_text_ex(
                    0.3,
                    y1,
                    "收货公司:" + if (StringUtils.isNullOrEmpty(company)) "" else company,
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 4
                // 收货地址
                var address =
                    "${(map["ConsigneeProvinceName"] ?: "")}${(map["ConsigneeCityName"] ?: "")}${(map["ConsigneeCountyName"] ?: "")}${(map["ConsigneeCounTownName"] ?: "")}${(map["ConsigneeAddress"] ?: "")}"
                // The address joins province, city, county, town and street with no separators,
                // and each absent part is read as empty through ?:. The result is cut to 40
                // characters plus "...", so a 45-character address prints as 43.
                if (address.length > 40) {
                    address = address.substring(0, 40) + "..."
                }
                // The address is the only receipt field drawn through zp_draw_text_box, with width
                // 70.0. y1 then advances by 6 instead of 4 before the next separator.
                zpSDK_2.zp_draw_text_box(
                    0.3,
                    y1,
                    70.0,
                    0.0,
                    "收货地址:$address",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                y1 += 6
                zpSDK_2.zp_draw_line(0.3, y1, 71.0, y1, 2)
                // The vertical divider at x 36 runs from the current y1 (63) down to the fixed y
                // 83. It splits notes on the left from the signature area on the right, and its
                // lower end does not follow y1.
                zpSDK_2.zp_draw_line(36.0, y1, 36.0, 83.0, 2)
                y1 += 4
                // 备注
                var note = if (map["NoteCase"] == null) "" else map["NoteCase"]!!
                if (note.length > 52)
                    note = note.substring(0, 52) + "..."
                zpSDK_2.zp_draw_text_box(
                    0.3,
                    y1,
                    35.0,
                    0.0,
                    "备注:$note",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // The signature caption sits at x 38, just right of the divider at x 36, on the
                // same y as the notes.
                zpSDK_2.zp_draw_text_ex(
                    38.0,
                    y1,
                    "收货人签名",
                    null,
                    3.0,
                    0,
                    true,
                    false,
                    false
                )
                // Because consignCode has exactly three characters, contains("116") matches only
                // when the prefix equals 116. Those waybills get three checklist lines at y1 71,
                // 75 and 79, and all others get the date line at y1 79.
                if (consignCode.contains("116")) {
                    y1 += 4
                    zpSDK_2.zp_draw_text_ex(
                        38.0,
                        y1,
                        "开箱验收：□",
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y1 += 4
                    zpSDK_2.zp_draw_text_ex(
                        38.0,
                        y1,
                        "件数：",
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y1 += 4
                    zpSDK_2.zp_draw_text_ex(
                        38.0,
                        y1,
                        "送货入户：□",
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                } else {
                    // 年月日
                    y1 += 12
                    // The year, month and day characters are separated by runs of spaces and start
                    // at x 40.
                    zpSDK_2.zp_draw_text_ex(
                        40.0,
                        y1,
                        "       年       月       日",
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                }
            }
            // 打印
            zpSDK_2.zp_page_print(false)
        }
        // The label section reads ConsignID with map[] rather than getMapValue, so consignId is a
        // nullable String here and is concatenated as is into the barcode and text.
        val consignId = map["ConsignID"]
        val goodsCount = map["GoodsCount"]
        // When GoodsCount is present it must be a decimal integer, because Integer.parseInt throws
        // NumberFormatException on anything else, including an empty string, while a missing key
        // gives 0. This runs even when haveBiaoQian is false, and after the receipt has already
        // printed.
        val consignCount =
            if (goodsCount != null) Integer.parseInt(goodsCount) else 0
        // Label printing depends on the caller. A ScanPrintAty prints at most one piece, numbered
        // by singleIndex. Any other context, including null (for which the is-check is false),
        // walks every piece index and filters by type.
        if (haveBiaoQian) {
            if (context is ScanPrintAty) {
                // Only type 2 is acted on in this branch. With a ScanPrintAty context, types 0, 1
                // and 9999 print no labels, and the method still returns true.
                if (type == 2) {
                    // When CheckEarnSta is exactly "1", a separate security-check page with its
                    // own create and print is sent before the label page.
                    if ("1" == map["CheckEarnSta"]) {
                        // 标签大小和打印页面
                        zpSDK_2.zp_page_create(75.0, 92.3)
                        // 已安检
                        zpSDK_2.zp_draw_text_ex(
                            20.0,
                            20.0,
                            "已安检",
                            null,
                            12.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // Check page trace: 已安检 at y 20 drawn with 12.0, start station ID at 34,
                        // station name at 42, inspector at 54, phone caption and ConsignerYB at
                        // 64, and ConsigneeYB below it at 70, both values at x 18.
                        var y = 20.0
                        y += 14.0
                        // 始发站Id
                        zpSDK_2.zp_draw_text_ex(
                            1.0,
                            y,
                            map["StartStationID"],
                            null,
                            6.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 8
                        // 始发站Name
                        zpSDK_2.zp_draw_text_ex(
                            1.0,
                            y,
                            map["StartStationName"],
                            null,
                            6.0,
                            0,
                            false,
                            false,
                            false
                        )
                        y += 12
                        // String concatenation turns an absent CheckEarnMan into the text null
                        // after the 安检员 caption.
                        zpSDK_2.zp_draw_text_ex(
                            1.0,
                            y,
                            "安检员：" + map["CheckEarnMan"],
                            null,
                            7.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 10
                        zpSDK_2.zp_draw_text_ex(
                            1.0,
                            y,
                            "电话：",
                            null,
                            6.0,
                            0,
                            false,
                            false,
                            false
                        )
                        // The two phone-type fields go on separate lines at x 18 under the single
                        // 电话 caption. Their map values are passed to the draw call without a null
                        // check.
                        zpSDK_2.zp_draw_text_ex(
                            18.0,
                            y,
                            map["ConsignerYB"],
                            null,
                            6.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 6
                        zpSDK_2.zp_draw_text_ex(
                            18.0,
                            y,
                            map["ConsigneeYB"],
                            null,
                            6.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // The check page is printed here, before the label's zp_page_create, so
                        // each page keeps its own create and print pair.
                        zpSDK_2.zp_page_print(false)
                    }

                    // 标签大小和打印页面
                    zpSDK_2.zp_page_create(75.0, 92.3)
                    // 目的地分拨
                    zpSDK_2.zp_draw_text_ex(
                        37.0,
                        3.0,
                        "目的分拨:",
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // Label trace with every field present and a parsed route list: destination
                    // hub at 7, pickup station 11, delivery station 15, region 21, address 25,
                    // consignee company 35, delivery mode 38, name and phone 39, barcode 41,
                    // FinalCode 46, waybill and piece 51, route codes 55 and 59, goods 63, shipper
                    // 67, customer number and count 71, shipper company 75, phones and print
                    // station 79.
                    var y = 3.0    //纵坐标
                    y += 4.0
                    // 目的地分拨
                    zpSDK_2.zp_draw_text_ex(
                        37.0,
                        y,
                        if (StringUtils.isNullOrEmpty(map["RouteFinalCenterName"])) "" else map["RouteFinalCenterName"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y += 4
                    // 揽收网点
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "揽收网点:" + if (StringUtils.isNullOrEmpty(map["StartStationName"])) "" else map["StartStationName"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y += 4
                    // 派送网点
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "派送网点:" + if (StringUtils.isNullOrEmpty(map["SFSendStationName"])) "" else map["SFSendStationName"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y += 6
                    //目的省
                    val provinceName =
                        map["ConsigneeProvinceName"]

                    //截取目的省字符串长度。
                    val provinceNameNew: String?
                    if ((provinceName?.length ?: 0) > 3) {
                        // Province and city are each cut to their first 3 characters with no
                        // ellipsis, and a null name stays null.
                        provinceNameNew = provinceName?.substring(0, 3) ?: ""
                    } else {
                        provinceNameNew = provinceName
                    }

                    //目的市
                    val cityName = map["ConsigneeCityName"]

                    //截取目的市字符串长度。
                    val cityNameNew: String?
                    if ((cityName?.length ?: 0) > 3) {
                        cityNameNew = cityName?.substring(0, 3) ?: ""
                    } else {
                        cityNameNew = cityName
                    }
                    // The region line joins three nullable strings with +, so any absent part
                    // prints as the text null. It is drawn with 6.0 where most label text uses
                    // 3.0.
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        provinceNameNew + " " + cityNameNew + " " + map["ConsigneeCountyName"],
                        null,
                        6.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // 收货地址
                    y += 4
                    // Town and street form the second address line, each null read as empty, and
                    // are cut to 44 characters plus "...". Province, city and county are already
                    // on the line above.
                    var address2 =
                        (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
                    if (address2.length > 44) {
                        address2 = address2.substring(0, 44) + "..."
                    }
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        address2,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // A step of 10 leaves the widest gap on the label, between the address line
                    // and the consignee company.
                    y += 10

                    // 客户名称
                    var corpName1 =
                        map["ConsigneeCorp"]
                    //截取名字
                    if ((map["ConsigneeCorp"]?.length ?: 0) > 13) {
                        // Consignee company over 13 characters keeps 13 plus "...". A null company
                        // is passed to the draw call unchanged.
                        val newConsigneeCorp = map["ConsigneeCorp"]?.substring(0, 13) ?: ""
                        corpName1 = if (newConsigneeCorp.isNotEmpty()) newConsigneeCorp + "..." else newConsigneeCorp
                    }
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        corpName1,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y += 3
                    // 配送方式
                    val deliveryMode =
                        map["IfSend"] ?: ""
                    // Delivery mode over 3 characters keeps 3 plus "...". It is drawn at x 40 with
                    // 6.0, 3 below the company line.
                    zpSDK_2.zp_draw_text_ex(
                        40.0,
                        y,
                        if (deliveryMode.length > 3) {
                            deliveryMode.substring(0, 3) + "..."
                        } else {
                            deliveryMode
                        },
                        null,
                        6.0,
                        0,
                        false,
                        false,
                        false
                    )
                    // Net step of +1: the name and phone row starts 1 below the delivery mode,
                    // which is 4 below the company.
                    y += -3 + 4

                    // 收货人及电话
                    val strName = map["ConsigneeName"] ?: ""

                    // An empty or absent ConsigneeName skips both the name and the phone, so such
                    // a label shows no consignee phone either.
                    if (!StringUtils.isNullOrEmpty(strName)) {
                        var strNameNew = strName
                        // Names over 8 characters keep 8 plus "...", so the longest drawn name is
                        // 11 characters.
                        if (strNameNew.length > 8) {
                            strNameNew = strNameNew.substring(0, 8) + "..."
                        }
                        // The phone's x grows with the name, at 3 per character plus 4. A
                        // 2-character name puts the phone at x 10, and a truncated 11-character
                        // name puts it at x 37.
                        val xStr = (3 * strNameNew.length).toDouble() + 4
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            strNameNew,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        zpSDK_2.zp_draw_text_ex(
                            xStr,
                            y,
                            if (StringUtils.isNullOrEmpty(map["ConsigneeMPhone"])) map["ConsigneePhone"] else map["ConsigneeMPhone"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                    }
                    // Only 2 separates the name row from the barcode below it.
                    y += 2

                    // 包序号如：001 002 003 ...(根据打印件数)
                    val len = singleIndex.toString().length
                    // Piece numbers are zero-padded to three digits: 7 becomes 007, 12 becomes
                    // 012, and 123 or more print unchanged. In this branch the number is
                    // singleIndex itself, not a loop index.
                    val strMi = "" + singleIndex.toString()
                    val strMiCode: String
                    if (len >= 3) {
                        strMiCode = "" + strMi
                    } else if (len == 2) {
                        strMiCode = "0" + strMi
                    } else if (len == 1) {
                        strMiCode = "00" + strMi
                    } else {
                        strMiCode = ""
                    }

                    // 总件数如：001 002 003
                    val lenAll = consignCount.toString().length
                    // The total count gets the same padding, so piece 2 of 5 later prints as
                    // 002/005. A count of 0 pads to 000.
                    val strMiAll = "" + consignCount.toString()
                    val strMiCodeAll: String
                    if (lenAll >= 3) {
                        strMiCodeAll = "" + strMiAll
                    } else if (lenAll == 2) {
                        strMiCodeAll = "0" + strMiAll
                    } else if (lenAll == 1) {
                        strMiCodeAll = "00" + strMiAll
                    } else {
                        strMiCodeAll = ""
                    }

                    // 条码
                    zpSDK_2.zp_draw_barcode(
                        0.0,
                        y,
                        consignId + strMiCode,
                        zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,
                        7.0,
                        2,
                        0
                    )
                    // The barcode above encodes consignId followed by the padded piece code, so
                    // waybill 123456 piece 7 gives 123456007. FinalCode is drawn 5 below it at x
                    // 40 with 6.0.
                    y += 5

                    zpSDK_2.zp_draw_text_ex(
                        40.0,
                        y,
                        map["FinalCode"] ?: "",
                        null,
                        6.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // Net +5 after FinalCode: the text form of the waybill and piece, separated by
                    // three spaces, sits 10 below the barcode.
                    y += -5 + 10
                    // xTemp and x1 are the x cursors for the area-code and station-code rows of
                    // the route grid. Both step by 8 per entry, so entry k starts at x 8k.
                    var xTemp = 0.0
                    var x1 = 0.0
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        consignId + "   " + strMiCode,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // 绘制车次
                    // 取出车次
                    val routeListJson = map["RouteModelList"]

                    //如果有车次
                    if (!StringUtils.isNullOrEmpty(routeListJson)) {
                        //将json解析为java实体类
                        val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
                        // Gson parses the route JSON into RouteModelList with
                        // NullStringToEmptyAdapterFactory registered. Malformed JSON makes
                        // fromJson throw JsonSyntaxException, which ends the call with this label
                        // page created but never printed.
                        val fromJson = gson.fromJson(routeListJson, RouteModelList::class.java)
                        // A null parse result leaves y unchanged. The goods row then lands 4
                        // higher than when RouteModelList is empty and 8 higher than with a parsed
                        // list.
                        if (fromJson != null) {
                            y += 4

                            // Two steps of 4: station codes are drawn at y - 4 and area codes at
                            // y, so the grid's two rows fill the 8 added here.
                            y += 4
                            //开始绘制车次
                            for (i in 0 until Math.min(fromJson.size, 8)) {
                                // At most 8 entries are drawn, the last starting at x 56, and
                                // later entries are left off. For example, 3 entries place codes
                                // at x 0, 8 and 16, each station code above its area code.
                                zpSDK_2.zp_draw_text_ex(
                                    x1,
                                    y - 4,
                                    fromJson[i].stationCode,
                                    null,
                                    3.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                x1 += 8.0
                                zpSDK_2.zp_draw_text_ex(
                                    xTemp,
                                    y,
                                    fromJson[i].reservoirAreaCode,
                                    null,
                                    3.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                xTemp += 8.0
                            }
                        }
                    } else {
                        // An empty or absent route list still reserves 4, half the height of the
                        // grid.
                        y += 4
                    }
                    y += 4
                    var goodsName1 = map["GoodsName"]
                    if (goodsName1 != null) {
                        // Goods name over 12 characters keeps 10 plus "...". An absent GoodsName
                        // stays null, and the row prints as 品名:null.
                        if (goodsName1.length > 12)
                            goodsName1 = goodsName1.substring(0, 10) + "..."
                    }

                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "品名:" + goodsName1,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )

                    // The 件数 caption at x 40, drawn with 4.0, sits on the goods row, two rows
                    // above the padded n/total count drawn at the same x.
                    zpSDK_2.zp_draw_text_ex(
                        40.0,
                        y,
                        "件数",
                        null,
                        4.0,
                        0,
                        true,
                        false,
                        false
                    )
                    y += 4
                    // 发货人名称
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "发货人 :" + map["ConsignerName"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )

                    y += 4
                    // 客户单号
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "客户单号:" + map["CusYuanDanCode"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    //输出件数。
                    zpSDK_2.zp_draw_text_ex(
                        40.0,
                        y,
                        strMiCode + "/" + strMiCodeAll,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )
                    // 发货公司
                    y += 4

                    var corpName = map["ConsignerCorp"]

                    // Unlike the consignee company, a shipper company over 13 characters keeps its
                    // first 13 characters with no ellipsis. For example, a 20-character name
                    // prints as 13.
                    if ((map["ConsignerCorp"]?.length ?: 0) > 13) {
                        //进行判空处理
                        val newCorp = map["ConsignerCorp"]
                        if (!StringUtils.isNullOrEmpty(newCorp)) {
                            val substring = newCorp!!.substring(0, 13)
                            if (!StringUtils.isNullOrEmpty(substring)) {
                                corpName = substring
                            } else {
                                corpName = "..."
                            }
                        } else {
                            corpName = "..."
                        }
                    }

                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "发货公司:" + corpName,
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )

                    // 发货电话
                    // 留出四格的空隙。
                    y += 4

                    // Shipper phone prefers ConsignerMPhone and falls back to ConsignerPhone, the
                    // same rule the consignee phone follows.
                    val strPhoneNumber = map["ConsignerMPhone"]
                    zpSDK_2.zp_draw_text_ex(
                        0.0,
                        y,
                        "发货电话:" + if (StringUtils.isNullOrEmpty(strPhoneNumber)) map["ConsignerPhone"] else map["ConsignerMPhone"],
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )


                    // The print station is read from AppContext's StationID property each time a
                    // label is drawn, and shares the phone row at x 36.
                    zpSDK_2.zp_draw_text_ex(
                        36.0,
                        y,
                        "打印网点:" + AppContext.getInstance().getProperty("StationID"),
                        null,
                        3.0,
                        0,
                        true,
                        false,
                        false
                    )

                    // 打印
                    zpSDK_2.zp_page_print(false)

                }
            } else {
                // Visits every piece index from 0 up to consignCount - 1, so a count of 0 or a
                // missing GoodsCount prints no labels. Each piece that passes the type test gets
                // its own label page, preceded by a check page when CheckEarnSta is "1".
                for (i in 0 until consignCount) {
                    // type 9999 labels every piece without reading startIndex, endIndex or
                    // singleIndex. The label layout matches the single-piece branch, with the
                    // piece number taken from i + 1.
                    if (type == 9999) {
                        // The check page repeats for every piece, so a 3-piece consignment with
                        // CheckEarnSta "1" prints six pages, alternating check page and label.
                        if ("1" == map["CheckEarnSta"]) {
                            // 标签大小和打印页面
                            zpSDK_2.zp_page_create(75.0, 92.3)
                            // 已安检
                            zpSDK_2.zp_draw_text_ex(
                                20.0,
                                20.0,
                                "已安检",
                                null,
                                12.0,
                                0,
                                true,
                                false,
                                false
                            )
                            var y = 20.0
                            y += 14.0
                            // 始发站Id
                            zpSDK_2.zp_draw_text_ex(
                                1.0,
                                y,
                                map["StartStationID"],
                                null,
                                6.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 8
                            // 始发站Name
                            zpSDK_2.zp_draw_text_ex(
                                1.0,
                                y,
                                map["StartStationName"],
                                null,
                                6.0,
                                0,
                                false,
                                false,
                                false
                            )
                            y += 12
                            zpSDK_2.zp_draw_text_ex(
                                1.0,
                                y,
                                "安检员：" + map["CheckEarnMan"],
                                null,
                                7.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 10
                            zpSDK_2.zp_draw_text_ex(
                                1.0,
                                y,
                                "电话：",
                                null,
                                6.0,
                                0,
                                false,
                                false,
                                false
                            )
                            zpSDK_2.zp_draw_text_ex(
                                18.0,
                                y,
                                map["ConsignerYB"],
                                null,
                                6.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 6
                            zpSDK_2.zp_draw_text_ex(
                                18.0,
                                y,
                                map["ConsigneeYB"],
                                null,
                                6.0,
                                0,
                                true,
                                false,
                                false
                            )
                            zpSDK_2.zp_page_print(false)
                        }
                        // 标签大小和打印页面
                        zpSDK_2.zp_page_create(75.0, 92.3)
                        // 目的地分拨
                        zpSDK_2.zp_draw_text_ex(
                            37.0,
                            3.0,
                            "目的分拨:",
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // These coordinates match the single-piece label. The same layout is drawn
                        // in three places in this method, and each must be changed together for
                        // the labels to stay identical.
                        var y = 3.0    //纵坐标
                        y += 4.0
                        // 目的地分拨
                        zpSDK_2.zp_draw_text_ex(
                            37.0,
                            y,
                            if (StringUtils.isNullOrEmpty(map["RouteFinalCenterName"])) "" else map["RouteFinalCenterName"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 4
                        // 揽收网点
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "揽收网点:" + if (StringUtils.isNullOrEmpty(map["StartStationName"])) "" else map["StartStationName"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 4
                        // 派送网点
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "派送网点:" + if (StringUtils.isNullOrEmpty(map["SFSendStationName"])) "" else map["SFSendStationName"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 6
                        //目的省
                        val provinceName =
                            map["ConsigneeProvinceName"]

                        //截取目的省字符串长度。
                        val provinceNameNew: String?
                        if ((provinceName?.length ?: 0) > 3) {
                            provinceNameNew = provinceName?.substring(0, 3) ?: ""
                        } else {
                            provinceNameNew = provinceName
                        }

                        //目的市
                        val cityName = map["ConsigneeCityName"]

                        //截取目的市字符串长度。
                        val cityNameNew: String?
                        if ((cityName?.length ?: 0) > 3) {
                            cityNameNew = cityName?.substring(0, 3) ?: ""
                        } else {
                            cityNameNew = cityName
                        }
                        // The region line uses 6.0, as do FinalCode and delivery mode, while the
                        // rest of the label uses 3.0 or 4.0.
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            provinceNameNew + " " + cityNameNew + " " + map["ConsigneeCountyName"],
                            null,
                            6.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // 收货地址
                        y += 4
                        var address2 =
                            (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
                        // Example of the 44-character cut: a 50-character town plus street prints
                        // its first 44 characters and "...", 47 in all.
                        if (address2.length > 44) {
                            address2 = address2.substring(0, 44) + "..."
                        }
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            address2,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 10

                        // 客户名称
                        var corpName1 =
                            map["ConsigneeCorp"]
                        //截取名字
                        if ((map["ConsigneeCorp"]?.length ?: 0) > 13) {
                            val newConsigneeCorp = map["ConsigneeCorp"]?.substring(0, 13) ?: ""
                            // When the company is longer than 13, its 13-character prefix is never
                            // empty, so the result is always the prefix plus "...".
                            corpName1 = if (newConsigneeCorp.isNotEmpty()) newConsigneeCorp + "..." else newConsigneeCorp
                        }
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            corpName1,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 3
                        // 配送方式
                        val deliveryMode =
                            map["IfSend"] ?: ""
                        zpSDK_2.zp_draw_text_ex(
                            40.0,
                            y,
                            if (deliveryMode.length > 3) {
                                deliveryMode.substring(0, 3) + "..."
                            } else {
                                deliveryMode
                            },
                            null,
                            6.0,
                            0,
                            false,
                            false,
                            false
                        )
                        y += -3 + 4

                        // 收货人及电话
                        val strName = map["ConsigneeName"] ?: ""

                        if (!StringUtils.isNullOrEmpty(strName)) {
                            var strNameNew = strName
                            if (strNameNew.length > 8) {
                                strNameNew = strNameNew.substring(0, 8) + "..."
                            }
                            // With a 3-character ConsigneeName, the phone starts at x 13 (3 × 3 +
                            // 4).
                            val xStr = (3 * strNameNew.length).toDouble() + 4
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                strNameNew,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            zpSDK_2.zp_draw_text_ex(
                                xStr,
                                y,
                                if (StringUtils.isNullOrEmpty(map["ConsigneeMPhone"])) map["ConsigneePhone"] else map["ConsigneeMPhone"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                        }
                        y += 2

                        // 包序号如：001 002 003 ...(根据打印件数)
                        val len = (i + 1).toString().length
                        // Pieces are numbered from 1: loop index 0 prints as 001, index 9 as 010
                        // and index 99 as 100.
                        val strMi = "" + (i + 1).toString()
                        val strMiCode: String
                        if (len >= 3) {
                            strMiCode = "" + strMi
                        } else if (len == 2) {
                            strMiCode = "0" + strMi
                        } else if (len == 1) {
                            strMiCode = "00" + strMi
                        } else {
                            strMiCode = ""
                        }

                        // 总件数如：001 002 003
                        val lenAll = consignCount.toString().length
                        // consignCount does not change inside the loop, so strMiCodeAll comes out
                        // the same for every piece.
                        val strMiAll = "" + consignCount.toString()
                        val strMiCodeAll: String
                        if (lenAll >= 3) {
                            strMiCodeAll = "" + strMiAll
                        } else if (lenAll == 2) {
                            strMiCodeAll = "0" + strMiAll
                        } else if (lenAll == 1) {
                            strMiCodeAll = "00" + strMiAll
                        } else {
                            strMiCodeAll = ""
                        }

                        // 条码
                        zpSDK_2.zp_draw_barcode(
                            0.0,
                            y,
                            consignId + strMiCode,
                            zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,
                            7.0,
                            2,
                            0
                        )
                        y += 5

                        zpSDK_2.zp_draw_text_ex(
                            40.0,
                            y,
                            map["FinalCode"] ?: "",
                            null,
                            6.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += -5 + 10
                        // Both cursors start again at x 0 for each piece, so every label's route
                        // grid begins at the left edge.
                        var x1 = 0.0
                        var xTemp = 0.0
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            consignId + "   " + strMiCode,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // 绘制车次
                        // 取出车次
                        val routeListJson = map["RouteModelList"]

                        //如果有车次
                        if (!StringUtils.isNullOrEmpty(routeListJson)) {
                            //将json解析为java实体类
                            val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
                            // The route JSON is parsed again for each piece. If it is malformed,
                            // the exception comes while drawing the first label, after the receipt
                            // and any check page for that piece have already been printed.
                            val fromJson = gson.fromJson(routeListJson, RouteModelList::class.java)
                            if (fromJson != null) {
                                y += 4

                                y += 4
                                //开始绘制车次

                                for (i in 0 until Math.min(fromJson.size, 8)) {
                                    // The inner loop's i shadows the outer piece index. strMiCode
                                    // was already built from the outer i, and nothing after this
                                    // loop reads i, so the printed piece number is unaffected.
                                    zpSDK_2.zp_draw_text_ex(
                                        x1,
                                        y - 4,
                                        fromJson[i].stationCode,
                                        null,
                                        3.0,
                                        0,
                                        true,
                                        false,
                                        false
                                    )
                                    x1 += 8.0
                                    zpSDK_2.zp_draw_text_ex(
                                        xTemp,
                                        y,
                                        fromJson[i].reservoirAreaCode,
                                        null,
                                        3.0,
                                        0,
                                        true,
                                        false,
                                        false
                                    )
                                    xTemp += 8.0
                                }
                            }
                        } else {
                            // Same 4-unit reservation as the single-piece branch when no route
                            // list is present.
                            y += 4
                        }
                        y += 4
                        var goodsName1 = map["GoodsName"]
                        if (goodsName1 != null) {
                            // A name of exactly 11 or 12 characters passes through uncut, while 13
                            // or more become 10 plus "...".
                            if (goodsName1.length > 12)
                                goodsName1 = goodsName1.substring(0, 10) + "..."
                        }

                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "品名:" + goodsName1,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )

                        // The 件数 caption is printed on every label, even when only one piece
                        // exists.
                        zpSDK_2.zp_draw_text_ex(
                            40.0,
                            y,
                            "件数",
                            null,
                            4.0,
                            0,
                            true,
                            false,
                            false
                        )
                        y += 4
                        // 发货人名称
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "发货人 :" + map["ConsignerName"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )

                        y += 4
                        // 客户单号
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "客户单号:" + map["CusYuanDanCode"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        //输出件数。
                        zpSDK_2.zp_draw_text_ex(
                            40.0,
                            y,
                            strMiCode + "/" + strMiCodeAll,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )
                        // 发货公司
                        y += 4

                        var corpName = map["ConsignerCorp"]

                        // When ConsignerCorp is longer than 13 it cannot be null or empty, so
                        // corpName becomes its first 13 characters.
                        if ((map["ConsignerCorp"]?.length ?: 0) > 13) {
                            //进行判空处理
                            val newCorp = map["ConsignerCorp"]
                            if (!StringUtils.isNullOrEmpty(newCorp)) {
                                val substring = newCorp!!.substring(0, 13)
                                if (!StringUtils.isNullOrEmpty(substring)) {
                                    corpName = substring
                                } else {
                                    corpName = "..."
                                }
                            } else {
                                corpName = "..."
                            }
                        }

                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "发货公司:" + corpName,
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )

                        // 发货电话
                        // 留出四格的空隙。
                        y += 4

                        // strPhoneNumber only decides the fallback; the printed value is read from
                        // the map again.
                        val strPhoneNumber = map["ConsignerMPhone"]
                        zpSDK_2.zp_draw_text_ex(
                            0.0,
                            y,
                            "发货电话:" + if (StringUtils.isNullOrEmpty(strPhoneNumber)) map["ConsignerPhone"] else map["ConsignerMPhone"],
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )


                        // With several pieces, AppContext's StationID is read once per label page.
                        zpSDK_2.zp_draw_text_ex(
                            36.0,
                            y,
                            "打印网点:" + AppContext.getInstance().getProperty("StationID"),
                            null,
                            3.0,
                            0,
                            true,
                            false,
                            false
                        )

                        // 打印
                        zpSDK_2.zp_page_print(false)


                    } else {
                        // Filter for the other types. Here && binds tighter than ||: type 0 keeps
                        // indexes startIndex - 1 through endIndex - 1, type 1 keeps all, and type
                        // 2 keeps only singleIndex - 1. For example, startIndex 2 and endIndex 4
                        // with 5 pieces print 002, 003 and 004. Any other type prints nothing, as
                        // does a range with startIndex greater than endIndex.
                        if (type == 0 && i <= endIndex - 1 && i >= startIndex - 1 || type == 1 || type == 2 && i == singleIndex - 1) {
                            // The check page is printed only for pieces that pass the filter, so
                            // skipped indexes get neither page.
                            if ("1" == map["CheckEarnSta"]) {
                                // 标签大小和打印页面
                                zpSDK_2.zp_page_create(75.0, 92.3)
                                // 已安检
                                zpSDK_2.zp_draw_text_ex(
                                    20.0,
                                    20.0,
                                    "已安检",
                                    null,
                                    12.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                var y = 20.0
                                y += 14.0
                                // 始发站Id
                                zpSDK_2.zp_draw_text_ex(
                                    1.0,
                                    y,
                                    map["StartStationID"],
                                    null,
                                    6.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                y += 8
                                // 始发站Name
                                zpSDK_2.zp_draw_text_ex(
                                    1.0,
                                    y,
                                    map["StartStationName"],
                                    null,
                                    6.0,
                                    0,
                                    false,
                                    false,
                                    false
                                )
                                y += 12
                                zpSDK_2.zp_draw_text_ex(
                                    1.0,
                                    y,
                                    "安检员：" + map["CheckEarnMan"],
                                    null,
                                    7.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                y += 10
                                zpSDK_2.zp_draw_text_ex(
                                    1.0,
                                    y,
                                    "电话：",
                                    null,
                                    6.0,
                                    0,
                                    false,
                                    false,
                                    false
                                )
                                zpSDK_2.zp_draw_text_ex(
                                    18.0,
                                    y,
                                    map["ConsignerYB"],
                                    null,
                                    6.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                y += 6
                                zpSDK_2.zp_draw_text_ex(
                                    18.0,
                                    y,
                                    map["ConsigneeYB"],
                                    null,
                                    6.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                zpSDK_2.zp_page_print(false)
                            }
                            // 标签大小和打印页面
                            zpSDK_2.zp_page_create(75.0, 92.3)
                            // 目的地分拨
                            zpSDK_2.zp_draw_text_ex(
                                37.0,
                                3.0,
                                "目的分拨:",
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            // Third drawing of the same label layout, used only for filtered
                            // pieces. Its y positions match the trace given for the single-piece
                            // label.
                            var y = 3.0    //纵坐标
                            y += 4.0
                            // 目的地分拨
                            zpSDK_2.zp_draw_text_ex(
                                37.0,
                                y,
                                if (StringUtils.isNullOrEmpty(map["RouteFinalCenterName"])) "" else map["RouteFinalCenterName"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 4
                            // 揽收网点
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "揽收网点:" + if (StringUtils.isNullOrEmpty(map["StartStationName"])) "" else map["StartStationName"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 4
                            // 派送网点
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "派送网点:" + if (StringUtils.isNullOrEmpty(map["SFSendStationName"])) "" else map["SFSendStationName"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 6
                            //目的省
                            val provinceName =
                                map["ConsigneeProvinceName"]

                            //截取目的省字符串长度。
                            val provinceNameNew: String?
                            if ((provinceName?.length ?: 0) > 3) {
                                // The elvis fallback to "" cannot apply here, because a length
                                // above 3 means provinceName is non-null.
                                provinceNameNew = provinceName?.substring(0, 3) ?: ""
                            } else {
                                provinceNameNew = provinceName
                            }

                            //目的市
                            val cityName = map["ConsigneeCityName"]

                            //截取目的市字符串长度。
                            val cityNameNew: String?
                            if ((cityName?.length ?: 0) > 3) {
                                cityNameNew = cityName?.substring(0, 3) ?: ""
                            } else {
                                cityNameNew = cityName
                            }
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                provinceNameNew + " " + cityNameNew + " " + map["ConsigneeCountyName"],
                                null,
                                6.0,
                                0,
                                true,
                                false,
                                false
                            )
                            // 收货地址
                            y += 4
                            var address2 =
                                (map["ConsigneeCounTownName"] ?: "") + (map["ConsigneeAddress"] ?: "")
                            // Same town-and-street cut as the other label branches: over 44
                            // characters keeps 44 plus "...".
                            if (address2.length > 44) {
                                address2 = address2.substring(0, 44) + "..."
                            }
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                address2,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 10

                            // 客户名称
                            var corpName1 =
                                map["ConsigneeCorp"]
                            //截取名字
                            if ((map["ConsigneeCorp"]?.length ?: 0) > 13) {
                                val newConsigneeCorp = map["ConsigneeCorp"]?.substring(0, 13) ?: ""
                                // Consignee company keeps 13 characters plus "..."; the shipper
                                // company further down has no ellipsis.
                                corpName1 = if (newConsigneeCorp.isNotEmpty()) newConsigneeCorp + "..." else newConsigneeCorp
                            }
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                corpName1,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 3
                            // 配送方式
                            val deliveryMode =
                                map["IfSend"] ?: ""
                            zpSDK_2.zp_draw_text_ex(
                                40.0,
                                y,
                                if (deliveryMode.length > 3) {
                                    deliveryMode.substring(0, 3) + "..."
                                } else {
                                    deliveryMode
                                },
                                null,
                                6.0,
                                0,
                                false,
                                false,
                                false
                            )
                            y += -3 + 4

                            // 收货人及电话
                            val strName = map["ConsigneeName"] ?: ""

                            if (!StringUtils.isNullOrEmpty(strName)) {
                                var strNameNew = strName
                                if (strNameNew.length > 8) {
                                    strNameNew = strNameNew.substring(0, 8) + "..."
                                }
                                // Phone x follows the name length: 8 characters plus "..." puts it
                                // at 37, and a 1-character name at 7.
                                val xStr = (3 * strNameNew.length).toDouble() + 4
                                zpSDK_2.zp_draw_text_ex(
                                    0.0,
                                    y,
                                    strNameNew,
                                    null,
                                    3.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                                zpSDK_2.zp_draw_text_ex(
                                    xStr,
                                    y,
                                    if (StringUtils.isNullOrEmpty(map["ConsigneeMPhone"])) map["ConsigneePhone"] else map["ConsigneeMPhone"],
                                    null,
                                    3.0,
                                    0,
                                    true,
                                    false,
                                    false
                                )
                            }
                            y += 2

                            // 包序号如：001 002 003 ...(根据打印件数)
                            val len = (i + 1).toString().length
                            // The piece number comes from the outer loop index, so a type 2 filter
                            // on singleIndex 4 labels the piece as 004.
                            val strMi = "" + (i + 1).toString()
                            val strMiCode: String
                            if (len >= 3) {
                                strMiCode = "" + strMi
                            } else if (len == 2) {
                                strMiCode = "0" + strMi
                            } else if (len == 1) {
                                strMiCode = "00" + strMi
                            } else {
                                strMiCode = ""
                            }

                            // 总件数如：001 002 003
                            val lenAll = consignCount.toString().length
                            // The total stays the full consignCount even when the filter prints
                            // only some pieces, so a 2-to-4 range of 5 prints 002/005 through
                            // 004/005.
                            val strMiAll = "" + consignCount.toString()
                            val strMiCodeAll: String
                            if (lenAll >= 3) {
                                strMiCodeAll = "" + strMiAll
                            } else if (lenAll == 2) {
                                strMiCodeAll = "0" + strMiAll
                            } else if (lenAll == 1) {
                                strMiCodeAll = "00" + strMiAll
                            } else {
                                strMiCodeAll = ""
                            }

                            // 条码
                            zpSDK_2.zp_draw_barcode(
                                0.0,
                                y,
                                consignId + strMiCode,
                                zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,
                                7.0,
                                2,
                                0
                            )
                            // FinalCode shares the band below the barcode at x 40, and an absent
                            // value prints as an empty string.
                            y += 5

                            zpSDK_2.zp_draw_text_ex(
                                40.0,
                                y,
                                map["FinalCode"] ?: "",
                                null,
                                6.0,
                                0,
                                true,
                                false,
                                false
                            )
                            // Same net +5 as the other branches, placing the waybill and piece
                            // text 10 below the barcode.
                            y += -5 + 10
                            var xTemp = 0.0
                            var x1 = 0.0
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                consignId + "   " + strMiCode,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            // 绘制车次
                            // 取出车次
                            val routeListJson = map["RouteModelList"]

                            //如果有车次
                            if (!StringUtils.isNullOrEmpty(routeListJson)) {
                                //将json解析为java实体类
                                val gson =
                                    GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
                                // A fresh Gson instance is built and the JSON re-parsed for each
                                // selected piece.
                                val fromJson = gson.fromJson(routeListJson, RouteModelList::class.java)
                                if (fromJson != null) {
                                    y += 4

                                    y += 4
                                    //开始绘制车次
                                    for (i in 0 until Math.min(fromJson.size, 8)) {
                                        // The inner loop's i shadows the outer piece index. The
                                        // selection test and strMiCode were settled before this
                                        // loop, and nothing after it reads i.
                                        zpSDK_2.zp_draw_text_ex(
                                            x1,
                                            y - 4,
                                            fromJson[i].stationCode,
                                            null,
                                            3.0,
                                            0,
                                            true,
                                            false,
                                            false
                                        )
                                        x1 += 8.0
                                        zpSDK_2.zp_draw_text_ex(
                                            xTemp,
                                            y,
                                            fromJson[i].reservoirAreaCode,
                                            null,
                                            3.0,
                                            0,
                                            true,
                                            false,
                                            false
                                        )
                                        xTemp += 8.0
                                    }
                                }
                            } else {
                                y += 4
                            }
                            y += 4
                            var goodsName1 = map["GoodsName"]
                            if (goodsName1 != null) {
                                // Cut rule for the goods name on filtered labels: over 12
                                // characters keeps 10 plus "...".
                                if (goodsName1.length > 12)
                                    goodsName1 = goodsName1.substring(0, 10) + "..."
                            }

                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "品名:" + goodsName1,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )

                            zpSDK_2.zp_draw_text_ex(
                                40.0,
                                y,
                                "件数",
                                null,
                                4.0,
                                0,
                                true,
                                false,
                                false
                            )
                            y += 4
                            // 发货人名称
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "发货人 :" + map["ConsignerName"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )

                            y += 4
                            // 客户单号
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "客户单号:" + map["CusYuanDanCode"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            //输出件数。
                            zpSDK_2.zp_draw_text_ex(
                                40.0,
                                y,
                                strMiCode + "/" + strMiCodeAll,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )
                            // 发货公司
                            y += 4

                            // corpName starts as the raw map value and is replaced only when it is
                            // longer than 13.
                            var corpName = map["ConsignerCorp"]

                            // The length check reads the map value again rather than corpName; the
                            // two are the same value.
                            if ((map["ConsignerCorp"]?.length ?: 0) > 13) {
                                //进行判空处理
                                val newCorp = map["ConsignerCorp"]
                                if (!StringUtils.isNullOrEmpty(newCorp)) {
                                    val substring = newCorp!!.substring(0, 13)
                                    if (!StringUtils.isNullOrEmpty(substring)) {
                                        corpName = substring
                                    } else {
                                        corpName = "..."
                                    }
                                } else {
                                    corpName = "..."
                                }
                            }

                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "发货公司:" + corpName,
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )

                            // 发货电话
                            // 留出四格的空隙。
                            y += 4

                            // Same mobile-first rule for the shipper phone as on the other labels.
                            val strPhoneNumber = map["ConsignerMPhone"]
                            zpSDK_2.zp_draw_text_ex(
                                0.0,
                                y,
                                "发货电话:" + if (StringUtils.isNullOrEmpty(strPhoneNumber)) map["ConsignerPhone"] else map["ConsignerMPhone"],
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )


                            // Last draw on the filtered label before it is printed. After the
                            // loop, the method returns true whenever no exception was thrown.
                            zpSDK_2.zp_draw_text_ex(
                                36.0,
                                y,
                                "打印网点:" + AppContext.getInstance().getProperty("StationID"),
                                null,
                                3.0,
                                0,
                                true,
                                false,
                                false
                            )

                            // 打印
                            zpSDK_2.zp_page_print(false)

                        }
                    }
                }
            }
        }
        // 打印完成
        return true
    }
}
