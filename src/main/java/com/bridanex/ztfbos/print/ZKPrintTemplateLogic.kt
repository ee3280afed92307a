/*
 * Builds one label on a zkBluetoothPrinter with CPCL commands, reading every field from a string
 * map. MapUtils.getMapValue supplies a default, usually empty, for each missing key. A page of 610
 * by 730 is opened first, and then a grid of lines is drawn. Text fields are then placed into the
 * grid, some of them cut to fixed lengths. A barcode is built from ConsignID plus a zero-padded
 * copy of singleIndex. A JSON route list is decoded with Gson into up to seven station cells.
 * Footer text comes next, and print_CPCL sends the page last. The three-argument overload
 * delegates with singleIndex 0.
 */
package com.bridanex.ztfbos.print

import android.content.Context

import com.example.zicox.cpcl.zkBluetoothPrinter
import com.google.gson.GsonBuilder
import com.bridanex.ztfbos.extended.RouteModelList
import com.bridanex.ztfbos.util.common.MapUtils
import com.bridanex.ztfbos.util.common.StringUtils
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory

object ZKPrintTemplateLogic {
    /**
     * 打印
     *
     * @param zkPrint 打印机
     * @param map 打印相关信息
     */
    @JvmStatic
    fun print(zkPrint: zkBluetoothPrinter, map: Map<String, String>, context: Context?): Boolean {
        // With index 0, the counter prints as "0/<GoodsCount>" and the barcode serial becomes
        // "000".
        return print(zkPrint, map, context, 0)
    }

