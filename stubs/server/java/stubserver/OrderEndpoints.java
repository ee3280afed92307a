/*
 * Backend stand-in: the endpoints of order tracking, entrusted and pick-up orders, arrival/departure
 * guidance, goods tracking, delivery cost and the international quote (see BackendStub).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Registers handlers on the BackendStub for the order, pick-up, forecast, cost and quote paths,
 * and answers each one from the seeded lists in stub.data. The status handlers change those rows
 * in place, so an order must be 已受理 before Appointment moves it to 已预约, and only a 已预约 order can
 * then be marked 揽件失败. Fees, billing weights and international quotes come only from the seeded
 * "prices" and "quotes" tables. List answers are paged from page 1 using the page and pagecount
 * fields.
 */
final class OrderEndpoints {

    private OrderEndpoints() {
    }

    private static String text(JsonObject o, String name) {
        return BackendStub.text(o, name);
    }

    private static double number(JsonObject o, String name) {
        String s = text(o, name).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static String money(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The rows of a seed list whose field equals the value. */
    private static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (text(e.getAsJsonObject(), field).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject first(JsonArray rows, String field, String value) {
        JsonArray found = where(rows, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** One page (counted from 1) of the rows, with the total: {"total":n,"rows":[...]}. */
    private static String page(JsonArray rows, JsonObject request) {
        int page = Math.max(1, (int) number(request, "page"));
        int count = Math.max(1, (int) number(request, "pagecount"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) {
            out.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.add("rows", out);
        return answer.toString();
    }

    private static JsonObject msg(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Msg", msg);
        return answer;
    }

    static void register(BackendStub stub) {
        JsonObject data = stub.data;

        // 运单查询 (SearchInFoPage) and the destinations, dictionaries, GIS and routes of 交货成本 are
        // answered by WaybillEndpoints (its "gisAreas" and "stations").

        // 委托管理: the promoter's orders, by status tab (1 all, 2 not made into a waybill, 3 cancelled),
        // search text and order-date range.
        stub.on("/App_Waybill_server/SelectWaybillList", request -> {
            String status = text(request, "OrderStatus");
            String key = text(request, "SearchKey");
            String from = text(request, "StartXDDate");
            String to = text(request, "EndXDDate");
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(data.getAsJsonArray("orders"), "PromoterID", text(request, "PromoterID"))) {
                JsonObject o = e.getAsJsonObject();
                String s = text(o, "OrderStatusStr");
                if ("2".equals(status) && (s.equals("已制单") || s.equals("已取消"))
                        || "3".equals(status) && !s.equals("已取消")) {
                    continue;
                }
                if (!key.isEmpty() && !(text(o, "OrderID").contains(key) || text(o, "XDConsignID").contains(key)
                        || text(o, "ConsignerName").contains(key) || text(o, "ConsignerPhone").contains(key))) {
                    continue;
                }
                String date = text(o, "XDDate");
                if (!from.isEmpty() && date.compareTo(from) < 0 || !to.isEmpty() && date.compareTo(to) > 0) {
                    continue;
                }
                rows.add(o);
            }
            return page(rows, request);
        });
        // 预约: only an accepted order can be booked.
        stub.on("/App_Waybill_server/Appointment", request -> {
            JsonObject o = first(data.getAsJsonArray("orders"), "ID", text(request, "ID"));
            if (o == null) {
                return msg("订单不存在").toString();
            }
            if (!"已受理".equals(text(o, "OrderStatusStr"))) {
                return msg("订单当前状态不能预约").toString();
            }
            o.addProperty("OrderStatusStr", "已预约");
            o.addProperty("AppointmentMan", text(request, "LoginName"));
            return msg("ok").toString();
        });
        // 揽件失败: only a booked order, with its reason.
        stub.on("/App_Waybill_server/UpdateFail", request -> {
            JsonObject o = first(data.getAsJsonArray("orders"), "ID", text(request, "ID"));
            if (o == null) {
                return msg("订单不存在").toString();
            }
            if (!"已预约".equals(text(o, "OrderStatusStr"))) {
                return msg("订单当前状态不能揽件失败").toString();
            }
            o.addProperty("OrderStatusStr", "揽件失败");
            o.addProperty("RejectReason", text(request, "RejectReason"));
            return msg("ok").toString();
        });
        // 转单: the station's staff, then the chosen one becomes the order's consignor.
        stub.on("/App_Waybill_server/GetUserByLoginUser", request -> {
            JsonArray staff = new JsonArray();
            for (JsonElement e : where(data.getAsJsonArray("users"), "StationID", text(request, "StartStationID"))) {
                JsonObject u = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("UserID", text(u, "UserID"));
                row.addProperty("UserName", text(u, "UserName"));
                row.addProperty("StationID", text(u, "StationID"));
                row.addProperty("LoginName", text(u, "UserID"));
                staff.add(row);
            }
            return staff.toString();
        });
        stub.on("/App_Waybill_server/UpdateConsignor", request -> {
            JsonObject o = first(data.getAsJsonArray("orders"), "ID", text(request, "ID"));
            if (o == null) {
                return msg("订单不存在").toString();
            }
            for (String k : new String[]{"ConsignorID", "ConsignorName", "ReservedField2"}) {
                o.addProperty(k, text(request, k));
            }
            return msg("转单成功").toString();
        });

        // 取件: the station's pick-up orders ("" when none); the courier sends back the pick-up code.
        stub.on("/App_Oper_server/Guoguoorderlist", request -> {
            JsonArray rows = where(data.getAsJsonArray("pickups"), "StationID", text(request, "StationID"));
            return rows.size() == 0 ? "" : rows.toString();
        });
        stub.on("/App_Oper_server/Guoguogottaskbycourier", request -> {
            JsonObject o = first(data.getAsJsonArray("pickups"), "ID", text(request, "ID"));
            if (o == null) {
                return "订单不存在";
            }
            String code = text(o, "GotCode");
            if (!code.isEmpty() && !code.equals("null")) {
                return "该订单已回传取件码";
            }
            o.addProperty("GotCode", text(request, "GotCode"));
            return "ok";
        });

        // 进港/出港指导: the forecast of a waybill ("" when none).
        stub.on("/App_GoodsSignIn_server/GetInSendForecastStationApp", request -> {
            JsonObject f = first(data.getAsJsonArray("forecasts"), "ConsignID", text(request, "ConsignID"));
            if (f == null) {
                return "";
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("SendStationID", text(f, "SendStationID"));
            answer.addProperty("SendStationName", text(f, "SendStationName"));
            return answer.toString();
        });
        stub.on("/App_GoodsSignIn_server/GetOutSendForecastStationApp", request -> {
            JsonObject f = first(data.getAsJsonArray("forecasts"), "ConsignID", text(request, "ConsignID"));
            if (f == null) {
                return "";
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("SendStationName", text(f, "NextStationName"));
            answer.addProperty("LineName", text(f, "LineName"));
            return answer.toString();
        });

        // 货物追踪 (SearchNumMsg) is answered with the consignee lookup of 预约派送 in SignEndpoints.

        JsonObject prices = data.getAsJsonObject("prices");
        // 交货成本: the station's flag, 1 the new screen, 0 the old one.
        stub.on("/App_Oper_server/GetNewOrOldBillFlag", request -> {
            String station = text(request, "StationID");
            JsonObject answer = new JsonObject();
            answer.addProperty("ConsignID", "");
            if (station.isEmpty()) {
                answer.addProperty("Msg", "网点不存在");
                answer.addProperty("Result", -1);
            } else {
                boolean isNew = prices.getAsJsonArray("NewBillStations").contains(new com.google.gson.JsonPrimitive(station));
                answer.addProperty("Msg", "ok");
                answer.addProperty("Result", isNew ? 1 : 0);
            }
            return answer.toString();
        });
        // Old screen: the billing weight, then the fees.
        stub.on("/App_Waybill_server/GetJSWeight", request -> {
            JsonObject answer = new JsonObject();
            try {
                answer.addProperty("Msg", "ok");
                answer.addProperty("Result", jsWeight(prices, number(request, "GoodsWeight"), number(request, "GoodsBulk")));
            } catch (NumberFormatException e) {
                answer.addProperty("Msg", "重量或体积格式不正确");
            }
            return answer.toString();
        });
        stub.on("/App_Oper_server/GetDeliveredCost", request -> {
            JsonObject fees = fees(prices, request);
            JsonObject answer = new JsonObject();
            double total = 0;
            for (String k : fees.keySet()) {
                answer.addProperty(k, money(fees.get(k).getAsDouble()));
                total += fees.get(k).getAsDouble();
            }
            answer.addProperty("费用合计", money(total));
            return answer.toString();
        });
        // New screen: the price list.
        stub.on("/App_Oper_server/GetPrice", request -> {
            if (text(request, "EndStationID").isEmpty()) {
                return "";
            }
            request.addProperty("GoodsJSWeight", jsWeight(prices, number(request, "GoodsWeight"), number(request, "GoodsBulk")));
            JsonObject fees = fees(prices, request);
            JsonArray list = new JsonArray();
            double total = 0;
            for (String k : fees.keySet()) {
                total += fees.get(k).getAsDouble();
                list.add(priceItem(k, money(fees.get(k).getAsDouble())));
            }
            list.add(priceItem("费用合计", money(total)));
            return list.toString();
        });

        JsonObject quotes = data.getAsJsonObject("quotes");
        // 国际报价: the code tables (countries, goods types, channel notes) and the quote itself.
        stub.on("/App_Base_server/GetCodeTableList", request -> {
            JsonArray rows = where(quotes.getAsJsonArray("codeTable"), "CodeDicID", text(request, "CodeDicID"));
            String elseValue = text(request, "ElseValue");
            return elseValue.isEmpty() ? rows.toString() : where(rows, "ElseValue", elseValue).toString();
        });
        stub.on("/App_Oper_server/SelectBas_InternationalQuote", request -> {
            double weight = number(request, "Weight");
            double chargeWeight = Math.max(weight, number(request, "Volume") * quotes.get("VolumeRatio").getAsDouble());
            chargeWeight = Math.ceil(chargeWeight * 2) / 2;
            JsonArray rows = new JsonArray();
            for (JsonElement e : where(quotes.getAsJsonArray("rates"), "FinalNationID", text(request, "FinalNationID"))) {
                JsonObject r = e.getAsJsonObject();
                if (!text(r, "GoodsTypeID").equals(text(request, "GoodsTypeID"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"StationName", "OfferChannels", "OfferChannelsID", "GoodsType", "Prescription"}) {
                    row.addProperty(k, text(r, k));
                }
                row.addProperty("ChargeWeight", String.valueOf(chargeWeight));
                row.addProperty("TotalCost", money(number(r, "FirstPrice") + Math.max(0, chargeWeight - 0.5) * 2 * number(r, "AddPrice")));
                rows.add(row);
            }
            return rows.size() == 0 ? "" : rows.toString();
        });
    }

    private static JsonObject priceItem(String type, String money) {
        JsonObject item = new JsonObject();
        item.addProperty("ExpenseType", type);
        item.addProperty("Money", money);
        return item;
    }

    /** 结算重量: the larger of the weight and the volume weight, one decimal. */
    private static String jsWeight(JsonObject prices, double weight, double bulk) {
        double js = Math.max(weight, bulk * prices.get("VolumeRatio").getAsDouble());
        return new BigDecimal(js).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The fees of a shipment by the price table: transfer by billing weight, and the services it asks. */
    private static JsonObject fees(JsonObject prices, JsonObject request) {
        JsonObject p = prices.getAsJsonObject("fees");
        double js = number(request, "GoodsJSWeight");
        double count = number(request, "GoodsCount");
        String consignType = text(request, "ConsignType");
        JsonObject fees = new JsonObject();
        fees.addProperty("中转费", Math.max(p.get("MinTransfer").getAsDouble(), js * p.get("PerKg").getAsDouble()));
        fees.addProperty("标签费", count * p.get("Label").getAsDouble());
        fees.addProperty("短信费", "1".equals(text(request, "IfSendMessage")) ? p.get("Sms").getAsDouble() : 0);
        fees.addProperty("保价费", number(request, "DeclaredExpense") * p.get("PremiumRate").getAsDouble());
        fees.addProperty("回单费", text(request, "HuiZhiYaoQiu").matches("[123]") ? p.get("Receipt").getAsDouble() : 0);
        fees.addProperty("派送自提费", "1".equals(text(request, "IfSend")) ? p.get("Delivery").getAsDouble() : 0);
        fees.addProperty("COD服务费", "2".equals(consignType) ? p.get("Cod").getAsDouble() : 0);
        fees.addProperty("定时达服务费", "4".equals(consignType) ? p.get("Timed").getAsDouble() : 0);
        return fees;
    }
}
