/*
 * Backend stand-in: the endpoints of printing waybills (the print list and the printer screens).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PrintEndpoints {

    /** The fields the print templates read; a waybill without one answers it as "". */
    private static final String[] LABEL_FIELDS = {
            "ConsignID", "GoodsCount", "GoodsName", "GoodsWeight", "GoodsJFWeight", "GoodsJSWeight", "GoodsBulk",
            "GoodsCategory", "GoodsPackType", "PayType", "InsteadExpense", "ReceGoodsPay", "SumExpense", "MonthMoney",
            "CashValue", "DeclaredExpense", "HuiZhiYaoQiu", "IfSend", "IfQuickName", "ConsignTypeName", "NoteCase",
            "CusYuanDanCode", "Author", "ConsignerName", "ConsignerCorp", "ConsignerPhone", "ConsignerMPhone",
            "ConsignerFax", "ConsignerYB", "ConsignerProvinceName", "ConsignerCityName", "ConsignerCountyName",
            "ConsignerCounTownName", "ConsignerAddress", "ConsigneeName", "ConsigneeCorp", "ConsigneePhone",
            "ConsigneeMPhone", "ConsigneeYB", "ConsigneeProvinceName", "ConsigneeCityName", "ConsigneeCountyName",
            "ConsigneeCounTownName", "ConsigneeAddress", "StartStationID", "StartStationName", "EndStationName",
            "SFSendStationName", "FinalCode", "BelongCenterName", "RouteFinalCenterName", "RouteModelList",
            "HZPaifaMan", "AffirmMan", "CheckEarnSta", "CheckEarnMan", "PrintContent"};

    private PrintEndpoints() {
    }

    /** The seeded or stored waybill with this number, or null. */
    static JsonObject waybill(BackendStub stub, String id) {
        JsonArray waybills = stub.data.getAsJsonArray("waybills");
        if (waybills != null) {
            for (JsonElement e : waybills) {
                JsonObject w = e.getAsJsonObject();
                if (id.equals(BackendStub.text(w, "WaybillID"))) {
                    return w;
                }
            }
        }
        return null;
    }

    static void register(BackendStub stub) {
        // ConsignID holds one number or a list in SQL form ('a','b'); each known waybill answers one
        // flat row of its label fields, in the order asked. The 驿站 accounts' variant (YZP, 扫描打印's
        // fallback) sends the number bare and answers the same rows.
        BackendStub.Endpoint labels = request -> {
            JsonArray rows = new JsonArray();
            for (String part : BackendStub.text(request, "ConsignID").split(",")) {
                JsonObject w = waybill(stub, part.replace("'", "").trim());
                if (w == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String field : LABEL_FIELDS) {
                    row.addProperty(field, "");
                }
                for (String key : w.keySet()) {
                    row.add(key, w.get(key));
                }
                row.addProperty("ConsignID", BackendStub.text(w, "WaybillID"));
                rows.add(row);
            }
            return rows.toString();
        };
        stub.on("/App_Waybill_server/GetPrintLabelData", labels);
        stub.on("/App_Waybill_server/GetPrintLabelDataYZP", labels);
        // Stores the log row and counts the print on the waybill.
        stub.on("/App_Waybill_server/WritePrintLog", request -> {
            JsonObject answer = new JsonObject();
            JsonObject w = waybill(stub, BackendStub.text(request, "ConsignID"));
            if (w == null) {
                answer.addProperty("Msg", "运单不存在");
                return answer.toString();
            }
            if (!stub.data.has("printLogs")) {
                stub.data.add("printLogs", new JsonArray());
            }
            JsonObject log = request.deepCopy();
            log.addProperty("OperTime", SessionEndpoints.now());
            stub.data.getAsJsonArray("printLogs").add(log);
            int printed = w.has("PrintCount") ? w.get("PrintCount").getAsInt() : 0;
            w.addProperty("PrintCount", printed + 1);
            answer.addProperty("Msg", "ok");
            return answer.toString();
        });
            // The project customers whose goods are scanned and printed.
        stub.on("/App_Base_server/SelectProjectCustomerManage", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "projectCustomers")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("ProjectCustomerName", BackendStub.text(c, "ProjectCustomerName"));
                row.addProperty("ProjectCustomerCode", BackendStub.text(c, "ProjectCustomerCode"));
                rows.add(row);
            }
            return rows.toString();
        });
        // A scanned serial of the customer's goods gets the next sub number of its waybill
        // (Status 1), a serial scanned before answers its sub number again (Status 2), else Status 0.
        stub.on("/App_Oper_server/SureScanPrint", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", "0");
            answer.addProperty("Msg", "未找到该条码的商品");
            for (JsonElement e : BackendStub.array(stub.data, "scanPrintGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (!BackendStub.text(g, "SN").equals(BackendStub.text(request, "SN"))
                        || !BackendStub.text(g, "ProjectCustomerCode").equals(BackendStub.text(request, "ProjectCustomerCode"))) {
                    continue;
                }
                if (g.has("SubConsignID")) {
                    answer.addProperty("Status", "2");
                } else {
                    JsonObject w = waybill(stub, BackendStub.text(g, "ConsignID"));
                    int next = w == null || !w.has("ScannedCount") ? 1 : w.get("ScannedCount").getAsInt() + 1;
                    if (w != null) w.addProperty("ScannedCount", next);
                    g.addProperty("SubConsignID", BackendStub.text(g, "ConsignID") + String.format("%04d", next));
                    answer.addProperty("Status", "1");
                }
                answer.addProperty("Msg", BackendStub.text(g, "SubConsignID"));
            }
            return answer.toString();
        });
        // The customer's goods; DataType 1 only those with serials still unscanned.
        stub.on("/App_Base_server/GetScanPrint", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "scanPrintGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (!BackendStub.text(g, "ProjectCustomerCode").equals(BackendStub.text(request, "ProjectCustomerCode"))
                        || ("1".equals(BackendStub.text(request, "DataType")) && g.has("SubConsignID"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"TaoCode", "HeadCode", "TaoName"}) {
                    row.addProperty(key, BackendStub.text(g, key));
                }
                row.addProperty("UnScanNum", g.has("SubConsignID") ? 0 : 1);
                row.addProperty("TotalNum", 1);
                rows.add(row);
            }
            return rows.toString();
        });
        // The head code of an order line of a project customer; the goods code must be the line's.
        stub.on("/App_Oper_server/UpHeadCode", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Result", "0");
            JsonArray orders = stub.data.getAsJsonArray("projectOrders");
            for (JsonElement e : orders == null ? new JsonArray() : orders) {
                JsonObject order = e.getAsJsonObject();
                if (BackendStub.text(order, "Id").equals(BackendStub.text(request, "Id"))
                        && BackendStub.text(order, "GoodsCode").equals(BackendStub.text(request, "GoodsCode"))) {
                    order.addProperty("HeadCode", BackendStub.text(request, "HeadCode"));
                    answer.addProperty("Result", "1");
                }
            }
            return answer.toString();
        });
}
}
