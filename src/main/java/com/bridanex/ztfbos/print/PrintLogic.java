/*
 * Turns one consignment record, held as a string map, into JPL page commands on a JQ printer. It
 * can print a sign-for sheet, with two layouts chosen by the first three characters of ConsignID,
 * and then per-piece labels. Each page follows the same order: page.start, drawing calls,
 * page.print, a one-line ESC feed, feedNextLabelBegin, then page.end. GPL mode is entered at the
 * start unless isSrPrint is set. The finally block leaves GPL mode on any early false return or
 * exception, so a failed draw never leaves the printer stuck in that mode.
 */
package com.bridanex.ztfbos.print;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.extended.RouteModelList;
import com.bridanex.ztfbos.print.printer.JQPrinter;
import com.bridanex.ztfbos.print.printer.Printer_define;
import com.bridanex.ztfbos.print.printer.jpl.Barcode;
import com.bridanex.ztfbos.print.printer.jpl.JPL;
import com.bridanex.ztfbos.print.printer.jpl.Page;
import com.bridanex.ztfbos.print.printer.jpl.Text;
import com.bridanex.ztfbos.ui.ScanPrintAty;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.gson.NullStringToEmptyAdapterFactory;

import java.util.Map;

/**
 * Has no fields, so each call works only on the printer, map and context passed to it, and two
 * calls on the same printer must not overlap.
 */
public class PrintLogic {
    /**
     * Asks for both the sign-for sheet and labels with qufen 9999, which disables piece filtering
     * in the ordinary label loop; the zero positions are then never read. From a ScanPrintAty
     * context this overload prints no labels, because that branch only acts when qufen is 2.
     */
    public static boolean print(JQPrinter printer, Map<String, String> dataMap,Context context,boolean isSrPrint){
        return PrintLogic.print(printer,dataMap,context,true,true,0,0,0,9999, isSrPrint);
    }

