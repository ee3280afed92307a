/*
 * Backend stand-in: payments, recharge records and the wallet (jobs 48-52), the POS payment gateway and
 * its ISO-8583 front end (job 50).
 * A payment stand-in never takes money: the gateway declines every card and reports every order unpaid
 * (only a test may set gatewayApproves to try the paid branch).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class MoneyEndpoints {

    /** Test code only: the gateway approves cards and reports orders paid. */
    public static volatile boolean gatewayApproves = false;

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
        // 运单是否有已支付（Status 1）的流水
        stub.on("/App_GoodsSignIn_server/GetPaymentJournal", request -> {
            String consign = BackendStub.text(request, "ConsignID");
            int flag = 0;
            for (JsonElement e : BackendStub.array(stub.data, "chargeRecords")) {
                JsonObject row = e.getAsJsonObject();
                if (!consign.isEmpty() && consign.equals(BackendStub.text(row, "ConsignCode")) && "1".equals(BackendStub.text(row, "Status"))) {
                    flag = 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Flag", flag);
            return answer.toString();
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
     * by "method"; the card data itself is encrypted and not read. The reader's terminal is the seeded
     * "posTerminal". Every card is declined (field 39 "51", 余额不足) and every order stays unpaid.
     */
    static void registerGateway(BackendStub stub) {
        stub.on("/openapi/rest", request -> {
            String method = BackendStub.text(request, "method");
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", 0);
            switch (method) {
                case "brareria.pay.com.pospay.get":
                    answer = stub.data.getAsJsonObject("posTerminal").deepCopy();
                    answer.addProperty("ret", 0);
                    break;
                case "brareria.pay.compay.router.prepay":
                case "brareria.pay.com.pospay.savepicture":
                    break;
                case "brareria.pay.com.basepospay.consume":
                    JsonObject trade = new JsonObject();
                    trade.addProperty("time", SessionEndpoints.now());
                    trade.addProperty("39", gatewayApproves ? "00" : "51");
                    BackendStub.array(stub.data, "posTrades").add(trade);
                    if (gatewayApproves) {
                        answer.addProperty("39", "00");
                        answer.addProperty("37", String.format("%012d", BackendStub.array(stub.data, "posTrades").size()));
                        answer.addProperty("transactionrecordid", BackendStub.array(stub.data, "posTrades").size());
                    } else {
                        answer.addProperty("39", "51");
                        answer.addProperty("message", "余额不足");
                    }
                    break;
                case "brareria.pay.com.basepospay.reset":
                    answer.addProperty("39", "00");
                    break;
                case "brareria.pay.compay.router.paymentjournal.get":
                    JsonObject data = new JsonObject();
                    data.addProperty("respcode", gatewayApproves ? 2 : 1);
                    answer.add("data", data);
                    break;
                default:
                    answer.addProperty("ret", 1);
                    answer.addProperty("message", "不支持的接口 " + method);
            }
            return answer.toString();
        });
        // 签名图片上传（PayConst.UPLOAD_URL）
        stub.on("/web/base/fileUpload.do", request -> "{\"ret\":0,\"data\":\"/upload/sign.png\"}");
    }

    /**
     * The ISO-8583 front end (PayConst.SOCKET_HOST/SOCKET_PORT) on a loopback port: it takes each
     * request and closes without an answer, which the module reads as 交易失败 (never as paid).
     */
    public static int startDecliningSocket() throws IOException {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    socket.setSoTimeout(2000);
                    in.read(new byte[4096]);
                } catch (IOException ignored) {
                    // next request
                }
            }
        }, "8583-stand-in");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }
}
