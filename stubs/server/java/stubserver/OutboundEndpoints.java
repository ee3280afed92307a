/*
 * Backend stand-in: the endpoints of the outbound jobs (出库, see BackendStub). Lines, line types,
 * vehicles, drivers, forecasts (车次), outbound tasks and the goods in stock (outStock) come from the
 * stored data; forecasts, tasks, uploaded scans (outScans), departures, used seals, send bills and
 * deliveries are written by the requests below.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class OutboundEndpoints {

    private OutboundEndpoints() {
    }

    static void register(BackendStub stub) {
        JsonObject d = stub.data;

        // Line types used by the lines that start at the station; "" when there are none.
        stub.on("/App_Base_server/DownLoadLineType", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : list(d, "lineTypes")) {
                for (JsonObject l : linesFrom(d, t(r, "StationID"))) {
                    if (t(l, "LineType").equals(t(t, "ItemValue"))) {
                        out.add(t);
                        break;
                    }
                }
            }
            return out.size() == 0 ? "" : out.toString();
        });
        // One row per line and next station, for the lines that start at the station.
        stub.on("/App_Base_server/DownLoadLineInfo", r -> toArray(linesFrom(d, t(r, "StationID"))).toString());

        // A new forecast (车次) on a line that starts at the station; "" for any other line.
        stub.on("/App_Oper_server/GetForecastID", r -> {
            JsonObject line = null;
            for (JsonObject l : linesFrom(d, t(r, "StationID"))) {
                if (t(l, "LineCode").equals(t(r, "LineCode"))) line = l;
            }
            if (line == null) return "";
            String prefix = t(r, "StationID") + new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date());
            int seq = 1;
            while (find(d, "forecasts", "ForecastID", prefix + String.format(Locale.ROOT, "%02d", seq)) != null) seq++;
            JsonObject f = new JsonObject();
            f.addProperty("ForecastID", prefix + String.format(Locale.ROOT, "%02d", seq));
            for (String k : new String[]{"LineID", "LineCode", "LineName", "TransportMode", "StartStationID", "StartStationName"}) {
                f.addProperty(k, t(line, k));
            }
            f.addProperty("SendGoodsType", t(line, "LineType"));
            f.addProperty("IsAddTruck", "0");
            BackendStub.array(d, "forecasts").add(f);
            return t(f, "ForecastID");
        });

        // Node loading: the rows of the forecast's line that leave this station (Status "1"), one
        // row with Status "0" when the line does not pass through it, "[]" for an unknown forecast.
        stub.on("/App_Oper_server/CheckOutForecastID", r -> {
            JsonObject f = find(d, "forecasts", "ForecastID", t(r, "ForecastID"));
            JsonArray out = new JsonArray();
            if (f == null) return out.toString();
            for (JsonObject l : list(d, "lines")) {
                if (t(l, "LineCode").equals(t(f, "LineCode")) && t(l, "StartStationID").equals(t(r, "StartStationID"))
                        && l.get("ifDel").getAsInt() == 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Status", "1");
                    row.addProperty("ForecastID", t(f, "ForecastID"));
                    for (String k : new String[]{"LineID", "LineCode", "LineName", "TransportMode"}) row.addProperty(k, t(l, k));
                    row.addProperty("SendGoodsType", t(l, "LineType"));
                    row.addProperty("IsAddTruck", t(f, "IsAddTruck"));
                    row.addProperty("NextStationID", t(l, "EndStationID"));
                    row.addProperty("NextStationName", t(l, "EndStationName"));
                    out.add(row);
                }
            }
            if (out.size() == 0) {
                JsonObject row = new JsonObject();
                row.addProperty("Status", "0");
                row.addProperty("ForecastID", t(f, "ForecastID"));
                out.add(row);
            }
            return out.toString();
        });
        // Status 1 stops node loading: the station has no leg of the line.
        stub.on("/App_Oper_server/ValidateLoadingMode", r -> {
            for (JsonObject l : list(d, "lines")) {
                if (t(l, "LineCode").equals(t(r, "LineCode")) && t(l, "StartStationID").equals(t(r, "StationID"))) {
                    return status(0, "");
                }
            }
            return status(1, "本站不在线路" + t(r, "LineCode") + "上，不能节点出库");
        });

        // A task on a known forecast (or stock-check batch), with the creator's detail row; "ID_detailID", "" when refused.
        stub.on("/Task_server/CreateTask", r -> {
            if (find(d, "forecasts", "ForecastID", t(r, "ForecastID")) == null
                    && find(d, "inventoryBatches", "BatchNo", t(r, "ForecastID")) == null) return "";
            JsonObject task = new JsonObject();
            for (String k : r.keySet()) {
                if (!k.equals("Op_TaskDetail") && !k.equals("SN") && !k.equals("IsAddTruck")) task.add(k, r.get(k));
            }
            task.addProperty("ID", String.valueOf(nextId(list(d, "tasks"), "ID", 1000)));
            task.addProperty("Sn", t(r, "SN"));
            task.addProperty("IsAddTruck", "1".equals(t(r, "IsAddTruck")) ? 1 : 0);
            task.addProperty("TaskState", 0);
            task.addProperty("IfDel", 0);
            task.addProperty("OperDate", "/Date(" + System.currentTimeMillis() + ")/");
            JsonObject detail = r.has("Op_TaskDetail") ? r.getAsJsonObject("Op_TaskDetail").deepCopy() : new JsonObject();
            task.add("Details", new JsonArray());
            BackendStub.array(d, "tasks").add(task);
            return t(task, "ID") + "_" + addDetail(task, detail);
        });
        // The station's tasks of a type (出库 = every outbound type), in a state (unfinished 0 when
        // none is asked), of the last DateCount days; "" when there are none.
        stub.on("/Task_server/SelectTask", r -> {
            String state = t(r, "TaskState").isEmpty() ? "0" : t(r, "TaskState");
            long since = System.currentTimeMillis() - 86400000L * (t(r, "DateCount").isEmpty() ? 3 : Integer.parseInt(t(r, "DateCount")));
            JsonArray out = new JsonArray();
            for (JsonObject task : list(d, "tasks")) {
                String date = t(task, "OperDate");
                long at = Long.parseLong(date.substring(date.indexOf('(') + 1, date.indexOf(')')));
                if (t(task, "StationID").equals(t(r, "StationID")) && t(task, "TaskType").contains(t(r, "TaskType"))
                        && (t(r, "ForecastID").isEmpty() || t(task, "ForecastID").equals(t(r, "ForecastID")))
                        && t(task, "TaskState").equals(state) && at >= since) {
                    JsonObject row = task.deepCopy();
                    row.remove("Details");
                    out.add(row);
                }
            }
            return out.size() == 0 ? "" : out.toString();
        });
        // The detail rows (one per device that scans the task), by station, device and state.
        stub.on("/Task_server/SelectTaskDetail", r -> {
            JsonArray out = new JsonArray();
            JsonObject task = find(d, "tasks", "ID", t(r, "TaskID"));
            if (task == null) return out.toString();
            for (JsonElement e : task.getAsJsonArray("Details")) {
                JsonObject det = e.getAsJsonObject();
                if ((t(r, "StationID").isEmpty() || t(det, "StationID").equals(t(r, "StationID")))
                        && (t(r, "sn").isEmpty() || t(det, "sn").equals(t(r, "sn")))
                        && (t(r, "TaskState").isEmpty() || t(det, "TaskState").equals(t(r, "TaskState")))) {
                    out.add(det);
                }
            }
            return out.toString();
        });
        // Another device joins the task's scanning.
        stub.on("/Task_server/InsertDetail", r -> {
            JsonObject task = find(d, "tasks", "ID", t(r, "TaskID"));
            if (task == null) return "0";
            addDetail(task, r);
            return "1";
        });
        // A device reports its uploaded count (Upcount) or the end of its scanning (TaskState).
        stub.on("/Task_server/UpdateDetail", r -> {
            JsonObject task = find(d, "tasks", "ID", t(r, "TaskID"));
            if (task == null) return "0";
            for (JsonElement e : task.getAsJsonArray("Details")) {
                JsonObject det = e.getAsJsonObject();
                if (t(det, "sn").equals(t(r, "sn"))) {
                    if (r.has("Upcount")) det.addProperty("UpCount", t(r, "Upcount"));
                    if (r.has("UpCount")) det.addProperty("UpCount", t(r, "UpCount"));
                    if (r.has("TaskState")) det.addProperty("TaskState", t(r, "TaskState"));
                    return "1";
                }
            }
            return "0";
        });
        // The task moves to the state sent (1, loading confirmed, when none is sent).
        stub.on("/Task_server/TaskComplete", r -> {
            JsonObject task = find(d, "tasks", "ID", t(r, "TaskID").isEmpty() ? t(r, "TaskId") : t(r, "TaskID"));
            if (task == null) return "0";
            task.addProperty("TaskState", Integer.parseInt(t(r, "TaskState").isEmpty() ? "1" : t(r, "TaskState")));
            return "1";
        });

        // The uploaded outbound scans of a forecast: each row answered with flag "0" when stored,
        // "1" when its forecast is unknown.
        stub.on("/App_Oper_server/InsertSendOutGoods", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : rows(r)) {
                boolean known = find(d, "forecasts", "ForecastID", t(row, "ForecastID")) != null;
                if (known) {
                    JsonObject old = scan(d, t(row, "ForecastID"), t(row, "ConsignCode"));
                    if (old != null) BackendStub.array(d, "outScans").remove(old);
                    BackendStub.array(d, "outScans").add(row);
                }
                JsonObject ans = new JsonObject();
                ans.addProperty("ForecastID", t(row, "ForecastID"));
                ans.addProperty("ConsignCode", t(row, "ConsignCode"));
                ans.addProperty("flag", known ? "0" : "1");
                out.add(ans);
            }
            return out.toString();
        });
        // Goods difference per waybill: pieces, in stock here for these next stations, scanned on the forecast.
        stub.on("/App_Oper_server/GetOutGoodsCountNew", r -> {
            JsonArray out = new JsonArray();
            List<String> nexts = strings(r.get("NextStationID"));
            List<String> seen = new ArrayList<>();
            for (JsonObject s : list(d, "outStock")) {
                if (t(s, "StationID").equals(t(r, "StationID")) && nexts.contains(t(s, "NextStationID"))) {
                    seen.add(t(s, "ConsignID"));
                    out.add(compareRow(d, t(s, "ConsignID"), t(s, "GoodsName"), s.get("GoodsCount").getAsInt(),
                            s.get("StockCount").getAsInt(), t(r, "ForecastID")));
                }
            }
            for (JsonObject scan : list(d, "outScans")) {
                String consign = consignOf(t(scan, "ConsignCode"));
                if (t(scan, "ForecastID").equals(t(r, "ForecastID")) && !seen.contains(consign)) {
                    seen.add(consign);
                    out.add(compareRow(d, consign, "", 0, 0, t(r, "ForecastID")));
                }
            }
            return out.toString();
        });
        // The pieces of one waybill and whether each was scanned on the forecast.
        stub.on("/App_Oper_server/GetOutGoodsCompareNew", r -> {
            JsonArray out = new JsonArray();
            JsonObject s = find(d, "outStock", "ConsignID", t(r, "ConsignCode"));
            int pieces = s == null ? 0 : s.get("GoodsCount").getAsInt();
            for (int i = 1; i <= pieces; i++) {
                String code = t(r, "ConsignCode") + String.format(Locale.ROOT, "%03d", i);
                JsonObject row = new JsonObject();
                row.addProperty("ConsignCode", code);
                row.addProperty("StateName", isScanned(d, t(r, "ForecastID"), code) ? "已扫描" : "未扫描");
                out.add(row);
            }
            return out.toString();
        });
        // Re-weigh: the weight and volume of the scanned pieces ("weight|volume").
        stub.on("/App_Oper_server/FuZhong", r -> {
            double weight = 0, volume = 0;
            boolean any = false;
            for (JsonObject row : rows(r)) {
                JsonObject s = find(d, "outStock", "ConsignID", t(row, "ConsignID"));
                if (s == null) continue;
                any = true;
                double part = row.get("Count").getAsDouble() / s.get("GoodsCount").getAsDouble();
                weight += s.get("Weight").getAsDouble() * part;
                volume += s.get("Volume").getAsDouble() * part;
            }
            return any ? status(1, String.format(Locale.ROOT, "%.2f|%.2f", weight, volume)) : status(0, "未查询到运单");
        });
        // Warning: a waybill whose stock row goes to another next station.
        stub.on("/App_Oper_server/OutWarming", r -> {
            JsonObject s = find(d, "outStock", "ConsignID", t(r, "ConsignID"));
            if (s == null || t(s, "NextStationID").equals(t(r, "NextStationID"))) return status(1, "");
            return status(0, "运单" + t(r, "ConsignID") + "的下一站是" + t(s, "NextStationName") + "，是否继续装车？");
        });

        stub.on("/App_Oper_server/GetVehicle", r -> pick(list(d, "vehicles"), "UnitBelong", t(r, "UnitBelong")));
        stub.on("/App_Oper_server/GetDriver", r -> pick(list(d, "drivers"), "UseUnit", t(r, "UseUnit")));
        // A seal already used on a departure is refused (the answer is a quoted text).
        stub.on("/App_Oper_server/CheckQianFengUse", r -> {
            for (JsonObject u : list(d, "usedSeals")) {
                if (t(u, "QianFengCode").equals(t(r, "MaterialNumbers"))) {
                    return "\"铅封号" + t(r, "MaterialNumbers") + "已使用\"";
                }
            }
            return "\"1\"";
        });
        // Loading confirmed, one row per next station: the seals become used. "1", or the refusal text.
        stub.on("/App_Oper_server/UpdateConfirmOut", r -> {
            for (JsonObject row : rows(r)) {
                if (find(d, "forecasts", "ForecastID", t(row, "ForecastID")) == null) {
                    return "车次号" + t(row, "ForecastID") + "不存在";
                }
            }
            for (JsonObject row : rows(r)) {
                BackendStub.array(d, "departures").add(row);
                for (String seal : t(row, "QianFengCode").split(",")) {
                    if (!seal.isEmpty() && find(d, "usedSeals", "QianFengCode", seal) == null) {
                        JsonObject u = new JsonObject();
                        u.addProperty("QianFengCode", seal);
                        u.addProperty("ForecastID", t(row, "ForecastID"));
                        BackendStub.array(d, "usedSeals").add(u);
                    }
                }
            }
            return "1";
        });
        // Departure: the truck's plate goes on the forecast.
        stub.on("/App_Oper_server/UpdateConfirmOutDepart", r -> {
            for (JsonObject row : rows(r)) {
                JsonObject f = find(d, "forecasts", "ForecastID", t(row, "ForecastID"));
                if (f == null) return "0";
                f.addProperty("TransToolsCode", t(row, "TransToolsCode"));
            }
            return "1";
        });
        // Give up loading: "1" done (the task becomes state 2), "2" loading already confirmed, "0" unknown.
        stub.on("/App_Oper_server/DeleteSendOutGoods", r -> {
            for (JsonObject row : rows(r)) {
                JsonObject task = find(d, "tasks", "ID", t(row, "TaskId"));
                if (task == null || !t(task, "ForecastID").equals(t(row, "ForecastID"))) return "0";
                if (!"0".equals(t(task, "TaskState"))) return "2";
                task.addProperty("TaskState", 2);
            }
            return "1";
        });
        // Recover a given-up task: it is open (state 0) again, with its uploaded scans kept.
        stub.on("/App_Oper_server/UpdatePDA_SendOutGoods", r -> {
            for (JsonObject row : rows(r)) {
                JsonObject task = find(d, "tasks", "ID", t(row, "TaskId"));
                if (task == null || !t(task, "ForecastID").equals(t(row, "ForecastID")) || !"2".equals(t(task, "TaskState"))) {
                    return "0";
                }
                task.addProperty("TaskState", 0);
            }
            return "1";
        });

        // Delivery out: a new send bill (派送单号) for the courier.
        stub.on("/App_Oper_server/GetSendPrimID", r -> {
            if (t(r, "UserID").isEmpty()) return "[]";
            String id = "PS" + t(r, "StationID") + String.format(Locale.ROOT, "%04d", BackendStub.array(d, "sendBills").size() + 1);
            JsonObject bill = new JsonObject();
            bill.addProperty("SendBillCode", id);
            for (String k : new String[]{"UserID", "UserName", "StationID", "SenderTel"}) bill.addProperty(k, t(r, k));
            BackendStub.array(d, "sendBills").add(bill);
            return id;
        });
        // The delivered goods of known send bills are stored and answered back; "[]" when none is.
        stub.on("/App_Oper_server/InsertDeliveryGoods", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : rows(r)) {
                if (find(d, "sendBills", "SendBillCode", t(row, "SendBillCode")) != null) {
                    BackendStub.array(d, "deliveries").add(row);
                    JsonObject ans = new JsonObject();
                    ans.addProperty("ConsignCode", t(row, "ConsignCode"));
                    ans.addProperty("SendBillCode", t(row, "SendBillCode"));
                    out.add(ans);
                }
            }
            return out.toString();
        });
        // An interception waiting on the waybill is carried out (Status "1"); "0": none waits.
        stub.on("/App_Oper_server/SureOP_GoodsInterCept", r -> {
            JsonObject i = find(d, "intercepts", "ConsignID", t(r, "ConsignID"));
            JsonObject ans = new JsonObject();
            if (i != null && "0".equals(t(i, "Status"))) {
                i.addProperty("Status", "1");
                i.addProperty("OperStationID", t(r, "OperStationID"));
                ans.addProperty("Status", "1");
            } else {
                ans.addProperty("Status", "0");
            }
            return ans.toString();
        });
    }

    private static String t(JsonObject o, String k) {
        return BackendStub.text(o, k);
    }

    private static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : BackendStub.array(d, key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> rows(JsonObject r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.has("rows")) for (JsonElement e : r.getAsJsonArray("rows")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject find(JsonObject d, String key, String field, String value) {
        for (JsonObject o : list(d, key)) if (t(o, field).equals(value)) return o;
        return null;
    }

    private static String pick(List<JsonObject> l, String field, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) if (t(o, field).equals(value)) a.add(o);
        return a.size() == 0 ? "" : a.toString();
    }

    private static List<JsonObject> linesFrom(JsonObject d, String station) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list(d, "lines")) if (t(l, "StartStationID").equals(station)) out.add(l);
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else if (e != null && !e.isJsonNull()) for (String x : e.getAsString().split(",")) out.add(x);
        return out;
    }

    private static long nextId(List<JsonObject> l, String field, long first) {
        long max = first - 1;
        for (JsonObject o : l) max = Math.max(max, Long.parseLong(t(o, field)));
        return max + 1;
    }

    /** Adds (or reopens) the device's detail row of a task; returns the detail's id. */
    private static String addDetail(JsonObject task, JsonObject from) {
        JsonArray details = task.getAsJsonArray("Details");
        for (JsonElement e : details) {
            JsonObject det = e.getAsJsonObject();
            if (t(det, "sn").equals(t(from, "sn"))) {
                det.addProperty("TaskState", "0");
                return t(det, "ID");
            }
        }
        JsonObject det = new JsonObject();
        det.addProperty("ID", t(task, "ID") + "-" + (details.size() + 1));
        det.addProperty("TaskID", t(task, "ID"));
        for (String k : new String[]{"StationID", "StationName", "Operator", "sn"}) det.addProperty(k, t(from, k));
        det.addProperty("TaskState", "0");
        det.addProperty("UpCount", "0");
        details.add(det);
        return t(det, "ID");
    }

    private static JsonObject scan(JsonObject d, String forecast, String code) {
        for (JsonObject s : list(d, "outScans")) {
            if (t(s, "ForecastID").equals(forecast) && t(s, "ConsignCode").equals(code)) return s;
        }
        return null;
    }

    private static boolean isScanned(JsonObject d, String forecast, String code) {
        JsonObject s = scan(d, forecast, code);
        return s != null && "0".equals(t(s, "IfDel"));
    }

    /** The waybill of a piece: 15-digit pieces carry 3 digits after the 12-digit waybill number. */
    private static String consignOf(String code) {
        return code.length() == 15 || code.length() == 13 ? code.substring(0, code.length() - 3) : code;
    }

    private static JsonObject compareRow(JsonObject d, String consign, String name, int pieces, int stock, String forecast) {
        int scanned = 0;
        for (JsonObject s : list(d, "outScans")) {
            // pieces only: the app also uploads the waybill's own number beside its first piece
            if (t(s, "ForecastID").equals(forecast) && consignOf(t(s, "ConsignCode")).equals(consign)
                    && !t(s, "ConsignCode").equals(consign) && "0".equals(t(s, "IfDel"))) {
                scanned++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("ConsignID", consign);
        row.addProperty("GoodsName", name);
        row.addProperty("GoodsCount", pieces);
        row.addProperty("FBCount", stock);
        row.addProperty("PDACount", scanned);
        return row;
    }

    private static String status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.add("Msg", new JsonPrimitive(msg));
        return o.toString();
    }
}
