/*
 * Backend stand-in: the endpoints of the waybill jobs (录单, 草稿箱, 运单管理, 改单, 运单详情; see BackendStub).
 * A waybill is one row of "waybills", keyed by WaybillID (= its number, ConsignCode and ConsignID); its
 * trace steps are rows of "waybillTracks", its exceptions of "waybillDefects", its return-bill steps of
 * "returnBillTracks". Addresses resolve through "gisAreas" (a keyword of the address) to a region and a
 * destination station of "stations".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.BackendStub.array;
import static stubserver.BackendStub.text;
import static stubserver.SignEndpoints.jsonDate;

final class WaybillEndpoints {

    private WaybillEndpoints() {
    }

    /** The first row of data[key] whose field equals value, or null. */
    static JsonObject find(JsonObject data, String key, String field, String value) {
        for (JsonElement e : array(data, key)) {
            if (!value.isEmpty() && text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject waybill(JsonObject data, String number) {
        return find(data, "waybills", "WaybillID", number);
    }

    private static String msg(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Msg", msg);
        return answer.toString();
    }

    /** The area whose keyword the address holds, or null. */
    private static JsonObject area(JsonObject data, String address) {
        for (JsonElement e : array(data, "gisAreas")) {
            if (!address.isEmpty() && address.contains(text(e.getAsJsonObject(), "Keyword"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The destination fields of a station as GetGisInfo / GetBas_FinalPlace answer them. */
    private static void putDestination(JsonObject answer, JsonObject area, JsonObject station) {
        answer.addProperty("FinalStationID", text(station, "StationID"));
        answer.addProperty("FinalStationName", text(station, "StationName"));
        answer.addProperty("EndStationID", text(station, "StationID"));
        answer.addProperty("EndStation", text(station, "StationName"));
        answer.addProperty("QuoteCity", text(area, "AdminCity"));
        answer.addProperty("QuoteCityID", text(area, "AdminCityID"));
        String p = text(station, "ArrivalProperty");
        answer.addProperty("ifGet", p.substring(2, 3));
        answer.addProperty("ifSend", p.substring(1, 2));
        answer.addProperty("ifDaoFuID", p.substring(4, 5));
        answer.addProperty("ifReturnBillID", p.substring(5, 6));
    }

    private static void addTrack(JsonObject data, String number, JsonObject station, String type, String person) {
        JsonObject t = new JsonObject();
        t.addProperty("ConsignID", number);
        t.addProperty("StationID", text(station, "StationID"));
        t.addProperty("StationName", text(station, "StationName"));
        t.addProperty("Telphone", text(station, "StationPhone"));
        t.addProperty("OperateType", type);
        t.addProperty("OperatetTime", SessionEndpoints.now());
        t.addProperty("OperatePerson", person);
        array(data, "waybillTracks").add(t);
    }

    /** One page of rows as {total, rows}. */
    private static String page(List<JsonObject> rows, JsonObject request) {
        int page = Math.max(1, Integer.parseInt(text(request, "page").isEmpty() ? "1" : text(request, "page")));
        int size = Integer.parseInt(text(request, "pagecount").isEmpty() ? "15" : text(request, "pagecount"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(rows.size()));
        answer.add("rows", out);
        return answer.toString();
    }

    static void register(BackendStub stub) {
        JsonObject data = stub.data;

        // 录单/改单 dictionaries: goods categories, return-bill kinds, COD kinds and the COD bounds.
        stub.on("/App_Waybill_server/GetDicList", request -> data.getAsJsonObject("waybillDics").toString());

        // A customer code of the station: the consigner's or consignee's fields; "" when unknown.
        for (String side : new String[]{"Consigner", "Consignee"}) {
            stub.on("/App_Waybill_server/Get" + side + "ByCode", request -> {
                JsonObject c = find(data, "customers", "Code", text(request, "Code"));
                if (c == null || !text(c, "StationID").equals(text(request, "StationID"))) {
                    return "";
                }
                JsonObject answer = new JsonObject();
                answer.addProperty(side + "ID", text(c, "CustomerID"));
                answer.addProperty(side + "Name", text(c, "Name"));
                answer.addProperty(side + "Mobile", text(c, "Mobile"));
                answer.addProperty(side + "Address", text(c, "Address"));
                answer.addProperty(side + "Company", text(c, "Company"));
                answer.addProperty(side.equals("Consigner") ? "ConsignerTelPhone" : "ConsigneeTel", text(c, "Tel"));
                return answer.toString();
            });
        }

        // GIS of the receiver's address: region and destination; {} when no area matches; ifServeID 0
        // where the area has no serving station.
        stub.on("/App_Waybill_server/GetGisInfo", request -> {
            JsonObject area = area(data, text(request, "Code"));
            JsonObject answer = new JsonObject();
            if (area == null) {
                return answer.toString();
            }
            for (String k : new String[]{"AdminProvince", "AdminProvinceID", "AdminCity", "AdminCityID",
                    "AdminCounty", "AdminCountyID", "Street", "StreetId"}) {
                answer.addProperty(k, text(area, k));
            }
            JsonObject station = find(data, "stations", "StationID", text(area, "StationID"));
            answer.addProperty("ifServeID", station == null ? "0" : "1");
            if (station != null) {
                putDestination(answer, area, station);
                answer.addProperty("GisStationId", text(station, "StationID"));
                answer.addProperty("GisStationName", text(station, "StationName"));
                answer.addProperty("AddFeeTip", text(area, "AddFeeTip"));
            }
            return answer.toString();
        });

        // 改单's GIS (GisParseData): the same area, the delivering station and the stations near it.
        stub.on("/App_Waybill_server/GetGisInfoNew", request -> {
            JsonObject area = area(data, text(request, "Code"));
            if (area == null) {
                return "";
            }
            JsonObject station = find(data, "stations", "StationID", text(area, "StationID"));
            JsonObject answer = new JsonObject();
            answer.addProperty("GISID", text(area, "StreetId"));
            for (String k : new String[]{"AdminProvince", "AdminProvinceID", "AdminCity", "AdminCityID",
                    "AdminCounty", "AdminCountyID", "Street", "StreetId"}) {
                answer.addProperty(k, text(area, k));
            }
            answer.addProperty("QuoteCity", text(area, "AdminCity"));
            answer.addProperty("QuoteCityID", text(area, "AdminCityID"));
            answer.addProperty("IfServeID", station == null ? 0 : 1);
            answer.addProperty("UseGis", station == null ? 1 : 0);
            JsonArray near = new JsonArray();
            for (JsonElement e : array(data, "stations")) {
                JsonObject s = e.getAsJsonObject();
                if (text(s, "AdminCityID").equals(text(area, "AdminCityID"))) {
                    JsonObject n = new JsonObject();
                    n.addProperty("Address", text(s, "Address"));
                    n.addProperty("ArrivalProperty", text(s, "ArrivalProperty"));
                    n.addProperty("Distance", text(s, "StationID").equals(text(area, "StationID")) ? "0.5" : "5");
                    n.addProperty("StationId", text(s, "StationID"));
                    n.addProperty("StationName", text(s, "StationName"));
                    n.addProperty("StationPhone", text(s, "StationPhone"));
                    near.add(n);
                }
            }
            answer.add("NearStations", near);
            if (station != null) {
                answer.addProperty("PaiSongStationID", text(station, "StationID"));
                answer.addProperty("PaiSongStationName", text(station, "StationName"));
                answer.addProperty("PaiSongArrivalProperty", text(station, "ArrivalProperty"));
                answer.addProperty("GisArrivalProperty", text(station, "ArrivalProperty"));
                answer.addProperty("FinalStationID", text(station, "StationID"));
                answer.addProperty("FinalStationName", text(station, "StationName"));
                answer.addProperty("EndStationID", text(station, "StationID"));
                answer.addProperty("EndStation", text(station, "StationName"));
                answer.addProperty("StationPhone", text(station, "StationPhone"));
                // The serving station's flags (交货成本's new screen offers 送货/自提 by them).
                String p = text(station, "ArrivalProperty");
                String[] flags = {"IfBill", "IfSend", "IfGet", "", "IfDaoFuID", "IfReturnBillID"};
                for (int i = 0; i < flags.length && i < p.length(); i++) {
                    if (!flags[i].isEmpty()) {
                        answer.addProperty(flags[i], Integer.parseInt(p.substring(i, i + 1)));
                    }
                }
            }
            return answer.toString();
        });

        // Destinations of a picked region (county; the street when given): a list, or "" when none.
        stub.on("/App_Oper_server/GetBas_FinalPlace", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : array(data, "gisAreas")) {
                JsonObject area = e.getAsJsonObject();
                JsonObject station = find(data, "stations", "StationID", text(area, "StationID"));
                if (station != null && text(area, "AdminCountyID").equals(text(request, "AdminCountyID"))
                        && (text(request, "StreetID").isEmpty() || text(area, "StreetId").equals(text(request, "StreetID")))) {
                    JsonObject row = new JsonObject();
                    putDestination(row, area, station);
                    list.add(row);
                }
            }
            return list.size() == 0 ? "" : list.toString();
        });

        // 录单: stores the waybill; a number already used is refused; without a number (contract
        // customers, COD orders) the next free number is given. The receiving station gets the first
        // trace step.
        stub.on("/App_Waybill_server/MakeWaybill", request -> {
            String number = text(request, "ConsignCode");
            if (number.isEmpty()) {
                long next = 900000000001L;
                while (waybill(data, String.valueOf(next)) != null) {
                    next++;
                }
                number = String.valueOf(next);
            } else if (waybill(data, number) != null) {
                return msg("运单号已存在");
            }
            JsonObject w = request.deepCopy();
            w.addProperty("WaybillID", number);
            w.addProperty("ConsignID", number);
            w.addProperty("ConsignCode", number);
            w.addProperty("OperStatus", "100");
            w.addProperty("StatusName", "已开单");
            w.addProperty("TransportTypeID", "1");
            w.addProperty("IsPay", "0");
            w.addProperty("LastUpdateTime", jsonDate(System.currentTimeMillis() / 1000 * 1000));
            array(data, "waybills").add(w);
            JsonObject start = find(data, "stations", "StationID", text(request, "StartStationID"));
            if (start != null) {
                addTrack(data, number, start, "收件", text(request, "Author"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Msg", "ok");
            answer.addProperty("ConsignID", number);
            return answer.toString();
        });

        // 运单管理/运单查询: a number (ConsignID) finds that waybill anywhere; else the waybills
        // started at StartStationID, newest first; paged as {total, rows}.
        stub.on("/App_Waybill_server/SearchInFoPage", request -> {
            String number = text(request, "ConsignID");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : array(data, "waybills")) {
                JsonObject w = e.getAsJsonObject();
                if (number.isEmpty() ? text(w, "StartStationID").equals(text(request, "StartStationID"))
                        : text(w, "WaybillID").equals(number)) {
                    rows.add(0, w);
                }
            }
            return page(rows, request);
        });

        // 改单: the waybill as ConsignObject, with its destination's GIS fields beside it; "" when
        // the number is unknown.
        stub.on("/App_Waybill_server/SelectConSignGis", request -> {
            JsonObject w = waybill(data, text(request, "ConsignID"));
            if (w == null) {
                return "";
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ConsignObject", w.toString());
            JsonObject station = find(data, "stations", "StationID", text(w, "FinalStationID"));
            String p = station == null ? "000000" : text(station, "ArrivalProperty");
            answer.addProperty("UseGis", "0");
            answer.addProperty("ArrivalProperty", p);
            answer.addProperty("GisArrivalProperty", p);
            answer.addProperty("IfBill", p.substring(0, 1));
            answer.addProperty("ifSend", p.substring(1, 2));
            answer.addProperty("ifGet", p.substring(2, 3));
            answer.addProperty("ifDaoFuID", p.substring(4, 5));
            answer.addProperty("ifReturnBillID", p.substring(5, 6));
            answer.addProperty("ifServeID", station == null ? "0" : "1");
            return answer.toString();
        });

        // 改单: changes the stored waybill (by ConsignCode) with the fields sent. Refused when it is
        // unknown, signed or void, or when it changed since it was read (LastUpdateTime, as the app
        // formats it, differs).
        stub.on("/App_Waybill_server/UpdateWaybill", request -> {
            JsonObject w = waybill(data, text(request, "ConsignCode"));
            if (w == null) {
                return msg("运单不存在");
            }
            if ("410".equals(text(w, "OperStatus"))) {
                return msg("运单已签收，不允许修改");
            }
            if ("作废".equals(text(w, "StatusName"))) {
                return msg("运单已作废");
            }
            String stored = text(w, "LastUpdateTime");
            String millis = stored.replaceAll("[^0-9+]", "").split("\\+")[0];
            String read = millis.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(Long.parseLong(millis)));
            if (!read.equals(text(request, "LastUpdateTime"))) {
                return msg("运单已被修改，请重新查询后再改");
            }
            for (String key : request.keySet()) {
                if (!key.equals("LastUpdateTime") && !key.startsWith("Login")) {
                    w.add(key, request.get(key));
                }
            }
            w.addProperty("LastUpdateTime", jsonDate(System.currentTimeMillis() / 1000 * 1000 + 1000));
            JsonObject station = find(data, "stations", "StationID", text(request, "LoginStationID"));
            if (station != null) {
                addTrack(data, text(w, "WaybillID"), station, "改单", text(request, "LoginUserName"));
            }
            return msg("ok");
        });

        // 跟踪记录: the trace steps grouped by station, the newest station and step first.
        stub.on("/App_Waybill_server/SelectTrackInfo", request -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            JsonArray tracks = array(data, "waybillTracks");
            for (int i = tracks.size() - 1; i >= 0; i--) {
                JsonObject t = tracks.get(i).getAsJsonObject();
                if (!text(t, "ConsignID").equals(text(request, "ConsignID"))) {
                    continue;
                }
                JsonObject g = groups.get(text(t, "StationID"));
                if (g == null) {
                    g = new JsonObject();
                    g.addProperty("StationName", text(t, "StationName"));
                    g.addProperty("Telphone", text(t, "Telphone"));
                    g.add("TrackSubView", new JsonArray());
                    groups.put(text(t, "StationID"), g);
                }
                JsonObject step = new JsonObject();
                for (String k : new String[]{"OperateType", "OperatetTime", "OperatePerson"}) {
                    step.addProperty(k, text(t, k));
                }
                g.getAsJsonArray("TrackSubView").add(step);
            }
            JsonArray out = new JsonArray();
            for (JsonObject g : groups.values()) {
                g.addProperty("TrackSubView", g.get("TrackSubView").toString());
                out.add(g);
            }
            return out.toString();
        });

        // 运单详情: the waybill's exceptions and return-bill steps (lists; empty when none).
        stub.on("/App_Waybill_server/SearchDefect", request -> rowsOf(data, "waybillDefects", text(request, "ConsignID")));
        stub.on("/App_Waybill_server/SelectHZTrack", request -> rowsOf(data, "returnBillTracks", text(request, "ConsignID")));

        // 查看路由: the planned route (start, its centre, the destination's centre, destination)
        // beside the stations the trace passed, one row per step of the longer of the two.
        stub.on("/App_Base_server/SearchRoute", request -> {
            JsonObject w = waybill(data, text(request, "ConsignCode"));
            if (w == null) {
                return "";
            }
            List<String> plan = new ArrayList<>();
            for (String id : new String[]{text(w, "StartStationID"), text(w, "FinalStationID")}) {
                JsonObject s = find(data, "stations", "StationID", id);
                String name = s == null ? "" : text(s, "StationName");
                String center = s == null ? "" : text(s, "CenterName");
                if (plan.isEmpty()) {
                    plan.add(name);
                    plan.add(center);
                } else {
                    if (!center.equals(plan.get(plan.size() - 1))) {
                        plan.add(center);
                    }
                    plan.add(name);
                }
            }
            plan.removeIf(String::isEmpty);
            List<String> real = new ArrayList<>();
            for (JsonElement e : array(data, "waybillTracks")) {
                JsonObject t = e.getAsJsonObject();
                if (text(t, "ConsignID").equals(text(w, "WaybillID"))
                        && (real.isEmpty() || !real.get(real.size() - 1).equals(text(t, "StationName")))) {
                    real.add(text(t, "StationName"));
                }
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < Math.max(plan.size(), real.size()); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("PlanRouter", i < plan.size() ? plan.get(i) : "");
                row.addProperty("RealRouter", i < real.size() ? real.get(i) : "");
                out.add(row);
            }
            return out.toString();
        });

        // 改单's searches by name or mobile: GetConsigneeByNameAndMobile answers the sender rows
        // (Consigner* fields) that its 发货人 search parses, GetConsignerByNameAndMobile the receiver
        // rows (Consignee* fields) of its 收货人 search.
        for (String side : new String[]{"Consigner", "Consignee"}) {
            String path = side.equals("Consigner") ? "GetConsigneeByNameAndMobile" : "GetConsignerByNameAndMobile";
            stub.on("/App_Base_server/" + path, request -> {
                JsonArray out = new JsonArray();
                String key = text(request, "Name");
                for (JsonElement e : array(data, "customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (text(c, "StationID").equals(text(request, "StationID")) && !key.isEmpty()
                            && (text(c, "Name").contains(key) || text(c, "Mobile").contains(key))) {
                        JsonObject row = new JsonObject();
                        row.addProperty(side + "Name", text(c, "Name"));
                        row.addProperty(side + "Mobile", text(c, "Mobile"));
                        row.addProperty(side + "Company", text(c, "Company"));
                        row.addProperty(side + "Address", text(c, "Address"));
                        row.addProperty(side.equals("Consigner") ? "ConsignerTelPhone" : "ConsigneeTel", text(c, "Tel"));
                        out.add(row);
                    }
                }
                return out.toString();
            });
        }

        // 改单: the station's customer codes that start with the typed code.
        stub.on("/App_Oper_server/SelectConsignerList", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(data, "customers")) {
                JsonObject c = e.getAsJsonObject();
                if (text(c, "StationID").equals(text(request, "StationID"))
                        && text(c, "Code").startsWith(text(request, "ClientCode"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ClientCode", text(c, "Code"));
                    row.addProperty("ClientCodeEnd", text(c, "Code"));
                    row.addProperty("ConsignerName", text(c, "Name"));
                    out.add(row);
                }
            }
            return out.toString();
        });

        // 改单: the product properties of the starting station.
        stub.on("/App_Oper_server/SelectProductAttrList", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(data, "productAttrs")) {
                if (text(e.getAsJsonObject(), "StationID").equals(text(request, "StartStationId"))) {
                    out.add(e);
                }
            }
            return out.toString();
        });

        // 改单: the COD collection accounts of a customer (the app sends its customer code as ConsignerID).
        stub.on("/App_Base_server/SelectGatheringAccountManage", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : array(data, "gatheringAccounts")) {
                if (text(e.getAsJsonObject(), "ConsignerID").equals(text(request, "ConsignerID"))) {
                    out.add(e);
                }
            }
            return out.toString();
        });

        // 改单: the route from the starting station (this one when empty) to the delivering one:
        // the start, its centre, the end's centre, the end; "" when either station is unknown.
        stub.on("/App_Waybill_server/GetRouteData", request -> {
            JsonObject start = find(data, "stations", "StationID", text(request, "StartStation"));
            JsonObject end = find(data, "stations", "StationID", text(request, "EndStation"));
            if (start == null || end == null) {
                return "";
            }
            List<JsonObject> stops = new ArrayList<>();
            stops.add(start);
            for (String center : new String[]{text(start, "CenterName"), text(end, "CenterName")}) {
                JsonObject c = find(data, "stations", "StationName", center);
                if (c != null && !stops.contains(c)) {
                    stops.add(c);
                }
            }
            stops.add(end);
            JsonArray nodes = new JsonArray();
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < stops.size(); i++) {
                JsonObject n = new JsonObject();
                n.addProperty("NodeType", i == 0 ? 0 : i == stops.size() - 1 ? 2 : 1);
                n.addProperty("Number", i + 1);
                n.addProperty("StationCode", text(stops.get(i), "StationID"));
                n.addProperty("StationName", text(stops.get(i), "StationName"));
                nodes.add(n);
                name.append(i == 0 ? "" : "-").append(text(stops.get(i), "StationName"));
            }
            JsonObject route = new JsonObject();
            route.addProperty("Code", text(start, "StationID") + "-" + text(end, "StationID"));
            route.addProperty("Name", name.toString());
            route.add("Nodes", nodes);
            JsonArray out = new JsonArray();
            out.add(route);
            return out.toString();
        });
    }

    private static String rowsOf(JsonObject data, String key, String number) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(data, key)) {
            if (text(e.getAsJsonObject(), "ConsignID").equals(number)) {
                out.add(e);
            }
        }
        return out.toString();
    }
}