    /**
     * isHavedQianShou draws the sign-for sheet and isHavedBiaoQian draws labels. starPos and
     * endPos form a 1-based inclusive piece range used when qufen is 0. onlyPos is the single
     * 1-based piece used when qufen is 2. qufen 1 or 9999 selects every piece. Returns false as
     * soon as a page start, barcode, rule, first grid row or line feed reports failure.
     */
    public static boolean print(JQPrinter printer,Map<String, String> dataMap,Context context,Boolean isHavedQianShou,Boolean isHavedBiaoQian,int starPos,int endPos,int onlyPos,int qufen,boolean isSrPrint){
        if (!isSrPrint) { //当用于扫描打印时，不进入和退出GPL模式
            // GPL mode is entered before the try, so the finally block is what pairs it with
            // exitGPL on every return false or thrown exception raised inside the try.
            printer.jpl.intoGPL(1000);
        }
        // Becomes true only just before the normal-path exitGPL call, so the finally block can
        // tell whether it still has to leave GPL mode and does not send exitGPL twice.
        boolean exitedGPL = false;
        try {
        // Checked after GPL mode has been entered; this false return still passes through the
        // finally block, which leaves GPL mode again.
        if(!printer.getJPLsupport()){
            // Toast.makeText needs a thread with a Looper, so this warning can only be shown when
            // print runs on such a thread.
            Toast.makeText(context,"不支持JPL，请设置正确的打印机型号！",Toast.LENGTH_SHORT).show();
            return false;
        }
        // All of jpl's page, text, textarea, graphic and barcode members draw into whichever page
        // was last started, so page.start must come before any drawing call below.
        JPL jpl = printer.jpl;
        // The sheet is 576 wide and 675 high, unrotated. Every coordinate on both sign-for layouts
        // stays inside x 0..575 and y 0..675.
        if (isHavedQianShou && !jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
            return false;
        }
        //签收页
        if (isHavedQianShou){
            // ConsignID must be present and at least three characters long here; otherwise
            // substring throws, and the finally block then exits GPL mode.
            String ConsignID = dataMap.get("ConsignID");
            String ConsignIDFirst = ConsignID.substring(0,3);
            // contains on a three-character prefix is true only when the prefix is exactly "116".
            // For example, "116789" takes this layout and "211678" does not. This layout clips the
            // address and draws a checkbox column, while the other draws a date line.
            if(ConsignIDFirst.contains("116")){
                // 绘制条码
                if (!jpl.barcode.code128( Printer_define.ALIGN.CENTER,310, 575, 0, 56, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,ConsignID)) {
                    // Barcode and readable number share the centring span x 310..575. The number
                    // is drawn at y 58, just under the barcode whose height argument is 56.
                    return false;
                }
                //条码下面对应
                jpl.text.drawOut( Printer_define.ALIGN.CENTER,310, 575, 58,ConsignID, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //1横线
                if (!jpl.graphic.line(0, 83, 575, 83, 3)){
                    // The rule at y 83 tops a three-column grid with columns at x 0, 215 and 360,
                    // and rows 30 units apart starting at y 87.
                    return false;
                }
                //付款方式
                String payType = "",payAmount = "";
                // A switch on a String throws NullPointerException when PayType is missing. An
                // unknown code leaves payType and payAmount empty, so the row shows only the
                // label. Codes 1 and 2 take the amount from InsteadExpense, and code 3 takes it
                // from ReceGoodsPay.
                switch (dataMap.get("PayType")){
                    case "1":
                        payType = "现金";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("InsteadExpense")) ? "" : dataMap.get("InsteadExpense");
                        break;
                    case "2":
                        payType = "月结";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("InsteadExpense")) ? "" : dataMap.get("InsteadExpense");
                        break;
                    case "3":
                        payType = "到付";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("ReceGoodsPay")) ? "" : dataMap.get("ReceGoodsPay");

                        break;
                }
                // In this grid only this first row's drawOut result is checked; the later drawOut
                // calls ignore their results, so a failure there still lets the page print.
                if (!jpl.text.drawOut(0, 87, "付款方式:" + payType, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)) {
                    return false;
                }
                //品名
                String goodsName = dataMap.get("GoodsName");
                // Names longer than 12 characters keep their first 10 plus "...", so a
                // 15-character name prints as 13 characters; names of 11 or 12 print whole.
                // GoodsName must be present or length() throws.
                if(goodsName.length() > 12) {
                    goodsName = goodsName.substring(0, 10) + "...";
                }
                jpl.text.drawOut(215, 87, "品名:" + goodsName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //增值服务
                String zzfw = dataMap.get("HuiZhiYaoQiu");
                String zzfwName = "";
                // HuiZhiYaoQiu codes 1 to 3 map to signed receipt, copy and customer original. Any
                // other code prints an empty service, and a missing key makes the switch throw.
                switch (zzfw){
                    case "1":zzfwName = "签单";break;
                    case "2":zzfwName = "复印件";break;
                    case "3":zzfwName = "客户原单";break;
                }
                jpl.text.drawOut(0, 117, "增值服务:" + zzfwName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //件数
                jpl.text.drawOut(215, 117, "件数:" + dataMap.get("GoodsCount") + "件", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //计费重量
                jpl.text.drawOut(360, 117, "计费重量:" +  MapUtils.getMapValue(dataMap,"GoodsJFWeight","***") + "kg", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //配送方式
                String ifsend = dataMap.get("IfSend");
                // Delivery modes longer than 4 characters are cut to their first 2 plus "..", so a
                // 5-character mode prints as 4 characters and stays inside the first column.
                if(ifsend.length() > 4) {
                    ifsend = ifsend.substring(0, 2) + "..";
                }
                jpl.text.drawOut(0, 147, "配送方式:" + ifsend, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //重量
                jpl.text.drawOut(215, 147, "重量:" + dataMap.get("GoodsWeight") + "kg", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //声明价值
                jpl.text.drawOut(360, 147, "声明价值:" + MapUtils.getMapValue(dataMap,"DeclaredExpense","***") + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //新产品类型
                jpl.text.drawOut(0, 177, "产品类型:" + dataMap.get("IfQuickName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //体积
                jpl.text.drawOut(215, 177, "体积:" + dataMap.get("GoodsBulk") + "方", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //总运费
                jpl.text.drawOut(360, 177, "总  运  费:" + MapUtils.getMapValue(dataMap,"SumExpense","***") + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //2横线
                if (!jpl.graphic.line(0, 207, 575, 207, 3)){
                    // The second rule at y 207 closes the goods grid. The shipper block below
                    // fills rows 217 to 307 in 30-unit steps.
                    return false;
                }
                //运单类型
                String yundanType = "到付款";
                // Only the label text depends on ConsignTypeName. The amount printed beside it is
                // payAmount from the PayType switch.
                if ("2".equals(dataMap.get("ConsignTypeName"))){
                    // Only the exact string "2" switches the label to collect-on-delivery; a
                    // missing or different ConsignTypeName keeps the pay-on-delivery label.
                    yundanType = "代收货款";
                }
                //发货人
                String consignname = dataMap.get("ConsignerName").length() > 6 ? dataMap.get("ConsignerName").substring(0,6)+"..." :  dataMap.get("ConsignerName");
                // Shipper names over 6 characters print as 6 plus "...". ConsignerName must be
                // present because length() is called on it before the check.
                jpl.text.drawOut(0, 217, "发货人:" + consignname, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //付款金额
                jpl.text.drawOut(360, 217, yundanType+":" + payAmount + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //客户单号
                jpl.text.drawOut(0, 247, "客户单号:" + dataMap.get("CusYuanDanCode"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //发货公司
                String consigncorp = dataMap.get("ConsignerCorp");
                // Company names over 13 characters keep 13 plus "...", so a 20-character name
                // prints as 16. A shorter name keeps the value read on the previous line.
                consigncorp = dataMap.get("ConsignerCorp").length() > 13 ? dataMap.get("ConsignerCorp").substring(0,13)+"..." : consigncorp;
                jpl.text.drawOut(0, 277, "发货公司:" + consigncorp, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //发站电话
                String consigneryb = !TextUtils.isEmpty(dataMap.get("ConsignerYB")) ? dataMap.get("ConsignerYB")+"/" : "";
                // A slash follows ConsignerYB only when it is non-empty, so the row reads either
                // "A/B" with both numbers or ConsigneeYB alone.
                jpl.text.drawOut(0, 307, "发站电话:" + consigneryb + dataMap.get("ConsigneeYB"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //3横线
                if (!jpl.graphic.line(0, 337, 575, 337, 3)){
                    // The third rule at y 337 divides the shipper block from the consignee block.
                    return false;
                }
                //收货人
                String consigneeName = dataMap.get("ConsigneeName").length() > 3 ? dataMap.get("ConsigneeName").substring(0,3)+"..." :  dataMap.get("ConsigneeName");
                // The consignee name is cut to 3 characters plus "..." because the phone on the
                // same row starts at x 200. The mobile number is used when present, and the
                // landline otherwise.
                jpl.text.drawOut(0, 347, "收货人:" + consigneeName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //联系电话
                jpl.text.drawOut(200, 347, "联系电话:" + (StringUtils.isNullOrEmpty(dataMap.get("ConsigneeMPhone"))?dataMap.get("ConsigneePhone"):dataMap.get("ConsigneeMPhone")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //收货公司
                String consigneecorp = dataMap.get("ConsigneeCorp");
                // Uses the same 13-character cut as the shipper company; the emptiness check on
                // the next line runs after truncation.
                consigneecorp = dataMap.get("ConsigneeCorp").length() > 13 ? dataMap.get("ConsigneeCorp").substring(0,13)+"..." :  consigneecorp;
                jpl.text.drawOut(0, 377, "收货公司:" + (StringUtils.isNullOrEmpty(consigneecorp)?"":consigneecorp), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //送货地址
                jpl.textarea.setArea(3, 407, 576, 64);
                // The address box set just above starts at y 407 and is 64 high, so it ends
                // exactly at the fourth rule at y 471.
                jpl.textarea.setSpace(0, 4);
                jpl.textarea.setFont( Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                jpl.textarea.setFontBold(true);
                // Joins province, city, county, town and street in that order. More than 40
                // characters keeps 40 plus "...", so 50 characters print as 43.
                String consigneeAddress = MapUtils.getMapValue(dataMap,"ConsigneeProvinceName") + MapUtils.getMapValue(dataMap,"ConsigneeCityName") + MapUtils.getMapValue(dataMap,"ConsigneeCountyName") + MapUtils.getMapValue(dataMap,"ConsigneeCounTownName") + MapUtils.getMapValue(dataMap,"ConsigneeAddress");
                if(consigneeAddress.length() > 40){
                    consigneeAddress = consigneeAddress.substring(0,40) + "...";
                }
                jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, "收货地址:" + consigneeAddress);
                //4横线
                if (!jpl.graphic.line(0, 471, 575, 471, 3)){
                    // The fourth rule at y 471 starts the bottom section. The vertical line drawn
                    // next at x 305 runs from there to the page bottom at 675, splitting remarks
                    // from signature.
                    return false;
                }
                //5竖线
                jpl.graphic.line(305, 471, 305, 675, 2);

                //备注
                String notecase = dataMap.get("NoteCase");
                // Both an empty value and the literal text "null" print as an empty remark. Longer
                // remarks keep 52 characters plus "...".
                if(StringUtils.isEmpty(notecase) || "null".equals(notecase)){
                    notecase = "";
                }
                if(notecase.length() > 52){
                    notecase = notecase.substring(0,52) + "...";
                }
                // The remark box starts at x 3 and is 288 wide, so it ends before the divider at x
                // 305. The right column from x 320 holds the signature line and the checkbox rows
                // at 543, 573, 603 and 633.
                jpl.textarea.setArea(3, 483, 288, 160);
                jpl.textarea.setSpace(0, 4);
                jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, "备注:" + notecase);
                //收货人签名
                jpl.text.drawOut(320, 483, "收货人签名", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //开箱验收
                jpl.text.drawOut(320, 543, "开箱验收：□", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //件数
                jpl.text.drawOut(320, 573, "件数：", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //送货入户
                jpl.text.drawOut(320, 603, "送货入户：□", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //送货入户
                jpl.text.drawOut(320, 633, "送货入户：□", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                // Every page here closes with print, a one-line feed, feedNextLabelBegin and end,
                // in that order; only the feed result is checked.
                jpl.page.print();
                if (!printer.esc.feedLines(1)) {
                    return false;
                }
                jpl.feedNextLabelBegin();
                jpl.page.end();
            }else{
                // This layout calls page.start itself with the same 576 by 675 geometry, after the
                // call above that already ran when the sign-for sheet was requested.
                if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
                    return false;
                }
                //绘制条码
                ConsignID = dataMap.get("ConsignID");
                // Same barcode placement as the 116 layout, so the header looks identical on both
                // sheets.
                if (!jpl.barcode.code128( Printer_define.ALIGN.CENTER,310, 575, 0, 56, Barcode.BAR_UNIT.x2, Barcode.BAR_ROTATE.ANGLE_0,ConsignID)) {
                    return false;
                }
                //条码下面对应
                jpl.text.drawOut( Printer_define.ALIGN.CENTER,310, 575, 58,ConsignID, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //1横线
                if (!jpl.graphic.line(0, 83, 575, 83, 3)){
                    return false;
                }
                //付款方式
                String payType = "",payAmount = "";
                // Same code mapping as the 116 layout: codes 1 and 2 read InsteadExpense, 3 reads
                // ReceGoodsPay, and any other code leaves both blank.
                switch (dataMap.get("PayType")){
                    case "1":
                        payType = "现金";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("InsteadExpense")) ? "" : dataMap.get("InsteadExpense");
                        break;
                    case "2":
                        payType = "月结";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("InsteadExpense")) ? "" : dataMap.get("InsteadExpense");
                        break;
                    case "3":
                        payType = "到付";
                        payAmount = StringUtils.isNullOrEmpty(dataMap.get("ReceGoodsPay")) ? "" : dataMap.get("ReceGoodsPay");
                        break;
                }
                if (!jpl.text.drawOut(0, 87, "付款方式:" + payType, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0)) {
                    return false;
                }
                //品名
                String goodsName = dataMap.get("GoodsName");
                // Same 12-character limit with a 10-character cut as the 116 layout.
                if(goodsName.length() > 12) {
                    goodsName = goodsName.substring(0, 10) + "...";
                }
                jpl.text.drawOut(215, 87, "品名:" + goodsName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //增值服务
                String zzfw = dataMap.get("HuiZhiYaoQiu");
                String zzfwName = "";
                switch (zzfw){
                    case "1":zzfwName = "签单";break;
                    case "2":zzfwName = "复印件";break;
                    case "3":zzfwName = "客户原单";break;
                }
                jpl.text.drawOut(0, 117, "增值服务:" + zzfwName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //件数
                jpl.text.drawOut(215, 117, "件数:" + dataMap.get("GoodsCount") + "件", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //计费重量
                jpl.text.drawOut(360, 117, "计费重量:" +  MapUtils.getMapValue(dataMap,"GoodsJFWeight","***") + "kg", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //配送方式
                String ifsend = dataMap.get("IfSend");
                // Same 4-character limit with a 2-character cut as the 116 layout.
                if(ifsend.length() > 4) {
                    ifsend = ifsend.substring(0, 2) + "..";
                }
                jpl.text.drawOut(0, 147, "配送方式:" + ifsend, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //重量
                jpl.text.drawOut(215, 147, "重量:" + dataMap.get("GoodsWeight") + "kg", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //声明价值
                jpl.text.drawOut(360, 147, "声明价值:" + MapUtils.getMapValue(dataMap,"DeclaredExpense","***") + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //新产品类型
                jpl.text.drawOut(0, 177, "产品类型:" + dataMap.get("IfQuickName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //体积
                jpl.text.drawOut(215, 177, "体积:" + dataMap.get("GoodsBulk") + "方", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //总运费
                jpl.text.drawOut(360, 177, "总  运  费:" + MapUtils.getMapValue(dataMap,"SumExpense","***") + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                //运单类型
                String yundanType = "到付款";
                // The label is chosen before the second rule rather than after it. The amount
                // printed beside it still comes from the PayType switch above.
                if ("2".equals(dataMap.get("ConsignTypeName"))){
                    yundanType = "代收货款";
                }
                //2横线
                if (!jpl.graphic.line(0, 207, 575, 207, 3)){
                    return false;
                }

                //发货人
                String consignname = dataMap.get("ConsignerName").length() > 6 ? dataMap.get("ConsignerName").substring(0,6)+"..." :  dataMap.get("ConsignerName");
                // Same 6-character cut for the shipper name as the other layout.
                jpl.text.drawOut(0, 217, "发货人:" + consignname, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //付款金额
                jpl.text.drawOut(360, 217, yundanType+":" + payAmount + "元", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //客户单号
                jpl.text.drawOut(0, 247, "客户单号:" + dataMap.get("CusYuanDanCode"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //发货公司
                String consigncorp = dataMap.get("ConsignerCorp");
                consigncorp = dataMap.get("ConsignerCorp").length() > 13 ? dataMap.get("ConsignerCorp").substring(0,13)+"..." :  consigncorp;
                jpl.text.drawOut(0, 277, "发货公司:" + consigncorp, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //发站电话
                String consigneryb = !TextUtils.isEmpty(dataMap.get("ConsignerYB")) ? dataMap.get("ConsignerYB")+"/" : "";
                // Same phone joining as the 116 layout: "A/B" when ConsignerYB is set, otherwise
                // ConsigneeYB alone.
                jpl.text.drawOut(0, 307, "发站电话:" + consigneryb + dataMap.get("ConsigneeYB"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //3横线
                if (!jpl.graphic.line(0, 337, 575, 337, 3)){
                    return false;
                }
                //收货人
                String consigneeName = dataMap.get("ConsigneeName").length() > 3 ? dataMap.get("ConsigneeName").substring(0,3)+"..." :  dataMap.get("ConsigneeName");
                // Same 3-character cut for the consignee name, leaving room for the phone at x
                // 200.
                jpl.text.drawOut(0, 347, "收货人:" + consigneeName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //联系电话
                jpl.text.drawOut(200, 347, "联系电话:" + (StringUtils.isNullOrEmpty(dataMap.get("ConsigneeMPhone"))?dataMap.get("ConsigneePhone"):dataMap.get("ConsigneeMPhone")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //收货公司
                String consigneecorp = dataMap.get("ConsigneeCorp");
                consigneecorp = dataMap.get("ConsigneeCorp").length() > 13 ? dataMap.get("ConsigneeCorp").substring(0,13)+"..." :  consigneecorp;
                jpl.text.drawOut(0, 377, "收货公司:" + (StringUtils.isNullOrEmpty(consigneecorp)?"":consigneecorp), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //送货地址
                jpl.textarea.setArea(3, 407, 576, 64);
                jpl.textarea.setSpace(0, 4);
                jpl.textarea.setFont( Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                jpl.textarea.setFontBold(true);
                // Unlike the 116 layout, the joined address is not clipped here; the full string
                // goes to the 64-high area above the fourth rule.
                jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, "收货地址:" + MapUtils.getMapValue(dataMap,"ConsigneeProvinceName")+ MapUtils.getMapValue(dataMap,"ConsigneeCityName")+ MapUtils.getMapValue(dataMap,"ConsigneeCountyName")+ MapUtils.getMapValue(dataMap,"ConsigneeCounTownName")+ MapUtils.getMapValue(dataMap,"ConsigneeAddress"));
                //4横线
                if (!jpl.graphic.line(0, 471, 575, 471, 3)){
                    return false;
                }
                //5竖线
                jpl.graphic.line(305, 471, 305, 675, 2);
                //备注
                String notecase = dataMap.get("NoteCase");
                // Same handling as the other layout: the text "null" counts as empty, and 52
                // characters is the remark limit.
                if(StringUtils.isEmpty(notecase) || "null".equals(notecase)){
                    notecase = "";
                }
                if(notecase.length() > 52){
                    notecase = notecase.substring(0,52) + "...";
                }
                jpl.textarea.setArea(3, 483, 288, 160);
                jpl.textarea.setSpace(0, 4);
                jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, "备注:" + notecase);
                //收货人签名
                jpl.text.drawOut(320, 483, "收货人签名", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                //年月日
                jpl.text.drawOut(320, 631, "    年    月    日", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);


                // Same closing sequence as the other layout. The bottom-right area ends with a
                // blank date line at y 631 instead of the checkbox rows.
                jpl.page.print();
                if(!printer.esc.feedLines(1)){
                    return false;
                }
                jpl.feedNextLabelBegin();
                jpl.page.end();
            }
        }
        //标签打印
        String ConsignID = dataMap.get("ConsignID");
        // count is read once and reused for the loop bound and the printed total. A null
        // GoodsCount leaves it at 0, which skips the loop and pads the total to "000". A
        // non-numeric value makes parseInt throw NumberFormatException, and the finally block
        // still exits GPL mode.
        String goodsCountText = dataMap.get("GoodsCount");
        int count = 0;
        if(goodsCountText!=null){
            count = Integer.parseInt(dataMap.get("GoodsCount"));
        }

        //标签页
        if(isHavedBiaoQian){
            // Which path runs depends on the runtime class of context. A ScanPrintAty context
            // prints at most one label for a given piece; any other context goes through the
            // per-piece loop.
            if(context instanceof ScanPrintAty){
                // From ScanPrintAty only qufen 2 prints anything. onlyPos then numbers the label
                // directly and is not compared with count.
                if(qufen==2){
                    // CheckEarnSta "1" adds a separate security-check page before the piece label.
                    // It shows the check mark text, start station, checker and phone numbers.
                    if ("1".equals(dataMap.get("CheckEarnSta"))){
                        if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
                            return false;
                        }
                        // The check text is drawn in a 576-wide area from y 90 with the 48 GB2312
                        // font enlarged twice. The station and people lines below run from y 200
                        // to 560.
                        jpl.textarea.setArea(0, 90, 576, 110);
                        jpl.textarea.setSpace(0, 4);
                        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_8x16, Printer_define.FONT_ID.GB2312_48x48);
                        jpl.textarea.setFontBold(true);
                        jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x2,Text.TEXT_ENLARGE.x2);
                        jpl.textarea.drawOut( Printer_define.ALIGN.CENTER, "已安检");
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,200, dataMap.get("StartStationID"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,270, dataMap.get("StartStationName"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,380, "安检员："+dataMap.get("CheckEarnMan"), 32, true, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,490, "电话："+dataMap.get("ConsignerYB"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,140, 576,560, dataMap.get("ConsigneeYB"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.page.print();
                        if (!printer.esc.feedLines(1)) {
                            return false;
                        }
                        jpl.feedNextLabelBegin();
                        jpl.page.end();
                    }


                    // The piece label uses the same 576 by 675 page as the sign-for sheet. The
                    // destination hub is at the top right from x 300, and the stations are at y 80
                    // and 114.
                    if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
                        return false;
                    }

                    jpl.text.drawOut( 300, 0, "目的分拨:", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 300, 34,  StringUtils.isNullOrEmpty(dataMap.get("RouteFinalCenterName")) ? "" :dataMap.get("RouteFinalCenterName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, 80, "揽收网点:"+(StringUtils.isNullOrEmpty(dataMap.get("StartStationName")) ? "" :dataMap.get("StartStationName")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, 114, "派送网点:"+(StringUtils.isNullOrEmpty(dataMap.get("SFSendStationName")) ? "" :dataMap.get("SFSendStationName")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // ConsigneeProvinceName and ConsigneeCityName must be present because length()
                    // is called on them. Each is clipped to 3 characters with no ellipsis, so a
                    // 4-character name shows its first 3 on the enlarged region line.
                    String provinceName = dataMap.get("ConsigneeProvinceName");
                    if(provinceName.length() > 3) {
                        provinceName = provinceName.substring(0, 3);
                    }
                    String cityName = dataMap.get("ConsigneeCityName");
                    if(cityName.length() > 3) {
                        cityName = cityName.substring(0, 3);
                    }
                    jpl.text.drawOut( 0, 148, provinceName+" "+cityName+" "+dataMap.get("ConsigneeCountyName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0);
                    String consigneeAddress = MapUtils.getMapValue(dataMap,"ConsigneeCounTownName") + MapUtils.getMapValue(dataMap,"ConsigneeAddress");
                    // Town plus street longer than 44 characters keeps 44 plus "...", so 50
                    // characters print as 47. The result goes into a 570-wide area starting at y
                    // 198.
                    consigneeAddress = consigneeAddress.length() > 44 ? consigneeAddress.substring(0,44)+"..." : consigneeAddress;
                    jpl.textarea.setArea(3, 198, 570, 88);
                    jpl.textarea.setSpace(0, 3);
                    jpl.textarea.setFont( Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                    jpl.textarea.setFontBold(true);
                    jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, consigneeAddress);
                    String consigneecorp = dataMap.get("ConsigneeCorp");
                    // Same 13-character cut as the sign-for sheet; the empty check on the draw
                    // call runs on the clipped value.
                    consigneecorp = dataMap.get("ConsigneeCorp").length() > 13 ? dataMap.get("ConsigneeCorp").substring(0,13)+"..." :  consigneecorp;
                    jpl.text.drawOut( 0, 276, (StringUtils.isNullOrEmpty(consigneecorp)?"":consigneecorp), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    //配送方式
                    String ifsend1 = dataMap.get("IfSend");
                    String ifsendShort;
                    // Delivery modes over 3 characters become 3 plus "..." and start at x 370.
                    // Shorter values start at x 400, so both end near the right edge.
                    if(ifsend1.length() > 3) {
                        ifsendShort = ifsend1.substring(0, 3)+"...";
                        jpl.text.drawOut( 370, 268,ifsendShort, 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    }else{
                        jpl.text.drawOut( 400, 268,ifsend1, 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    }
                    String consigneeName = dataMap.get("ConsigneeName");
                    // An empty or missing name skips both the name and the phone. nameWidth
                    // assumes 20 units per character and puts the phone 10 units after the name: a
                    // 2-character name puts it at x 50, and a clipped name of 11 characters puts
                    // it at x 230.
                    if(!StringUtils.isNullOrEmpty(consigneeName)){
                        int nameWidth = 0;
                        if(consigneeName.length() > 8){
                            consigneeName = consigneeName.substring(0,8)+"...";
                            nameWidth = consigneeName.length() * 20;
                        }else{
                            nameWidth = consigneeName.length() * 20;
                        }
                        jpl.text.drawOut( 0, 302,consigneeName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( nameWidth+10, 302,StringUtils.isNullOrEmpty(dataMap.get("ConsigneeMPhone"))?dataMap.get("ConsigneePhone"):dataMap.get("ConsigneeMPhone"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                    }

                    ConsignID = dataMap.get("ConsignID");
                    String index = "";
                    // Pads onlyPos to at least three digits, giving "007" for 7, "042" for 42 and
                    // "123" for 123. The same index is added to the barcode data and to the
                    // readable number line.
                    int len = String.valueOf(onlyPos).length();
                    index +=onlyPos;
                    if(len >= 3){
                        index = "" + index;
                    }else if(len == 2){
                        index = "0" + index;
                    }else if(len == 1){
                        index = "00" + index;
                    }else{
                        index = "";
                    }

                    // Padding width and digits both come from count, so 5 pieces print as "005",
                    // 9 as "009" and 99 as "099", matching the index padding above.
                    int len1 = String.valueOf(count).length();
                    String ful = "";
                    ful +=count;
                    if(len1 >= 3){
                        ful = "" + ful;
                    }else if(len1 == 2){
                        ful = "0" + ful;
                    }else if(len1 == 1){
                        ful = "00" + ful;
                    }else{
                        ful = "";
                    }

                    // 绘制条码
                    if (!jpl.barcode.code128( Printer_define.ALIGN.LEFT,0, 575, 336, 72, Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_0,ConsignID+index)) {
                        return false;
                    }
                    // FinalCode is drawn in 48-size text at x 430 beside the barcode. The barcode
                    // at y 336 encodes ConsignID followed by the index, so ID AB12 with piece 3
                    // encodes AB12003.
                    jpl.text.drawOut( Printer_define.ALIGN.LEFT,430, 575, 348, MapUtils.getMapValue(dataMap,"FinalCode"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                    // The readable line repeats the barcode data with three spaces before the
                    // index, for example "AB12   003", at y 424 under the barcode.
                    jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 575, 424, ConsignID+"   "+index, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    //路由信息：站点编码与库区编码两行
                    int x1 = 0;
                    // Routes are laid out as columns 70 units wide. Station codes go on row y1
                    // (448) and reservoir area codes on row y1 + 24 (472).
                    int y1 = 448;
                    int len00 = 0;
                    // RouteModelList holds JSON text. When it is empty or missing, no route rows
                    // are drawn and the text below starts lower.
                    String strXz = dataMap.get("RouteModelList");
                    if (!StringUtils.isNullOrEmpty(strXz)){
                        // A new Gson instance is built for each label. Malformed JSON makes
                        // fromJson throw JsonSyntaxException, which ends printing through the
                        // finally block.
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        RouteModelList modelList = gson.fromJson(strXz,RouteModelList.class);
                        if (modelList != null){
                            //最多打印8条路由
                            int maxLength = 8;
                            int listSize = modelList.size();
                            // Eight columns of 70 span x 0 to 560, which fits the 576-wide page. A
                            // shorter list simply draws fewer columns.
                            int listMin = Math.min(listSize,maxLength);
                            for(int k = 0;k<listMin;k++){
                                jpl.text.drawOut( Printer_define.ALIGN.LEFT,x1, x1+70, y1, modelList.get(k).getStationCode(), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                                jpl.text.drawOut( Printer_define.ALIGN.LEFT,len00, len00+70, y1+24, modelList.get(k).getReservoirAreaCode(), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                                x1+=70;
                                len00+=70;
                            }
                            // After the route rows y1 is 472, the reservoir row, so the +30 below
                            // puts the goods name at y 502.
                            y1+=24;
                        }else{
                            //解析结果为空时从单号行起算
                            y1 = 424;
                        }
                    }else{
                        // Without route JSON, y1 is set to 472, matching the route case, so the
                        // goods name still lands at y 502.
                        y1 = 472;
                    }
                    // For the two settings of y1 above, the goods row lands at 502, or at 454 when
                    // parsing gave null. Each later row adds 34, so from 502 the rows fall at 536,
                    // 570, 604 and 638, all above the 675 page bottom.
                    y1+=30;
                    String goodsName = dataMap.get("GoodsName");
                    // The null check lets a missing GoodsName through to the concatenation instead
                    // of throwing on length(). The same 12-character limit with a 10-character cut
                    // applies.
                    if(goodsName != null && goodsName.length() > 12) {
                        goodsName = goodsName.substring(0,10)+"...";
                    }
                    jpl.text.drawOut( 0, y1, "品名:"+goodsName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // The piece-count header at x 420 shares the goods row. Its value, index/total
                    // such as "003/005", appears two rows further down.
                    jpl.text.drawOut( 420, y1,"件数", 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // y1 += 34 inside the argument updates y1 before the call, so each following
                    // row builds on the new value.
                    jpl.text.drawOut( 0, y1+=34, "发货人 :"+dataMap.get("ConsignerName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, y1+=34, "客户单号:"+dataMap.get("CusYuanDanCode"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // Printed on the same row as the customer number, using the index and the
                    // count padded above.
                    jpl.text.drawOut( 420, y1,index+"/"+ful, 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    String consigncorp = dataMap.get("ConsignerCorp");
                    // Same 13-character cut for the shipper company as elsewhere; ConsignerCorp
                    // must be present because length() is called on it.
                    consigncorp = dataMap.get("ConsignerCorp").length() > 13 ? dataMap.get("ConsignerCorp").substring(0,13)+"..." : consigncorp;
                    jpl.text.drawOut( 0, y1+=34, "发货公司:"+consigncorp, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // The ternary picks a key name, ConsignerPhone when ConsignerMPhone is empty
                    // and ConsignerMPhone otherwise, and that key is then looked up.
                    jpl.text.drawOut( 0, y1+=34,"发货电话:"+dataMap.get(StringUtils.isNullOrEmpty(dataMap.get("ConsignerMPhone"))?"ConsignerPhone":"ConsignerMPhone"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // The station shown comes from the StationID property of the AppContext
                    // singleton, not from dataMap. It shares the phone row at x 360.
                    jpl.text.drawOut( 360, y1,"打印网点:"+ AppContext.getInstance().getProperty("StationID"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // Same closing sequence as the other pages: print, one-line feed (checked),
                    // feedNextLabelBegin, end.
                    jpl.page.print();
                    if(!printer.esc.feedLines(1)){
                        return false;
                    }
                    jpl.feedNextLabelBegin();
                    jpl.page.end();
                }
            }else{
                // Walks pieces 0 to count-1, and each label shows piece i + 1. If count is 0 the
                // loop does not run and no label prints.
                for(int i = 0;i < count;i++) {
                    if(qufen!=9999){
                        // With qufen 0, starPos 2, endPos 4 and count 5, only i 1, 2 and 3 pass,
                        // printing pieces 2 to 4. qufen 1 passes every piece, and qufen 2 passes
                        // only onlyPos. Any other value besides 9999 skips every piece.
                        if(!((qufen==0&&(i<=endPos-1&&i>=starPos-1))||(qufen==1)||(qufen==2&&i==onlyPos-1))){
                            continue;
                        }
                    }
                    // The security-check page is printed before every selected piece, not once per
                    // call, so three selected pieces give six pages.
                    if ("1".equals(dataMap.get("CheckEarnSta"))){
                        if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
                            return false;
                        }
                        jpl.textarea.setArea(0, 90, 576, 110);
                        jpl.textarea.setSpace(0, 4);
                        jpl.textarea.setFont(Printer_define.FONT_ID.ASCII_8x16, Printer_define.FONT_ID.GB2312_48x48);
                        jpl.textarea.setFontBold(true);
                        jpl.textarea.setFontEnlarge(Text.TEXT_ENLARGE.x2,Text.TEXT_ENLARGE.x2);
                        jpl.textarea.drawOut( Printer_define.ALIGN.CENTER, "已安检");
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,200, dataMap.get("StartStationID"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,270, dataMap.get("StartStationName"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,380, "安检员："+dataMap.get("CheckEarnMan"), 32, true, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 576,490, "电话："+dataMap.get("ConsignerYB"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( Printer_define.ALIGN.LEFT,140, 576,560, dataMap.get("ConsigneeYB"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.page.print();
                        if (!printer.esc.feedLines(1)) {
                            return false;
                        }
                        jpl.feedNextLabelBegin();
                        jpl.page.end();
                    }


                    // Uses the same layout as the ScanPrintAty label; only the index differs,
                    // since it comes from the loop position instead of onlyPos.
                    if (!jpl.page.start(0, 0, 576, 675, Page.PAGE_ROTATE.x0)) {
                        return false;
                    }

                    jpl.text.drawOut( 300, 0, "目的分拨:", 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 300, 34,  StringUtils.isNullOrEmpty(dataMap.get("RouteFinalCenterName")) ? "" :dataMap.get("RouteFinalCenterName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, 80, "揽收网点:"+(StringUtils.isNullOrEmpty(dataMap.get("StartStationName")) ? "" :dataMap.get("StartStationName")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, 114, "派送网点:"+(StringUtils.isNullOrEmpty(dataMap.get("SFSendStationName")) ? "" :dataMap.get("SFSendStationName")), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    String provinceName = dataMap.get("ConsigneeProvinceName");
                    // Same 3-character clip without ellipsis as the ScanPrintAty label; both names
                    // must be present.
                    if(provinceName.length() > 3) {
                        provinceName = provinceName.substring(0, 3);
                    }
                    String cityName = dataMap.get("ConsigneeCityName");
                    if(cityName.length() > 3) {
                        cityName = cityName.substring(0, 3);
                    }
                    jpl.text.drawOut( 0, 148, provinceName+" "+cityName+" "+dataMap.get("ConsigneeCountyName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x2, Text.TEXT_ENLARGE.x2, JPL.ROTATE.x0);
                    String consigneeAddress = MapUtils.getMapValue(dataMap,"ConsigneeCounTownName") + MapUtils.getMapValue(dataMap,"ConsigneeAddress");
                    // Same 44-character limit for town plus street.
                    consigneeAddress = consigneeAddress.length() > 44 ? consigneeAddress.substring(0,44)+"..." : consigneeAddress;
                    jpl.textarea.setArea(3, 198, 570, 88);
                    jpl.textarea.setSpace(0, 3);
                    jpl.textarea.setFont( Printer_define.FONT_ID.ASCII_12x24, Printer_define.FONT_ID.GBK_24x24);
                    jpl.textarea.setFontBold(true);
                    jpl.textarea.drawOut( Printer_define.ALIGN.LEFT, consigneeAddress);
                    String consigneecorp = dataMap.get("ConsigneeCorp");
                    consigneecorp = dataMap.get("ConsigneeCorp").length() > 13 ? dataMap.get("ConsigneeCorp").substring(0,13)+"..." :  consigneecorp;
                    jpl.text.drawOut( 0, 276, consigneecorp, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    //配送方式
                    String ifsend1 = dataMap.get("IfSend");
                    String ifsendShort;
                    // Same rule as the ScanPrintAty label: more than 3 characters is drawn clipped
                    // at x 370, otherwise the value is drawn whole at x 400.
                    if(ifsend1.length() > 3) {
                        ifsendShort = ifsend1.substring(0, 3)+"...";
                        jpl.text.drawOut( 370, 268,ifsendShort, 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    }else{
                        jpl.text.drawOut( 400, 268,ifsend1, 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    }
                    String consigneeName = dataMap.get("ConsigneeName");
                    // Same phone placement: 20 units per character plus 10, so a 3-character name
                    // puts the phone at x 70.
                    if(!StringUtils.isNullOrEmpty(consigneeName)){
                        int nameWidth = 0;
                        if(consigneeName.length() > 8){
                            consigneeName = consigneeName.substring(0,8)+"...";
                            nameWidth = consigneeName.length() * 20;
                        }else{
                            nameWidth = consigneeName.length() * 20;
                        }
                        jpl.text.drawOut( 0, 302,consigneeName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                        jpl.text.drawOut( nameWidth+10, 302,StringUtils.isNullOrEmpty(dataMap.get("ConsigneeMPhone"))?dataMap.get("ConsigneePhone"):dataMap.get("ConsigneeMPhone"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                    }

                    ConsignID = dataMap.get("ConsignID");
                    String index = "";
                    // Pads the 1-based piece number, so piece 1 prints as "001" and piece 10 as
                    // "010". Barcode data for piece 10 of AB12 is AB12010.
                    int len = String.valueOf((i+1)).length();
                    index +=(i+1);
                    if(len >= 3){
                        index = "" + index;
                    }else if(len == 2){
                        index = "0" + index;
                    }else if(len == 1){
                        index = "00" + index;
                    }else{
                        index = "";
                    }

                    // Padding width and digits both come from count, so 5 pieces print as "005",
                    // 9 as "009" and 99 as "099".
                    int len1 = String.valueOf(count).length();
                    String ful = "";
                    ful +=count;
                    if(len1 >= 3){
                        ful = "" + ful;
                    }else if(len1 == 2){
                        ful = "0" + ful;
                    }else if(len1 == 1){
                        ful = "00" + ful;
                    }else{
                        ful = "";
                    }

                    // 绘制条码
                    if (!jpl.barcode.code128( Printer_define.ALIGN.LEFT,0, 575, 336, 72, Barcode.BAR_UNIT.x3, Barcode.BAR_ROTATE.ANGLE_0,ConsignID+index)) {
                        return false;
                    }
                    jpl.text.drawOut( Printer_define.ALIGN.LEFT,430, 575, 348, MapUtils.getMapValue(dataMap,"FinalCode"), 48, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                    jpl.text.drawOut( Printer_define.ALIGN.LEFT,0, 575, 424, ConsignID+"   "+index, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    //路由信息：站点编码与库区编码两行
                    int x1 = 0;
                    int y1 = 448;
                    int len00 = 0;
                    String strXz = dataMap.get("RouteModelList");
                    // Route JSON is parsed again for every label in the loop, with the same layout
                    // and the same exception behaviour as the ScanPrintAty label.
                    if (!StringUtils.isNullOrEmpty(strXz)){
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                        RouteModelList modelList = gson.fromJson(strXz,RouteModelList.class);
                        if (modelList != null){
                            //最多打印8条路由
                            int maxLength = 8;
                            int listSize = modelList.size();
                            // Capped at eight columns of 70 units, so the route rows never pass x
                            // 560.
                            int listMin = Math.min(listSize,maxLength);
                            for(int k = 0;k<listMin;k++){
                                jpl.text.drawOut( Printer_define.ALIGN.LEFT,x1, x1+70, y1, modelList.get(k).getStationCode(), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                                jpl.text.drawOut( Printer_define.ALIGN.LEFT,len00, len00+70, y1+24, modelList.get(k).getReservoirAreaCode(), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                                x1+=70;
                                len00+=70;
                            }
                            // Leaves y1 at the reservoir row, 472, so the goods row below lands at
                            // 502.
                            y1+=24;
                        }else{
                            //解析结果为空时从单号行起算
                            y1 = 424;
                        }
                    }else{
                        // Matches the route case, so labels with and without routes place their
                        // lower text at the same heights.
                        y1 = 472;
                    }

                    // From here rows fall at y1, then +34 three times, ending at 638 in the route
                    // and no-route cases.
                    y1+=30;
                    String goodsName = dataMap.get("GoodsName");
                    if(goodsName != null && goodsName.length() > 12) {
                        goodsName = goodsName.substring(0,10)+"...";
                    }
                    jpl.text.drawOut( 0, y1, "品名:"+goodsName, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 420, y1,"件数", 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, y1+=34, "发货人 :"+dataMap.get("ConsignerName"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 0, y1+=34, "客户单号:"+dataMap.get("CusYuanDanCode"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // Shows this piece against the padded total, for example "010/012" for piece
                    // 10 of 12.
                    jpl.text.drawOut( 420, y1,index+"/"+ful, 32, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    String consigncorp = dataMap.get("ConsignerCorp");
                    consigncorp = dataMap.get("ConsignerCorp").length() > 13 ? dataMap.get("ConsignerCorp").substring(0,13)+"..." : consigncorp;
                    jpl.text.drawOut( 0, y1+=34, "发货公司:"+consigncorp, 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    // Picks the key name first, then looks it up, exactly as on the ScanPrintAty
                    // label.
                    jpl.text.drawOut( 0, y1+=34,"发货电话:"+dataMap.get(StringUtils.isNullOrEmpty(dataMap.get("ConsignerMPhone"))?"ConsignerPhone":"ConsignerMPhone"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
                    jpl.text.drawOut( 360, y1,"打印网点:"+ AppContext.getInstance().getProperty("StationID"), 24, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);

                    // Each selected piece ends with print, a one-line feed (checked),
                    // feedNextLabelBegin and end before the next loop pass starts a new page.
                    jpl.page.print();
                    if(!printer.esc.feedLines(1)){
                        return false;
                    }
                    jpl.feedNextLabelBegin();
                    jpl.page.end();
                }
            }
        }

        if (!isSrPrint) { //当用于扫描打印时，不进入和退出GPL模式
            // Set before exitGPL is sent, so even if that call throws, the finally block does not
            // send a second exit.
            exitedGPL = true;
            // On the normal path the result of leaving GPL mode becomes the method result, so a
            // failed exit reports false after every page has printed.
            return printer.jpl.exitGPL(1000);
        }
        // With isSrPrint GPL mode was never entered here, so success is reported without touching
        // it.
        return true;
        } finally {
            // Runs after every early return false and after any exception inside the try. It sends
            // exitGPL only when GPL mode was entered here and the normal-path exit has not already
            // been sent.
            if (!isSrPrint && !exitedGPL) {
                printer.jpl.exitGPL(1000);
            }
        }
    }
}
