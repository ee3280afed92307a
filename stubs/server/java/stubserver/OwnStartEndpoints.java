/*
 * Backend stand-in: the endpoints of the screens that run from their own start (activity audit,
 * work orders on the order server; see BackendStub). Seed keys: "activities" (state 1 = waiting),
 * "orderSubjects" (complaint types with their items), "workOrders", "routes" (check-in ranges of
 * stations), "handoverTrucks" (scheduled trucks between stations), "checkIns".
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
                stub.data.getAsJsonArray("checkIns").add(checkIn);
            }
            answer.addProperty("Status", "1");
            answer.addProperty("Msg", "");
            return answer.toString();
        });
    }

    private static JsonObject status(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.addProperty("errors", "");
        return answer;
    }
}
