/*
 * Backend stand-in: payments, recharge records and the wallet, and the POS payment gateway.
 * A payment stand-in never takes money: the gateway declines every card and every order it
 * issues stays unpaid; only test code may mark a record paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers handlers on the BackendStub for the payment, recharge-record, wallet, gateway and
 * upload paths, and answers each one from lists kept in the shared stub.data, so every call sees
 * what earlier calls stored. A recharge or withdrawal row added to "chargeRecords" is what the
 * update, lookup and paged-list handlers later find by Ordernumber. A gateway prepay must come
 * before the journal or authcode queries, because they read the latest stored order. No money
 * moves in this stub: a withdrawal only lowers the stored balance, and a recharge order changes
 * status only when a caller reports one.
 */
public final class MoneyEndpoints {

    private MoneyEndpoints() {
    }

    static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (BackendStub.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** The last row of a stored list whose field has this value (null when there is none). */
    static JsonObject latest(JsonArray rows, String field, String value) {
        JsonObject hit = null;
        for (JsonElement e : rows) {
            if (BackendStub.text(e.getAsJsonObject(), field).equals(value)) {
                hit = e.getAsJsonObject();
            }
        }
        return hit;
    }

    static JsonObject result(boolean ok, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", ok ? "True" : "False");
        answer.addProperty("Error", error);
        return answer;
    }

    static void register(BackendStub stub) {
        // 支付方式：适用于该业务类型（OperTypes 含 OperType）的方式，第一个可用的默认选中（IfDel=1）
        stub.on("/App_GoodsSignIn_server/GetPayTypeData", request -> {
            String operType = BackendStub.text(request, "OperType");
            JsonArray list = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "payTypes")) {
                JsonObject type = e.getAsJsonObject();
                if (("," + BackendStub.text(type, "OperTypes") + ",").contains("," + operType + ",")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("PayType", BackendStub.text(type, "PayType"));
                    row.addProperty("PayTypeName", BackendStub.text(type, "PayTypeName"));
                    row.addProperty("IsEnable", BackendStub.text(type, "IsEnable"));
                    row.addProperty("IfDel", list.size() == 0 && "1".equals(BackendStub.text(type, "IsEnable")) ? "1" : "0");
                    list.add(row);
                }
            }
            JsonObject min = new JsonObject();
            min.addProperty("MinMoney", BackendStub.text(stub.data, "payMinMoney"));
            JsonObject answer = new JsonObject();
            answer.add("PayTypeList", list);
            answer.add("PayCardMinMoney", min);
            return answer.toString();
        });
        // 生成支付订单：未支付（Status 0）；金额以分传来（PayLogic 用 MoneyUtils.formantMoneyF），按元存
        stub.on("/App_Recharge_BL_server/InsertPDA_ChargeOperListNew", request -> {
            double amount = number(BackendStub.text(request, "BankMoney")) / 100;
            if (amount <= 0) {
                return result(false, "支付金额有误").toString();
            }
            JsonArray records = BackendStub.array(stub.data, "chargeRecords");
            String number = "CZ" + (System.currentTimeMillis() / 1000) + String.format("%04d", records.size() + 1);
            JsonObject row = new JsonObject();
            row.addProperty("Ordernumber", number);
            row.addProperty("ConsignCode", BackendStub.text(request, "ConsignCode"));
            row.addProperty("OperType", BackendStub.text(request, "OperType"));
            row.addProperty("PayType", BackendStub.text(request, "PayType"));
            row.addProperty("BankMoney", money(amount));
            row.addProperty("StationID", BackendStub.text(request, "PayStationID"));
            row.addProperty("OperStationID", BackendStub.text(request, "OperStationID"));
            row.addProperty("OperStationName", BackendStub.text(request, "OperStationName"));
            row.addProperty("OperTimeStr", SessionEndpoints.now());
            row.addProperty("BusDateTimeStr", "");
            row.addProperty("Status", "0");
            records.add(row);
            JsonObject answer = result(true, "");
            answer.addProperty("Ordernumber", number);
            return answer.toString();
        });
        // 汇付支付：收银页（HTML，RongHeResultActivity 直接渲染）由订单号与金额生成，钱不会到账（订单保持未支付）
        stub.on("/App_Recharge_BL_server/HuifuPaymentMethod", request -> {
            JsonObject order = find(BackendStub.array(stub.data, "chargeRecords"), "Ordernumber", BackendStub.text(request, "Ordernumber"));
            JsonObject answer = new JsonObject();
            if (order == null) {
                answer.addProperty("Result", "false");
                answer.addProperty("Error", "订单不存在");
            } else {
                String page = "<html><head><title>汇付收银台</title></head><body><p>订单号：" + BackendStub.text(order, "Ordernumber")
                        + "</p><p>金额：" + BackendStub.text(order, "BankMoney") + " 元</p></body></html>";
                answer.addProperty("Result", "true");
                answer.addProperty("pay_url", page);
                answer.addProperty("pay_info", page);
            }
            return answer.toString();
        });
        // 客户端上报的支付状态
        stub.on("/App_Recharge_BL_server/UpdatePDA_ChargeOperListNew", request -> {
            JsonObject order = find(BackendStub.array(stub.data, "chargeRecords"), "Ordernumber", BackendStub.text(request, "ordernumber"));
            if (order == null) {
                return result(false, "订单不存在").toString();
            }
            order.addProperty("Status", BackendStub.text(request, "Status"));
            order.addProperty("BusDateTimeStr", SessionEndpoints.now());
            return result(true, "").toString();
        });
        stub.on("/App_Recharge_BL_server/SelectPDA_ChargeOperByOrdernumber", request -> {
            JsonObject order = find(BackendStub.array(stub.data, "chargeRecords"), "Ordernumber", BackendStub.text(request, "Ordernumber"));
            return order == null ? "{}" : order.toString();
        });
        // 钱包：网点的结算户与预付款余额
        stub.on("/App_Recharge_BL_server/SelectFN_StationBalanceInformation", request -> {
            JsonObject balance = find(BackendStub.array(stub.data, "balances"), "StationID", BackendStub.text(request, "stationID"));
            return balance == null ? "{}" : balance.toString();
        });
        // 结算户提现：未绑卡或余额不足时拒绝（不生成订单）；否则扣减余额并记一条提现记录
        stub.on("/App_Recharge_BL_server/ClearingAccountWithdrawal", request -> {
            JsonObject balance = find(BackendStub.array(stub.data, "balances"), "StationID", BackendStub.text(request, "stationID"));
            double amount = number(BackendStub.text(request, "CashWithdrawalAmount"));
            if (balance == null || !"1".equals(BackendStub.text(balance, "BindingStatus"))) {
                return result(false, "未绑定结算卡").toString();
            }
            double current = number(BackendStub.text(balance, "CurrentBalance"));
            if (amount <= 0 || amount > current) {
                return result(false, "结算户余额不足").toString();
            }
            balance.addProperty("CurrentBalance", money(current - amount));
            JsonArray records = BackendStub.array(stub.data, "chargeRecords");
            String number = "TX" + (System.currentTimeMillis() / 1000) + String.format("%04d", records.size() + 1);
            JsonObject row = new JsonObject();
            row.addProperty("Ordernumber", number);
            row.addProperty("OperType", "5");
            row.addProperty("BankMoney", money(amount));
            row.addProperty("StationID", BackendStub.text(request, "stationID"));
            row.addProperty("OperStationID", BackendStub.text(request, "stationID"));
            row.addProperty("OperStationName", BackendStub.text(request, "stationname"));
            row.addProperty("OperTimeStr", SessionEndpoints.now());
            row.addProperty("BusDateTimeStr", "");
            row.addProperty("Status", "5");
            records.add(row);
            JsonObject answer = result(true, "");
            answer.addProperty("Ordernumber", number);
            return answer.toString();
        });
        // 充值/支付记录（OperType 5：提现记录），按网点、状态、日期筛选，分页
        stub.on("/App_Recharge_BL_server/SelectPDA_ChargeOperList", request -> {
            boolean cash = "5".equals(BackendStub.text(request, "OperType"));
            String station = BackendStub.text(request, "StationID");
            String status = BackendStub.text(request, "Status");
            String from = BackendStub.text(request, "StartOperTime");
            String to = BackendStub.text(request, "EndOperTime") + " 99";
            JsonArray hits = new JsonArray();
            for (JsonElement e : BackendStub.array(stub.data, "chargeRecords")) {
                JsonObject row = e.getAsJsonObject();
                String time = BackendStub.text(row, "OperTimeStr");
                if (station.equals(BackendStub.text(row, "StationID")) && cash == "5".equals(BackendStub.text(row, "OperType"))
                        && status.equals(BackendStub.text(row, "Status")) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    JsonObject shown = row.deepCopy();
                    shown.addProperty("StatusStr", statusName(BackendStub.text(row, "Status")));
                    hits.add(shown);
                }
            }
            int page = Math.max(1, (int) number(BackendStub.text(request, "Page")));
            int size = Math.max(1, (int) number(BackendStub.text(request, "PageCount")));
            JsonArray pageRows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
                pageRows.add(hits.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", hits.size());
            answer.add("rows", pageRows);
            return answer.toString();
        });
        registerGateway(stub);
    }

