/*
 * Backend stand-in: the endpoints of the inbound jobs (truck arrival, inbound scans, goods difference,
 * pre-printed tickets) and of the stock-check batches (see BackendStub). SureOP_GoodsInterCept and the
 * Task_server endpoints (tasks of the stock check too) are OutboundEndpoints'.
 * Stored data: "stations" (each with its FrontStations), "forecasts" (trucks bound for a station: plate,
 * seals, start and next station, waybills with their piece counts), "inventoryBatches", and what the
 * requests store: "inConsigns" (uploaded inbound scans),
 * "inventoryDetails" (uploaded stock-check scans), "preprintedTickets".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

final class InboundEndpoints {

    private InboundEndpoints() {
    }

    private static String t(JsonObject o, String name) {
        return BackendStub.text(o, name);
    }

    private static JsonObject find(JsonArray rows, Predicate<JsonObject> test) {
        for (JsonElement e : rows) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows of an array body (BackendStub hands a JSON array over as the field "rows"). */
    private static JsonArray rows(JsonObject request) {
        return request.has("rows") && request.get("rows").isJsonArray() ? request.getAsJsonArray("rows") : new JsonArray();
    }

    private static JsonObject forecast(BackendStub stub, String forecastId) {
        return find(BackendStub.array(stub.data, "forecasts"), f -> t(f, "ForecastID").equals(forecastId));
    }

    /** Master number of a scanned code: a 13/15-digit piece code without its 3-digit piece number. */
    private static String master(String code) {
        return code.length() == 13 || code.length() == 15 ? code.substring(0, code.length() - 3) : code;
    }

    private static boolean arrived(BackendStub stub, String stationId, String consignId) {
        return find(BackendStub.array(stub.data, "inConsigns"), c -> t(c, "StationID").equals(stationId)
                && master(t(c, "ConsignCode")).equals(consignId)) != null;
    }

    private static JsonObject station(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("StationID", id);
        o.addProperty("StationName", name);
        return o;
    }

    private static JsonObject withOnly(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (from.has(n)) {
                o.add(n, from.get(n));
            }
        }
        return o;
    }

    static void register(BackendStub stub) {
        // 上一站: the stations listed as FrontStations of the user's station.
        stub.on("/App_Base_server/GetFrontStation", request -> {
            JsonArray answer = new JsonArray();
            JsonObject own = find(BackendStub.array(stub.data, "stations"), s -> t(s, "StationID").equals(t(request, "StationID")));
            if (own != null && own.has("FrontStations")) {
                for (JsonElement id : own.getAsJsonArray("FrontStations")) {
                    JsonObject s = find(BackendStub.array(stub.data, "stations"), x -> t(x, "StationID").equals(id.getAsString()));
                    if (s != null) {
                        answer.add(station(t(s, "StationID"), t(s, "StationName")));
                    }
                }
            }
            return answer.toString();
        });

        // 靠台任务: the trucks bound for the station not confirmed yet, a page at a time; total = pages.
        stub.on("/App_Oper_server/GetForecast", request -> {
            JsonArray open = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "forecasts")) {
                JsonObject f = e.getAsJsonObject();
                if (t(f, "NextStationID").equals(t(request, "NextStationID")) && !f.has("ConfirmTime")) {
                    open.add(withOnly(f, "TransToolsCode", "ForecastID"));
                }
            }
            int page = Math.max(1, Integer.parseInt("0" + t(request, "page")));
            int size = Math.max(1, Integer.parseInt("0" + t(request, "pagecount")));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(open.size(), page * size); i++) {
                rows.add(open.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", (open.size() + size - 1) / size);
            answer.add("rows", rows);
            return answer.toString();
        });

        // The trucks of a plate bound for the station and not confirmed yet.
        stub.on("/App_Oper_server/GetForecastBySAndT", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "forecasts")) {
                JsonObject f = e.getAsJsonObject();
                if (t(f, "NextStationID").equals(t(request, "NextStationID")) && !f.has("ConfirmTime")
                        && t(f, "TransToolsCode").equalsIgnoreCase(t(request, "TransToolsCode"))) {
                    rows.add(withOnly(f, "TransToolsCode", "ForecastID", "StartStationID", "StartStationName", "StartTime", "LineType"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorMsg", "");
            answer.add("rows", rows);
            return answer.toString();
        });

        // The truck that carries this plate and this seal ("" when none does).
        stub.on("/App_Oper_server/ConfirmInLoadForecastID", request -> {
            JsonObject f = find(BackendStub.array(stub.data, "forecasts"), x -> t(x, "TransToolsCode").equalsIgnoreCase(t(request, "TransToolsCode"))
                    && x.has("QianFengCode") && x.getAsJsonArray("QianFengCode").contains(new com.google.gson.JsonPrimitive(t(request, "QianFengCode").toUpperCase(Locale.ROOT))));
            JsonObject answer = new JsonObject();
            answer.addProperty("ForecastID", f == null ? "" : t(f, "ForecastID"));
            return answer.toString();
        });

        // 425: a trunk-line truck (plate and seals required); 426 any other line.
        stub.on("/App_Oper_server/GetSendGoodsType", request -> {
            JsonObject f = forecast(stub, t(request, "ForecastID"));
            return f == null ? "" : "干线".equals(t(f, "LineType")) ? "425" : "426";
        });

        // 到车确认: "1" when the truck is bound for the station, not confirmed yet, the plate (when given)
        // is its own and every seal given is one of its seals; the confirmation is stored.
        stub.on("/App_Oper_server/ConfirmIn", request -> {
            JsonObject f = forecast(stub, t(request, "ForecastID"));
            if (f == null || f.has("ConfirmTime") || !t(f, "NextStationID").equals(t(request, "NextStationID"))) {
                return "0";
            }
            String plate = t(request, "TransToolsCode");
            if (!plate.isEmpty() && !plate.equalsIgnoreCase(t(f, "TransToolsCode"))) {
                return "0";
            }
            String seals = t(request, "QianFengCode");
            if ("干线".equals(t(f, "LineType")) && seals.isEmpty()) {
                return "0";
            }
            for (String seal : seals.isEmpty() ? new String[0] : seals.split(",")) {
                if (!f.getAsJsonArray("QianFengCode").contains(new com.google.gson.JsonPrimitive(seal.toUpperCase(Locale.ROOT)))) {
                    return "0";
                }
            }
            f.addProperty("ConfirmTime", SessionEndpoints.now());
            f.addProperty("ConfirmUserName", t(request, "UserName"));
            f.addProperty("ConfirmSeals", seals);
            return "1";
        });

        // After the confirmation: the truck's start station, as the station the goods come from.
        stub.on("/App_Oper_server/CheckForecastID", request -> {
            JsonArray answer = new JsonArray();
            JsonObject f = forecast(stub, t(request, "ForecastID"));
            if (f != null && t(f, "NextStationID").equals(t(request, "NextStationID"))) {
                answer.add(station(t(f, "StartStationID"), t(f, "StartStationName")));
            }
            return answer.toString();
        });

        // 到货入库: the trucks bound for the station whose scanning is not ended (ScanType 2), with totals.
        stub.on("/App_Oper_server/SelectScan", request -> {
            JsonArray answer = new JsonArray();
            String like = t(request, "SearchLike");
            for (JsonElement e : BackendStub.array(stub.data, "forecasts")) {
                JsonObject f = e.getAsJsonObject();
                int scanType = f.has("ScanType") ? f.get("ScanType").getAsInt() : 0;
                if (!t(f, "NextStationID").equals(t(request, "NextStationID")) || scanType == 2
                        || !(t(f, "ForecastID").contains(like) || t(f, "TransToolsCode").contains(like))) {
                    continue;
                }
                JsonObject o = withOnly(f, "ForecastID", "StartStationID", "StartStationName", "TransToolsCode",
                        "StartTime", "Driver", "DriverTel");
                int goods = 0;
                double weight = 0;
                double bulk = 0;
                JsonArray bills = f.getAsJsonArray("Waybills");
                for (JsonElement b : bills) {
                    goods += b.getAsJsonObject().get("GoodsCount").getAsInt();
                    weight += b.getAsJsonObject().get("Weight").getAsDouble();
                    bulk += b.getAsJsonObject().get("Bulk").getAsDouble();
                }
                o.addProperty("TotalBillNum", bills.size());
                o.addProperty("TotalWeight", Math.round(weight * 1000) / 1000.0);
                o.addProperty("TotalGoodsNum", goods);
                o.addProperty("TotalBulk", Math.round(bulk * 1000) / 1000.0);
                o.addProperty("ScanType", scanType);
                answer.add(o);
            }
            return answer.toString();
        });

        // Scanning of a truck started (ScanType 1) or ended (2).
        stub.on("/App_Oper_server/UpdateScan", request -> {
            JsonObject f = forecast(stub, t(request, "ForecastID"));
            if (f == null || !t(f, "NextStationID").equals(t(request, "NextStationID"))) {
                return "失败";
            }
            f.addProperty("ScanType", Integer.parseInt(t(request, "ScanType")));
            f.addProperty("ScanTime", t(request, "ScanType").equals("1") ? t(request, "StartScanTime") : t(request, "EndScanTime"));
            return "成功";
        });

        // Pieces of a waybill, from the truck that carries it.
        stub.on("/App_Oper_server/ConsignCount", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("GoodsCount", 0);
            answer.addProperty("GoodsCategory", "");
            for (JsonElement e : BackendStub.array(stub.data, "forecasts")) {
                JsonArray bills = e.getAsJsonObject().getAsJsonArray("Waybills");
                JsonObject bill = bills == null ? null : find(bills, b -> t(b, "ConsignID").equals(t(request, "ConsignID")));
                if (bill != null) {
                    answer.add("GoodsCount", bill.get("GoodsCount"));
                    answer.add("GoodsCategory", bill.get("GoodsCategory"));
                }
            }
            return answer.toString();
        });

        // Upload of the inbound scans (MyStorage): each stored once per station and code; the codes
        // taken come back ("[]" when none).
        stub.on("/App_Oper_server/InsertInConsign", request -> {
            JsonArray answer = new JsonArray();
            for (JsonElement e : rows(request)) {
                JsonObject scan = e.getAsJsonObject();
                String code = t(scan, "ConsignCode");
                if (code.isEmpty()) {
                    continue;
                }
                if (find(BackendStub.array(stub.data, "inConsigns"), c -> t(c, "StationID").equals(t(scan, "StationID")) && t(c, "ConsignCode").equals(code)) == null) {
                    BackendStub.array(stub.data, "inConsigns").add(scan);
                }
                answer.add(withOnly(scan, "ConsignCode"));
            }
            return answer.toString();
        });

        // 未发到货: codes scanned in at the station (of one truck when ForecastID is given) that no truck
        // bound for the station carries.
        stub.on("/App_Oper_server/GetMoLocalComparePreiviousList", request -> {
            String stationId = t(request, "OperStationID");
            String forecastId = t(request, "ForecastID");
            JsonArray answer = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "inConsigns")) {
                JsonObject c = e.getAsJsonObject();
                if (!t(c, "StationID").equals(stationId) || (!forecastId.isEmpty() && !forecastId.equals(t(c, "ForecastID")))) {
                    continue;
                }
                String consignId = master(t(c, "ConsignCode"));
                boolean sent = find(BackendStub.array(stub.data, "forecasts"), f -> t(f, "NextStationID").equals(stationId)
                        && find(f.getAsJsonArray("Waybills"), b -> t(b, "ConsignID").equals(consignId)) != null) != null;
                if (!sent && find(answer, a -> master(t(a, "ConsignCode")).equals(consignId)) == null) {
                    answer.add(withOnly(c, "ConsignCode"));
                }
            }
            return answer.toString();
        });

        // 已发未到: waybills of the trucks bound for the station not scanned in there; per truck (a count),
        // or per waybill of one truck (ConfigToCompID).
        stub.on("/App_Oper_server/GetOpLocalComparePreiviousList", request -> {
            String stationId = t(request, "NextStationID");
            String one = t(request, "ConfigToCompID");
            JsonArray answer = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "forecasts")) {
                JsonObject f = e.getAsJsonObject();
                if (!t(f, "NextStationID").equals(stationId) || (!one.isEmpty() && !one.equals(t(f, "ForecastID")))) {
                    continue;
                }
                int missing = 0;
                for (JsonElement b : f.getAsJsonArray("Waybills")) {
                    String consignId = t(b.getAsJsonObject(), "ConsignID");
                    if (arrived(stub, stationId, consignId)) {
                        continue;
                    }
                    missing++;
                    if (!one.isEmpty()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ConsignCode", consignId);
                        row.addProperty("ConfigToCompID", t(f, "ForecastID"));
                        row.addProperty("OperateStationID", t(f, "StartStationID"));
                        row.addProperty("OperateStationName", t(f, "StartStationName"));
                        row.addProperty("BillTypeStr", "已发未到");
                        answer.add(row);
                    }
                }
                if (one.isEmpty() && missing > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ConfigToCompID", t(f, "ForecastID"));
                    row.addProperty("OperateStationID", t(f, "StartStationID"));
                    row.addProperty("OperateStationName", t(f, "StartStationName"));
                    row.addProperty("BillTypeStr", "已发未到");
                    row.addProperty("Num", String.valueOf(missing));
                    answer.add(row);
                }
            }
            return answer.toString();
        });

        // 预制票: the scanned tickets are stored as used by the station; Status 1 when any was taken.
        stub.on("/App_Oper_server/UpdateOrderStatus", request -> {
            int taken = 0;
            for (JsonElement e : rows(request)) {
                JsonObject ticket = e.getAsJsonObject();
                String id = t(ticket, "XDConsignID");
                if (!id.isEmpty() && find(BackendStub.array(stub.data, "preprintedTickets"), x -> t(x, "XDConsignID").equals(id)) == null) {
                    BackendStub.array(stub.data, "preprintedTickets").add(ticket);
                    taken++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", taken > 0 ? "1" : "0");
            answer.addProperty("Count", taken);
            return answer.toString();
        });

        registerStockCheck(stub);
    }

    /** 盘点批次 and the upload of the stock-check scans. */
    private static void registerStockCheck(BackendStub stub) {
        // The station's open batch (BatchState 0) in Result, or ResultCode 0.
        stub.on("/App_Oper_server/GetBatchNo", request -> {
            JsonObject b = find(BackendStub.array(stub.data, "inventoryBatches"), x -> t(x, "StationID").equals(t(request, "StationID"))
                    && t(x, "BatchState").equals("0"));
            JsonObject answer = new JsonObject();
            answer.addProperty("ResultCode", b == null ? "0" : "1");
            if (b != null) {
                answer.add("Result", b);
            }
            return answer.toString();
        });

        // A new batch (number in Result) unless the station still has an open one.
        stub.on("/App_Oper_server/CreateBatchNo", request -> {
            JsonArray batches = BackendStub.array(stub.data, "inventoryBatches");
            JsonObject answer = new JsonObject();
            if (find(batches, x -> t(x, "StationID").equals(t(request, "StationID")) && t(x, "BatchState").equals("0")) != null) {
                answer.addProperty("ResultCode", "0");
                answer.addProperty("Result", "当前有盘点任务尚未结束");
                return answer.toString();
            }
            String batchNo = "PD" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                    + String.format(Locale.ROOT, "%04d", batches.size() + 1);
            JsonObject b = new JsonObject();
            b.addProperty("BatchNo", batchNo);
            b.addProperty("StationID", t(request, "StationID"));
            b.addProperty("StationName", t(request, "StationName"));
            b.addProperty("OperUserName", t(request, "OperUserName"));
            b.addProperty("OperTime", "/Date(" + System.currentTimeMillis() + ")/");
            b.addProperty("BatchState", "0");
            batches.add(b);
            answer.addProperty("ResultCode", "1");
            answer.addProperty("Result", batchNo);
            return answer.toString();
        });

        // Closes an open batch.
        stub.on("/App_Oper_server/ConfirmInventory", request -> {
            JsonObject b = find(BackendStub.array(stub.data, "inventoryBatches"), x -> t(x, "BatchNo").equals(t(request, "BatchNo")));
            JsonObject answer = new JsonObject();
            if (b == null || !t(b, "BatchState").equals("0")) {
                answer.addProperty("ResultCode", "0");
                answer.addProperty("Result", "盘点批次不存在或已确认");
            } else {
                b.addProperty("BatchState", "1");
                b.addProperty("ConfirmUserName", t(request, "ConfirmUserName"));
                answer.addProperty("ResultCode", "1");
                answer.addProperty("Result", "盘点确认成功");
            }
            return answer.toString();
        });

        // The scans of a batch, each stored once; Result lists the codes taken (ResultCode 3: all known).
        stub.on("/App_Oper_server/UpInventoryDetails", request -> {
            StringBuilder taken = new StringBuilder();
            for (JsonElement e : rows(request)) {
                JsonObject scan = e.getAsJsonObject();
                if (find(BackendStub.array(stub.data, "inventoryDetails"), x -> t(x, "BatchNo").equals(t(scan, "BatchNo"))
                        && t(x, "ConsignCode").equals(t(scan, "ConsignCode"))) == null) {
                    BackendStub.array(stub.data, "inventoryDetails").add(scan);
                    taken.append(taken.length() == 0 ? "" : ",").append(t(scan, "ConsignCode"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ResultCode", taken.length() > 0 ? "1" : "3");
            answer.addProperty("Result", taken.toString());
            return answer.toString();
        });
    }
}
