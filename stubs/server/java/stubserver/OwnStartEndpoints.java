/*
 * Backend stand-in: the endpoints of the screens that run from their own start (activity audit,
 * work orders on the order server; see BackendStub). Seed keys: "activities" (state 1 = waiting),
 * "orderSubjects" (complaint types with their items), "workOrders", "routes" (check-in ranges of
 * stations), "handoverTrucks" (scheduled trucks between stations), "checkIns", "projectOrders",
 * "printers" (activated label printers), "stationAddressAudits"; the Taobao open platform (TOP)
 * gateway of 极有家核销: "topApps" (app key, secret, session), "etickets".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OwnStartEndpoints {

    private OwnStartEndpoints() {
    }

    static void register(BackendStub stub) {
        registerCheckIn(stub);
        registerTop(stub);
        // 机头码录入: the project orders of the station, by the filters given, created in the time span.
        stub.on("/App_Oper_server/SelectYYTMarketingList", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("projectOrders")) {
                JsonObject o = e.getAsJsonObject();
                String time = BackendStub.text(o, "CreateTime");
                boolean match = BackendStub.text(o, "StationID").equals(BackendStub.text(request, "StationID"))
                        && time.compareTo(BackendStub.text(request, "StartTime")) >= 0
                        && time.compareTo(BackendStub.text(request, "EndTime")) <= 0;
                for (String key : new String[] {"OrderNo", "SalesNo", "GoodsCode", "ConsignOperStatus"}) {
                    match &= !request.has(key) || BackendStub.text(o, key).equals(BackendStub.text(request, key));
                }
                if (match) {
                    out.add(o);
                }
            }
            return out.toString();
        });
        // 扫描打印: "1" when the connected printer (name and serial) is an activated one.
        stub.on("/App_Base_server/PrinterExist", request -> {
            for (JsonElement e : stub.data.getAsJsonArray("printers")) {
                if (BackendStub.text(e.getAsJsonObject(), "FacilityName").equals(BackendStub.text(request, "FacilityName"))
                        && BackendStub.text(e.getAsJsonObject(), "SerialNumber").equals(BackendStub.text(request, "SerialNumber"))) {
                    return "1";
                }
            }
            return "0";
        });
        // 网点地址上传: the station's address and photos wait for an audit.
        stub.on("/App_Oper_server/InsertBas_StationAddressAudit", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ConsignID", "");
            if (BackendStub.text(request, "GDLongitude").isEmpty() || BackendStub.text(request, "GDAddress").isEmpty()) {
                answer.addProperty("Result", 0);
                answer.addProperty("Msg", "定位信息不能为空");
            } else {
                JsonObject audit = request.deepCopy();
                audit.addProperty("AuditState", 0);
                stub.data.getAsJsonArray("stationAddressAudits").add(audit);
                answer.addProperty("Result", 1);
                answer.addProperty("Msg", "上传成功，等待审核");
            }
            return answer.toString();
        });
        // SignUploadTest: one picture as Base64 in a form; an empty one is refused.
        stub.on("/UpDownFile.asmx/UpImgByApp", request -> {
            if (BackendStub.text(request, "data").isEmpty()) {
                return "图片数据为空";
            }
            String url = stub.address() + "/UpFile/" + BackendStub.text(request, "id") + "_" + BackendStub.text(request, "fileName");
            BackendStub.array(stub.data, "uploadedFiles").add(url);
            return url;
        });
        // TaskTest: the warehouse server's log-in (LoginName, Pwd in plain text) against the users.
        stub.on("/WMSApp_Oper_server/LoginApp", request -> {
            JsonObject user = stub.user(BackendStub.text(request, "LoginName"));
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", user == null ? "4"
                    : md5(BackendStub.text(request, "Pwd")).equalsIgnoreCase(BackendStub.text(user, "Password")) ? "0" : "1");
            return answer.toString();
        });
        // 活动审核列表: State 1 = waiting (state 1), 2 = audited (any other state); by name, paged.
        stub.on("/App_Recharge_BL_server/SelectActivity_Info", request -> {
            boolean waiting = "1".equals(BackendStub.text(request, "State"));
            String name = BackendStub.text(request, "ActivityName");
            JsonArray rows = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                if ((a.get("state").getAsLong() == 1) == waiting && BackendStub.text(a, "activityname").contains(name)) {
                    rows.add(a);
                }
            }
            int page = Math.max(1, (int) Double.parseDouble("0" + BackendStub.text(request, "page")));
            int count = Math.max(1, (int) Double.parseDouble("0" + BackendStub.text(request, "pagecount")));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) {
                out.add(rows.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", rows.size());
            answer.add("rows", out);
            return answer.toString();
        });
        // 审核: AuditState 1 passes, 2 refuses; only a waiting activity can be audited once.
        stub.on("/App_Recharge_BL_server/ToExamine", request -> {
            JsonObject answer = new JsonObject();
            String state = BackendStub.text(request, "AuditState");
            JsonObject activity = null;
            for (JsonElement e : stub.data.getAsJsonArray("activities")) {
                if (BackendStub.text(e.getAsJsonObject(), "id").equals(BackendStub.text(request, "ActivityId"))) {
                    activity = e.getAsJsonObject();
                }
            }
            if (activity == null || activity.get("state").getAsLong() != 1) {
                answer.addProperty("Result", "False");
                answer.addProperty("Error", activity == null ? "活动不存在" : "活动已审核");
            } else if (!state.equals("1") && !state.equals("2")) {
                answer.addProperty("Result", "False");
                answer.addProperty("Error", "审核状态错误");
            } else {
                activity.addProperty("state", state.equals("1") ? 2 : 3);
                JsonObject audit = new JsonObject();
                audit.addProperty("auditstate", Long.parseLong(state));
                audit.addProperty("auditusername", BackendStub.text(request, "AuditUserName"));
                audit.addProperty("auditopinion", BackendStub.text(request, "AuditOpinion"));
                audit.addProperty("audittime", "/Date(" + System.currentTimeMillis() + "+0800)/");
                if (!activity.has("activity_audit") || !activity.get("activity_audit").isJsonArray()) {
                    activity.add("activity_audit", new JsonArray());
                }
                activity.getAsJsonArray("activity_audit").add(audit);
                answer.addProperty("Result", "True");
            }
            return answer.toString();
        });
    
        // 工单: complaint types and items; the orders a unit created, paged; a new order.
        stub.on("/Mobile/GetOrderSubjectInfo", request -> {
            JsonObject answer = status(0, "");
            answer.add("data", stub.data.getAsJsonArray("orderSubjects"));
            return answer.toString();
        });
        stub.on("/Mobile/QueryOrderMain", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("workOrders")) {
                if (BackendStub.text(e.getAsJsonObject(), "CreateUnitCode").equals(BackendStub.text(request, "SelectUnitCode"))) {
                    rows.add(e);
                }
            }
            int page = Math.max(1, Integer.parseInt("0" + BackendStub.text(request, "Page")));
            int count = Math.max(1, Integer.parseInt("0" + BackendStub.text(request, "Pagecount")));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) {
                out.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("pagetotal", Math.ceil(rows.size() / (double) count));
            data.addProperty("total", rows.size());
            data.add("rows", out);
            JsonObject answer = status(0, "");
            answer.add("data", data);
            return answer.toString();
        });
        stub.on("/Mobile/CreateOrderMain_APP", request -> {
            if (BackendStub.text(request, "ConsignCode").isEmpty() || BackendStub.text(request, "FirstOrderSubjectCode").isEmpty()) {
                return status(1, "运单号和投诉类型不能为空").toString();
            }
            JsonObject order = request.deepCopy();
            JsonArray orders = stub.data.getAsJsonArray("workOrders");
            order.addProperty("OrderCode", "GD" + (100001 + orders.size()));
            order.addProperty("OrderStatus", "10");
            orders.add(order);
            return status(0, "提交成功").toString();
        });
    }

    /** 交接件打卡: ranges, a station's check-ins, trucks to hand over, new check-ins. */
    static void registerCheckIn(BackendStub stub) {
        stub.on("/App_Base_server/GetBas_Route_CardRange", request -> stub.data.getAsJsonArray("routes").toString());
        stub.on("/App_Base_server/GetOp_PDACheckIn", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("checkIns")) {
                if (BackendStub.text(e.getAsJsonObject(), "OperManStationID").equals(BackendStub.text(request, "OperManStationID"))) {
                    out.add(e);
                }
            }
            return out.toString();
        });
        stub.on("/App_Oper_server/SelectHandoverCargo", request -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("handoverTrucks")) {
                JsonObject t = e.getAsJsonObject();
                if (BackendStub.text(t, "StartStationID").equals(BackendStub.text(request, "StartStationID"))
                        && BackendStub.text(t, "NextStationID").equals(BackendStub.text(request, "NextStationID"))
                        && BackendStub.text(t, "TransToolsCode").contains(BackendStub.text(request, "SearchLike"))) {
                    JsonObject truck = t.deepCopy();
                    truck.addProperty("ClockStatus", "未打卡");
                    for (JsonElement c : stub.data.getAsJsonArray("checkIns")) {
                        if (BackendStub.text(c.getAsJsonObject(), "ForecastCode").equals(BackendStub.text(t, "ForecastID"))
                                && BackendStub.text(c.getAsJsonObject(), "OperType").equals(BackendStub.text(request, "OperType"))) {
                            truck.addProperty("ClockStatus", "已打卡");
                        }
                    }
                    out.add(truck);
                }
            }
            return out.toString();
        });
        stub.on("/App_Oper_server/InsertOp_PDACheckIn", request -> {
            JsonObject answer = new JsonObject();
            JsonArray list = request.has("PDACheckInObjectList") && request.get("PDACheckInObjectList").isJsonArray()
                    ? request.getAsJsonArray("PDACheckInObjectList") : new JsonArray();
            if (list.size() == 0) {
                answer.addProperty("Status", "0");
                answer.addProperty("Msg", "没有打卡数据");
                return answer.toString();
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            for (JsonElement e : list) {
                JsonObject checkIn = e.getAsJsonObject().deepCopy();
                checkIn.addProperty("OperDate", now);
                for (String key : new String[] {"ForecastCode", "LicensePlateNumber", "FaCheTime", "CarType"}) {
                    if (!checkIn.has(key)) {
                        checkIn.addProperty(key, "");
                    }
                }
                checkIn.addProperty("FaCheTime", SignEndpoints.jsonDate(BackendStub.text(checkIn, "FaCheTime")));
                stub.data.getAsJsonArray("checkIns").add(checkIn);
            }
            answer.addProperty("Status", "1");
            answer.addProperty("Msg", "");
            return answer.toString();
        });
    }

    /**
     * The TOP gateway (/router/rest): checks app key, session and the md5 signature of the sorted
     * parameters, then answers the method's {"<method without taobao., dots as _>_response": ...}.
     */
    static void registerTop(BackendStub stub) {
        stub.on("/router/rest", request -> {
            JsonObject app = null;
            for (JsonElement e : stub.data.getAsJsonArray("topApps")) {
                if (BackendStub.text(e.getAsJsonObject(), "app_key").equals(BackendStub.text(request, "app_key"))) {
                    app = e.getAsJsonObject();
                }
            }
            if (app == null) {
                return topError(29, "Invalid app Key");
            }
            java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>();
            for (String key : request.keySet()) {
                if (!key.equals("sign")) {
                    sorted.put(key, BackendStub.text(request, key));
                }
            }
            StringBuilder text = new StringBuilder(BackendStub.text(app, "app_secret"));
            sorted.forEach((k, v) -> text.append(k).append(v));
            text.append(BackendStub.text(app, "app_secret"));
            // The signature is always checked as the upper-case hex MD5 of secret, sorted
            // name/value pairs and secret, whatever sign_method the request names. The TOP gateway
            // also accepts HMAC signing, where the secret is the key and does not wrap the text,
            // so a caller that signs that way is refused here with code 25.
            if (!md5(text.toString()).equals(BackendStub.text(request, "sign"))) {
                return topError(25, "Invalid signature");
            }
            String method = BackendStub.text(request, "method");
            if (method.equals("taobao.top.auth.token.refresh")) {
                if (!BackendStub.text(request, "refresh_token").equals(BackendStub.text(app, "refresh_token"))) {
                    return topError(15, "Invalid refresh_token");
                }
                app.addProperty("session", "6100" + Long.toHexString(System.nanoTime()));
                app.addProperty("refresh_token", "6102" + Long.toHexString(System.nanoTime()));
                JsonObject token = new JsonObject();
                token.addProperty("access_token", BackendStub.text(app, "session"));
                token.addProperty("refresh_token", BackendStub.text(app, "refresh_token"));
                JsonObject body = new JsonObject();
                body.addProperty("token_result", token.toString());
                return topAnswer(method, body);
            }
            if (!BackendStub.text(request, "session").equals(BackendStub.text(app, "session"))) {
                return topError(27, "Invalid session");
            }
            JsonObject ticket = null;
            for (JsonElement e : stub.data.getAsJsonArray("etickets")) {
                if (BackendStub.text(e.getAsJsonObject(), "order_id").equals(BackendStub.text(request, "order_id"))) {
                    ticket = e.getAsJsonObject();
                }
            }
            JsonObject body = new JsonObject();
            String error = ticket == null ? "电子凭证不存在" : ticket.get("consumed").getAsBoolean() ? "电子凭证已核销" : "";
            if (method.equals("taobao.vmarket.eticket.flow.consume") && error.isEmpty()
                    && !BackendStub.text(ticket, "verify_code").equals(BackendStub.text(request, "verify_code"))) {
                error = "核销码错误";
            }
            if (!method.equals("taobao.vmarket.eticket.flow.resend") && !method.equals("taobao.vmarket.eticket.flow.consume")) {
                return topError(22, "Invalid method");
            } else if (!error.isEmpty()) {
                body.addProperty("ret_code", 0);
                body.addProperty("error_msg", error);
            } else {
                if (method.endsWith("consume")) {
                    ticket.addProperty("consumed", true);
                    ticket.addProperty("executor", BackendStub.text(request, "executor"));
                } else {
                    ticket.addProperty("resent", ticket.has("resent") ? ticket.get("resent").getAsInt() + 1 : 1);
                }
                body.addProperty("ret_code", 1);
            }
            return topAnswer(method, body);
        });
    }

    private static String topAnswer(String method, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.add(method.replaceFirst("^taobao\\.", "").replace('.', '_') + "_response", body);
        return answer.toString();
    }

    private static String topError(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("error_response", error);
        return answer.toString();
    }

    /** Upper-case hex md5 of the UTF-8 text. */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.addProperty("errors", "");
        return answer;
    }
}