    static String statusName(String status) {
        switch (status) {
            case "1": return "已生效";
            case "2": return "刷卡失败";
            case "3": return "已核销";
            case "4": return "已返款";
            case "5": return "处理中";
            default: return "未生效";
        }
    }

    /**
     * The POS gateway (PayConst.GATEWAY_URL, path /openapi/rest): one JSON post per call, the call named
     * by "method", from the caller's "appid" at its "timestamp"; the order data itself is encrypted and
     * not read. The reader's terminal is the seeded "posTerminal". Every card is declined (field 39 "51",
     * 余额不足); each pay order the gateway issues is stored unpaid (respcode 1) in "gatewayOrders".
     */
    static void registerGateway(BackendStub stub) {
        stub.on("/openapi/rest", request -> {
            String method = BackendStub.text(request, "method");
            JsonArray orders = BackendStub.array(stub.data, "gatewayOrders");
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", 0);
            switch (method) {
                case "brareria.pay.com.pospay.get":
                    answer = stub.data.getAsJsonObject("posTerminal").deepCopy();
                    answer.addProperty("ret", 0);
                    break;
                case "brareria.pay.com.pospay.savepicture":
                    break;
                // 下单（扫码、收银台、App 支付、结算户）：一笔未支付的订单，其付款码、收银台地址与结算户令牌都由单号而来
                case "brareria.pay.compay.router.prepay":
                case "brareria.pay.compay.router.back.pay":
                    String number = "GW" + BackendStub.text(request, "timestamp").replaceAll("\\D", "") + String.format("%04d", orders.size() + 1);
                    String cashier = stub.address() + "/gateway/cashier?order=" + number;
                    JsonObject order = new JsonObject();
                    order.addProperty("ordernumber", number);
                    order.addProperty("companyid", BackendStub.text(request, "appid"));
                    order.addProperty("respcode", 1);
                    order.addProperty("qrcode", cashier);
                    order.addProperty("compayurl", cashier);
                    order.addProperty("payCode", "app_id=" + BackendStub.text(request, "appid") + "&out_trade_no=" + number);
                    order.addProperty("tokenid", "TK" + number);
                    orders.add(order);
                    answer.add("data", order.deepCopy());
                    break;
                case "brareria.pay.com.basepospay.consume":
                    JsonObject trade = new JsonObject();
                    trade.addProperty("time", SessionEndpoints.now());
                    trade.addProperty("39", "51");
                    BackendStub.array(stub.data, "posTrades").add(trade);
                    answer.addProperty("39", "51");
                    answer.addProperty("message", "余额不足");
                    break;
                case "brareria.pay.com.basepospay.reset":
                    answer.addProperty("39", "00");
                    break;
                // 订单查询：所问的单号在加密数据里，读的是该 appid 最近下的单
                case "brareria.pay.compay.router.paymentjournal.get":
                    JsonObject asked = latest(orders, "companyid", BackendStub.text(request, "appid"));
                    if (asked == null) {
                        answer.addProperty("ret", 1);
                        answer.addProperty("message", "订单不存在");
                    } else {
                        JsonObject journal = new JsonObject();
                        journal.add("ordernumber", asked.get("ordernumber"));
                        journal.add("companyid", asked.get("companyid"));
                        journal.add("respcode", asked.get("respcode"));
                        answer.add("data", journal);
                    }
                    break;
                // 结算户：令牌所指的订单是最近下的那一笔；收款方为网关商户
                case "brareria.bankaccount.bankaccount.pay.authcode.get":
                    JsonObject paying = orders.size() == 0 ? null : orders.get(orders.size() - 1).getAsJsonObject();
                    if (paying == null) {
                        answer.addProperty("ret", 1);
                        answer.addProperty("message", "支付码无效");
                    } else {
                        JsonObject data = new JsonObject();
                        data.add("ordernumber", paying.get("ordernumber"));
                        data.add("payorderid", paying.get("ordernumber"));
                        data.add("authcode", paying.get("tokenid"));
                        data.add("inusername", stub.data.getAsJsonObject("posTerminal").get("membername"));
                        data.addProperty("state", 0);
                        answer.add("data", data);
                    }
                    break;
                // 付款方的结算户钱包：网关里存的钱包（没有则为空表）
                case "brareria.bankaccount.bank.wallet.walletinfo.list":
                    JsonArray wallets = BackendStub.array(stub.data, "gatewayWallets");
                    JsonObject list = new JsonObject();
                    list.addProperty("total", wallets.size());
                    list.add("rows", wallets.deepCopy());
                    answer.add("data", list);
                    break;
                default:
                    answer.addProperty("ret", 1);
                    answer.addProperty("message", "不支持的接口 " + method);
            }
            return answer.toString();
        });
        // 签名图片上传（PayConst.UPLOAD_URL）：每个文件存进 "uploads"，答其路径（data 为 JSON 文本，键为表单字段名）
        stub.on("/web/base/fileUpload.do", request -> {
            JsonArray uploads = BackendStub.array(stub.data, "uploads");
            JsonObject paths = new JsonObject();
            for (String field : request.keySet()) {
                if (request.get(field).isJsonObject()) {
                    JsonObject file = request.getAsJsonObject(field).deepCopy();
                    file.addProperty("path", "/upload/" + (uploads.size() + 1) + "/" + BackendStub.text(file, "filename"));
                    uploads.add(file);
                    paths.add(field, file.get("path"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", paths.size() > 0 ? 0 : 1);
            answer.addProperty("message", paths.size() > 0 ? "" : "没有上传的文件");
            answer.addProperty("data", paths.toString());
            return answer.toString();
        });
    }
}