    /**
     * 打印
     *
     * @param zkPrint 打印机
     * @param map 打印相关信息
     * @param singleIndex 索引 第几个
     */
    @JvmStatic
    fun print(zkPrint: zkBluetoothPrinter, map: Map<String, String>, context: Context?, singleIndex: Int): Boolean {
        // Read once and reused in the header text, both barcodes and the readable line under them.
        val nullableConsignID = MapUtils.getMapValue(map, "ConsignID", "")
        // The page size must be set before any draw call; every coordinate below lies within 610
        // by 730.
        zkPrint.setPage_CPCL(610, 730)
        //画线
        zkPrint.drawLine_CPCL(0, 90, 610, 90, 2)
        zkPrint.drawLine_CPCL(0, 140, 610, 140, 2)
        zkPrint.drawLine_CPCL(0, 200, 530, 200, 2)
        zkPrint.drawLine_CPCL(0, 250, 530, 250, 2)
        zkPrint.drawLine_CPCL(0, 370, 530, 370, 2)
        zkPrint.drawLine_CPCL(0, 470, 530, 470, 2)
        zkPrint.drawLine_CPCL(0, 520, 530, 520, 2)
        zkPrint.drawLine_CPCL(0, 570, 610, 570, 2)

        zkPrint.drawLine_CPCL(400, 90, 400, 250, 2)
        zkPrint.drawLine_CPCL(530, 140, 530, 570, 2)

        // The six verticals at 76, 151, 227, 302, 379 and 454, between x 0 and 530, cut the band
        // from y 470 to 570 into seven cells of about 75 points each. These are the cells the
        // route loop fills.
        zkPrint.drawLine_CPCL(76, 470, 76, 570, 2)
        zkPrint.drawLine_CPCL(151, 470, 151, 570, 2)
        zkPrint.drawLine_CPCL(227, 470, 227, 570, 2)
        zkPrint.drawLine_CPCL(302, 470, 302, 570, 2)
        zkPrint.drawLine_CPCL(379, 470, 379, 570, 2)
        zkPrint.drawLine_CPCL(454, 470, 454, 570, 2)
        //画文字内容
        zkPrint.drawText_CPCL(430, 10, MapUtils.getMapValue(map, "HZPaifaMan", ""), 5, 0, true, false, false)
        zkPrint.drawText_CPCL(414, 45, MapUtils.getMapValue(map, "AffirmMan", ""), 5, 0, true, false, false)
        zkPrint.drawText_CPCL(128, 103, nullableConsignID, 3, 0, true, false, false)
        // For example, index 2 with GoodsCount "5" prints "2/5"; a missing count prints as "2/0".
        zkPrint.drawText_CPCL(460, 103, singleIndex.toString() + "/" + MapUtils.getMapValue(map, "GoodsCount", "0"), 3, 0, true, false, false)

        var nullableGoodsBelongCenter = MapUtils.getMapValue(map, "BelongCenterName", "")
        // Only the first 8 characters are kept, so a 10-character name loses its last 2.
        if (nullableGoodsBelongCenter.length > 8) {
            nullableGoodsBelongCenter = nullableGoodsBelongCenter.substring(0, 8)
        }

        zkPrint.drawText_CPCL(10, 146, nullableGoodsBelongCenter, 6, 0, true, false, false)

        val nullableGoodsBulk = MapUtils.getMapValue(map, "GoodsBulk", "")
        val nullableGoodsJSWeight = MapUtils.getMapValue(map, "GoodsJSWeight", "")
        zkPrint.drawText_CPCL(410, 143, "", 3, 0, true, false, false)
        // The unit is appended even when the value is missing, which leaves just "kg" or "m3".
        zkPrint.drawText_CPCL(410, 143, nullableGoodsJSWeight + "kg", 3, 0, true, false, false)
        zkPrint.drawText_CPCL(410, 173, nullableGoodsBulk + "m3", 3, 0, true, false, false)
        var nullableSendStationName = MapUtils.getMapValue(map, "SFSendStationName", "")
        if (nullableSendStationName.length > 12) {
            nullableSendStationName = nullableSendStationName.substring(0, 12)
        }
        zkPrint.drawText_CPCL(10, 209, nullableSendStationName, 5, 0, true, false, false)

        var nullableGoodsCategory = MapUtils.getMapValue(map, "GoodsCategory", "")
        if (nullableGoodsCategory.length > 5) {
            nullableGoodsCategory = nullableGoodsCategory.substring(0, 5)
        }
        zkPrint.drawText_CPCL(410, 213, nullableGoodsCategory, 3, 0, true, false, false)
        val nullableConsigneeName: String?
        val nullableConsigneeTemp = MapUtils.getMapValue(map, "ConsigneeName", "")
        // Names longer than 3 characters are cut to 3 and marked with an ellipsis, so "ABCDE"
        // prints as "ABC...".
        if (nullableConsigneeTemp.length > 3) {
            nullableConsigneeName = MapUtils.getMapValue(map, "ConsigneeName", "").substring(0, 3) + "..."
        } else {
            nullableConsigneeName = MapUtils.getMapValue(map, "ConsigneeName", "")
        }
        zkPrint.drawText_CPCL(10, 253, "收件人:$nullableConsigneeName", 3, 0, true, false, false)
        var nullableConsigneePhone = MapUtils.getMapValue(map, "ConsigneePhone", "")
        val nullableConsigneeMPhone = MapUtils.getMapValue(map, "ConsigneeMPhone", "")
        // If both numbers are present they are joined as "phone/mobile". If only one is present,
        // that one is used. If neither is present, the result is an empty string.
        if (nullableConsigneePhone.length > 0 && nullableConsigneeMPhone.length > 0)
            nullableConsigneePhone = nullableConsigneePhone + "/" + nullableConsigneeMPhone
        else {
            if (nullableConsigneePhone.length == 0)
                nullableConsigneePhone = ""
            if (nullableConsigneeMPhone.length > 0)
                nullableConsigneePhone = nullableConsigneeMPhone
        }

        zkPrint.drawText_CPCL(166, 253, nullableConsigneePhone, 3, 0, true, false, false)
        // The address parts are concatenated in order (province, city, county, town, then street
        // address) with no separators; any missing part adds nothing.
        zkPrint.drawBoxText_CPCL(10, 280, 510, 370,
            "收件地址:" + MapUtils.getMapValue(map, "ConsigneeProvinceName", "") +
                    MapUtils.getMapValue(map, "ConsigneeCityName", "") +
                    MapUtils.getMapValue(map, "ConsigneeCountyName", "") +
                    MapUtils.getMapValue(map, "ConsigneeCounTownName", "") +
                    MapUtils.getMapValue(map, "ConsigneeAddress", ""),
            3, true, false, 0, 6)

        // Pads the index to three digits: 7 becomes "007", 42 becomes "042", and 123 or more stays
        // as it is.
        val zeroIndexLength = singleIndex.toString().length
        var zeroSerialId = singleIndex.toString()
        if (zeroIndexLength >= 3) {
            zeroSerialId += ""
        } else if (zeroIndexLength == 2) {
            zeroSerialId = "0" + zeroSerialId
        } else if (zeroIndexLength == 1) {
            zeroSerialId = "00" + zeroSerialId
        } else {
            zeroSerialId = ""
        }
        // Barcode content is ConsignID followed by the serial, so ConsignID "A1" with index 7
        // encodes "A1007". The second call repeats it at (535,560) with 1 instead of 0 as its last
        // argument.
        zkPrint.DrawBarcode1D_CPCL(10, 375, (nullableConsignID + zeroSerialId), "128", 2, 61, 0)
        //反面条码
        zkPrint.DrawBarcode1D_CPCL(535, 560, (nullableConsignID + zeroSerialId), "128", 2, 61, 1)
        // The readable form puts a space between the two parts, for example "A1 007".
        zkPrint.drawText_CPCL(110, 441, "$nullableConsignID $zeroSerialId", 3, 0, true, false, false)
        //路由信息，最多7站

        val nullableRouteModelList = map["RouteModelList"]
        // The route cells are drawn only when RouteModelList is present and non-empty.
        if (!StringUtils.isNullOrEmpty(nullableRouteModelList)) {
            // A new Gson with NullStringToEmptyAdapterFactory is built on each call. Malformed
            // JSON makes fromJson throw, and nothing here catches it, so the exception leaves
            // print.
            val gsonBuilder = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
            val routeModelList = gsonBuilder.fromJson(nullableRouteModelList, RouteModelList::class.java)
            // If Gson yields null, for example for the JSON literal null, the route cells stay
            // blank.
            if (routeModelList != null) {
                // The route list is capped at 7 to match the seven cells. The x positions 14, 90,
                // 166 and so on each land just inside a cell.
                val routeModelListSize = Math.min(routeModelList.size, 7)
                if (routeModelListSize > 0) {
                    // The size > 0 check guarantees index 0 exists before the while(true) loop
                    // starts. Each pass then draws one station. Its code goes at y 483, in the
                    // upper half of the cell band, and its area code at y 533, in the lower half.
                    // The x position steps by 76 each pass: 14, 90, 166, 242, 318, 394, 470.
                    var theRouteX = 14
                    var theAreaCodeX = 14
                    var target = 0;
                    while (true) {
                        zkPrint.drawText_CPCL(theRouteX,
                            483,
                            routeModelList[target].stationCode,
                            3,
                            0,
                            true,
                            false,
                            false)

                        zkPrint.drawText_CPCL(
                            theAreaCodeX,
                            533,
                            routeModelList[target].reservoirAreaCode
                            ,
                            3,
                            0,
                            true,
                            false,
                            false)
                        theRouteX += 76
                        theAreaCodeX += 76
                        target += 1
                        if (target >= routeModelListSize) {
                            break
                        }
                    }
                }
            }
        }

            // The footer text sits just below the line at y 570 and joins the start station's name
            // and ID with "-".
            zkPrint.drawText_CPCL(
                10,
                575,
                "寄件网点:" + MapUtils.getMapValue(map, "StartStationName", "") +
                    "-" + MapUtils.getMapValue(map, "StartStationID", ""),
                3,
                0,
                true,
                false,
                false)

            var nullableNoteCase = MapUtils.getMapValue(map, "NoteCase", "")
            // Remarks longer than 36 characters are cut to 36 and followed by "...", so a
            // 40-character note prints as 39 characters after the caption.
            if (nullableNoteCase?.length ?: 0 > 36) {
                nullableNoteCase =  nullableNoteCase?.substring(0, 36) + "..."
            }
            zkPrint.drawBoxText_CPCL(10, 602, 555, 700, "备注:" + nullableNoteCase, 3, true, false, 0, 3)
            // FinalCode at y 572 and IfSend at y 622 share x 454 and font 6, both below the grid.
            zkPrint.drawText_CPCL(454,
                572,
                MapUtils.getMapValue(map,
                "FinalCode", ""),
                6,
                0,
                true,
                false,
                false)

            zkPrint.drawText_CPCL(454,
                622,
                MapUtils.getMapValue(map,
                    "IfSend", ""),
                6,
                0,
                true,
                false,
                false)

        // Sends the composed page; every draw call must come before this one to appear on the
        // label.
        zkPrint.print_CPCL(0,1)

        return false;
    }

}
