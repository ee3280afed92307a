/*
 * Backend stand-in: the endpoints of signing (签收, 补拍, 核销, 预约送货, 签收支付记录), exceptions
 * (异常登记, 货物拦截, 异常处理) and lost goods (无主货登记, 认领, 打印), see BackendStub. The state
 * lives in the stored waybills (sign, photos, appointment, interception), "exceptions" and
 * "lostGoods"; "exceptionRules", "dictionaries" and "stations" are read only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static stubserver.BackendStub.array;
import static stubserver.BackendStub.text;

/**
 * Maps request paths to handlers, via stub.on, that read form fields with text and values and
 * answer with JSON or plain text built from the shared stub.data tree. Handlers change stored
 * waybill objects and the "exceptions", "lostGoods" and "uploadedFiles" arrays in place. Most
 * handlers first look up their waybill or row, where waybill trims numbers not starting with F and
 * longer than 12 characters, and byId matches "ID". They answer an error code or message when the
 * waybill or row is absent or in the wrong state. New rows take the list size plus one as ID, and
 * list endpoints filter with select, then slice with page, 15 rows by default.
 */
final class SignEndpoints {

    private SignEndpoints() {
    }

    /** The stored waybill of a number; a sub-number (13/15 digits) finds its 12-digit master. */
    static JsonObject waybill(BackendStub stub, String id) {
        String master = id.length() > 12 && !id.startsWith("F") ? id.substring(0, 12) : id;
        for (JsonElement e : array(stub.data, "waybills")) {
            if (text(e.getAsJsonObject(), "WaybillID").equals(master)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every value of a form field that may repeat. */
    static JsonArray values(JsonObject request, String key) {
        JsonElement e = request.get(key);
        JsonArray all = new JsonArray();
        if (e != null && e.isJsonArray()) {
            all.addAll(e.getAsJsonArray());
        } else if (e != null) {
            all.add(e);
        }
        return all;
    }

    static double number(JsonObject o, String key) {
        String t = text(o, key);
        return t.isEmpty() ? 0 : Double.parseDouble(t);
    }

    /** A time as the .NET JSON date the app's TimeUtil.getTimeStmpByJavaScript reads. */
    static String jsonDate(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    /** "yyyy-MM-dd HH:mm[:ss]" as a JSON date; "" when empty or unreadable. */
    static String jsonDate(String local) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return jsonDate(new SimpleDateFormat(f, Locale.ROOT).parse(local).getTime());
            } catch (ParseException ignored) {
                // next format
            }
        }
        return "";
    }

    static JsonObject result(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** One page of rows: {total, rows}. */
    static JsonObject page(List<JsonObject> all, JsonObject request) {
        int page = Math.max(1, (int) number(request, "page"));
        int size = Math.max(1, text(request, "pagecount").isEmpty() ? 15 : (int) number(request, "pagecount"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("rows", rows);
        o.addProperty("currentPage", page);
        o.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        return o;
    }

    static List<JsonObject> select(JsonArray rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject byId(JsonArray rows, String id) {
        List<JsonObject> found = select(rows, r -> text(r, "ID").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** "name,url;name,url;" as the pictures' names and urls, each joined by "|". */
    static String[] namesAndPaths(String files) {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String one : files.split(";")) {
            int comma = one.indexOf(',');
            if (comma > 0) {
                names.add(one.substring(0, comma));
                paths.add(one.substring(comma + 1));
            }
        }
        return new String[]{String.join("|", names), String.join("|", paths)};
    }

    static void register(BackendStub stub) {
        registerSign(stub);
        registerExceptions(stub);
        registerLostGoods(stub);
    }

    private static void registerSign(BackendStub stub) {
        // 6 may be signed, with the money due and paid; 1 unknown number; 2 signed already.
        stub.on("/App_GoodsSignIn_server/SelectGoodsSignInAppNew", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            JsonObject answer = new JsonObject();
            JsonObject app = new JsonObject();
            if (w == null) {
                answer.addProperty("IsSuccess", 1);
                answer.addProperty("ErrorMessage", "运单不存在");
            } else if (w.has("SignTime")) {
                answer.addProperty("IsSuccess", 2);
                answer.addProperty("ErrorMessage", "该运单已签收");
            } else {
                answer.addProperty("IsSuccess", 6);
                for (String key : new String[]{"ConsigneeName", "ConsignType", "PayType"}) {
                    app.addProperty(key, text(w, key));
                }
                app.addProperty("ReceGoodsPay", number(w, "ReceGoodsPay"));
                app.addProperty("InsteadExpense", number(w, "InsteadExpense"));
                app.addProperty("BankMoneySum", number(w, "BankMoneySum"));
                app.addProperty("OperType", "0");
                app.addProperty("IsUpload", array(w, "SignPics").size() > 0 ? 1 : 0);
                app.addProperty("SignInName", text(w, "SignInName"));
                app.addProperty("SignRemark", text(w, "SignRemark"));
                app.addProperty("flag", 0);
            }
            answer.add("AppObject", app);
            return answer.toString();
        });
        // Flag 1: money was paid online for this waybill.
        stub.on("/App_GoodsSignIn_server/GetPaymentJournal", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            return result("Flag", w != null && number(w, "BankMoneySum") > 0 ? "1" : "0").toString();
        });
        BackendStub.Endpoint sign = request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            JsonObject answer = new JsonObject();
            if (w == null || w.has("SignTime") || text(request, "SignInName").isEmpty()) {
                answer.addProperty("IsSuccess", 1);
                answer.addProperty("ErrorMessage", w == null ? "运单不存在" : w.has("SignTime") ? "该运单已签收" : "签收人不能为空");
                return answer.toString();
            }
            w.addProperty("SignTime", SessionEndpoints.now());
            for (String key : new String[]{"SignInName", "SignRemark", "OperType", "OperUserName", "IsScan", "SignSource"}) {
                w.addProperty(key, text(request, key));
            }
            JsonObject user = stub.user(text(request, "OperUserID"));
            w.addProperty("SignStationID", user == null ? text(request, "OperStationID") : text(user, "StationID"));
            answer.addProperty("IsSuccess", 0);
            return answer.toString();
        };
        stub.on("/App_GoodsSignIn_server/SignBillApp", sign);
        stub.on("/App_GoodsSignIn_server/SignBillAppNew", sign);
        // The file server: per picture sent (form fields repeat per picture) its url and, as "id",
        // its waybill (the upload thread marks that waybill's stored photos sent).
        stub.on("/UpDownFile.asmx/UpImgByAppUnZip", request -> {
            JsonArray answer = new JsonArray();
            JsonArray all = values(request, "PicName");
            JsonArray ids = values(request, "ConsignID");
            for (int i = 0; i < all.size(); i++) {
                String url = stub.address() + "/UpFile/" + all.get(i).getAsString();
                array(stub.data, "uploadedFiles").add(url);
                JsonObject one = result("url", url);
                one.addProperty("id", i < ids.size() ? ids.get(i).getAsString() : "");
                answer.add(one);
            }
            return answer.toString();
        });
        BackendStub.Endpoint addPics = request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null) {
                return "{\"IsSuccess\":1,\"ErrorMessage\":\"运单不存在\"}";
            }
            JsonArray list = request.has("TuPianList") ? request.getAsJsonArray("TuPianList") : new JsonArray();
            if (request.has("PicName")) {
                JsonObject one = new JsonObject();
                one.addProperty("PicName", text(request, "PicName"));
                one.addProperty("PicString", text(request, "PicString"));
                list.add(one);
            }
            for (JsonElement pic : list) {
                JsonObject p = pic.getAsJsonObject();
                String s = text(p, "PicString");
                array(w, "SignPics").add(result(text(p, "PicName"), s.startsWith("http") ? s : "(" + s.length() + " Base64)"));
            }
            return "{\"IsSuccess\":4}";
        };
        stub.on("/App_GoodsSignIn_server/SignBillAddImageApp", addPics);
        stub.on("/App_GoodsSignIn_server/SignBillAddImageAppPath", addPics);
        stub.on("/App_GoodsSignIn_server/SignInAddImage", addPics);
        // 补拍 only for a signed waybill.
        stub.on("/App_GoodsSignIn_server/CheckSignIn", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w != null && w.has("SignTime")) {
                return "{\"IsSuccess\":4}";
            }
            return "{\"IsSuccess\":1,\"ErrorMessage\":\"" + (w == null ? "运单不存在" : "该运单未签收") + "\"}";
        });
        // The Tmall home-decoration order behind a waybill (WeiTuoNoteCase, not the NoteCase remark),
        // "a$b$c" in a JSON string; "" when none.
        stub.on("/App_WeiTuoNoteCase_server/GetNoteCase", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            return new JsonPrimitive(w == null ? "" : text(w, "WeiTuoNoteCase")).toString();
        });
        stub.on("/App_WeiTuoNoteCase_server/CheckUpdate", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null || text(w, "WeiTuoNoteCase").isEmpty()) {
                return "\"False\"";
            }
            w.addProperty("NoteCaseChecked", text(request, "IfCheck"));
            return "\"True\"";
        });
        // The consignee of a waybill and its trace (IsSuccess "0" when found); also 货物追踪.
        stub.on("/App_SearchCode_server/SearchNumMsg", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID1"));
            if (w == null) {
                return "{\"IsSuccess\":\"1\"}";
            }
            JsonObject list = new JsonObject();
            list.addProperty("ConsigneeName1", text(w, "ConsigneeName"));
            list.addProperty("ConsigneeMPhone1", text(w, "ConsigneeMPhone"));
            JsonArray track = new JsonArray();
            // The stored trace of the number (货物追踪, OrderEndpoints' seed key "tracks"), then its signing.
            select(array(stub.data, "tracks"), t -> text(t, "ConsignID").equals(text(w, "WaybillID"))).forEach(track::add);
            if (w.has("SignTime")) {
                JsonObject row = new JsonObject();
                row.addProperty("BillType", "1");
                row.addProperty("Status", "4");
                row.addProperty("StationName", "");
                row.addProperty("operTime", text(w, "SignTime"));
                track.add(row);
            }
            list.add("GoodsTrackObject1", track);
            JsonObject answer = result("IsSuccess", "0");
            answer.add("List", list);
            return answer.toString();
        });
        stub.on("/App_OrderSend_server/OrderSend", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null || w.has("SignTime")) {
                JsonObject answer = result("IsSuccess", "0");
                answer.addProperty("ErroMessage", w == null ? "运单不存在" : "该运单已签收，不能预约");
                return answer.toString();
            }
            w.addProperty("OrderSendTime", text(request, "OperTime"));
            w.addProperty("OrderSendUserID", text(request, "UserID"));
            return result("IsSuccess", "1").toString();
        });
        // The station's signed waybills that had money to collect, with their online payments.
        stub.on("/App_GoodsSignIn_server/SelectApp_PDA_SignInDetailPage", request -> {
            String station = text(request, "OperStationID");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : select(array(stub.data, "waybills"), w -> w.has("SignTime")
                    && text(w, "SignStationID").equals(station)
                    && number(w, "ReceGoodsPay") + number(w, "InsteadExpense") > 0)) {
                JsonObject row = new JsonObject();
                row.addProperty("ConsignID", text(w, "WaybillID"));
                row.addProperty("SumExpense", number(w, "ReceGoodsPay") + number(w, "InsteadExpense"));
                row.addProperty("PayMoney", number(w, "BankMoneySum"));
                row.addProperty("SignTypeStr", number(w, "InsteadExpense") > 0 ? "代收货款" : "到付");
                row.addProperty("SignStatusStr", "已签收");
                row.addProperty("ConsigneeName", text(w, "ConsigneeName"));
                row.addProperty("ConsignerName", text(w, "ConsignerName"));
                row.addProperty("GoodsCount", text(w, "GoodsCount"));
                row.add("PDA_ChargeOperList", array(w, "Payments"));
                rows.add(row);
            }
            return page(rows, request).toString();
        });
    }

    private static void registerExceptions(BackendStub stub) {
        stub.on("/App_Base_server/DownLoadAbnormalRule", request -> {
            JsonObject answer = new JsonObject();
            answer.add("rows", array(stub.data, "exceptionRules"));
            return answer.toString();
        });
        stub.on("/App_Base_server/GetStationByName", request -> {
            String key = text(request, "StationName");
            JsonArray answer = new JsonArray();
            select(array(stub.data, "stations"), s -> !key.isEmpty() && text(s, "StationName").contains(key)).forEach(answer::add);
            return answer.toString();
        });
        // A new exception goes to the receiving station's list, or back to the writer's when none.
        stub.on("/App_Oper_server/InsertException", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null) {
                return result("Msg", "运单不存在").toString();
            }
            if (text(request, "AbnormityType").isEmpty() || text(request, "ExceptionProject").isEmpty()) {
                return result("Msg", "请选择异常类型和异常项目").toString();
            }
            JsonArray all = array(stub.data, "exceptions");
            JsonObject ex = new JsonObject();
            for (String key : new String[]{"ConsignID", "AbnormityType", "ExceptionProject", "Degree", "StartTimeName",
                    "EndTimeName", "ReceiverStation", "WriteCompany", "WriteCompanyID", "Author"}) {
                ex.addProperty(key, text(request, key));
            }
            ex.addProperty("ID", String.valueOf(all.size() + 1));
            ex.addProperty("StartTime", jsonDate(text(request, "StartTime")));
            ex.addProperty("EndTime", jsonDate(text(request, "EndTime")));
            String receiver = text(request, "ReceiverStationID");
            ex.addProperty("ReceiverStationID", receiver.isEmpty() ? text(request, "WriteCompanyID") : receiver);
            ex.addProperty("GoodsCount", text(request, "Number").isEmpty() ? text(w, "GoodsCount") : text(request, "Number"));
            ex.addProperty("FinalStationName", text(w, "FinalStationName"));
            String[] pics = namesAndPaths(text(request, "UploadPic"));
            ex.addProperty("NAME", pics[0]);
            ex.addProperty("PATH", pics[1]);
            ex.addProperty("WriteDate", jsonDate(System.currentTimeMillis()));
            ex.addProperty("DisposeType", "0");
            ex.addProperty("IsPushCreateStation", "0");
            all.add(ex);
            return result("Msg", "ok").toString();
        });
        // 新增异常 (ExceptionNewAty): the same list, answered in plain text.
        stub.on("/App_Oper_server/InsertCusService", request -> {
            if (waybill(stub, text(request, "ConsignID")) == null) {
                return "运单不存在";
            }
            JsonArray all = array(stub.data, "exceptions");
            JsonObject ex = new JsonObject();
            ex.addProperty("ID", String.valueOf(all.size() + 1));
            ex.addProperty("ConsignID", text(request, "ConsignID"));
            ex.addProperty("AbnormityType", text(request, "ItemValue"));
            ex.addProperty("ExceptionProject", text(request, "ExceptPName"));
            ex.addProperty("Degree", text(request, "Remark"));
            ex.addProperty("WriteCompany", text(request, "StationName"));
            ex.addProperty("WriteCompanyID", text(request, "StationID"));
            ex.addProperty("ReceiverStationID", text(request, "StationID"));
            ex.addProperty("Author", text(request, "UserName"));
            ex.addProperty("WriteDate", jsonDate(System.currentTimeMillis()));
            ex.addProperty("DisposeType", "0");
            all.add(ex);
            return "保存成功";
        });
        stub.on("/App_Oper_server/SelectExceptionList", request -> {
            String station = text(request, "ReceiverStationID");
            String type = text(request, "DisposeType");
            String id = text(request, "ID");
            return page(select(array(stub.data, "exceptions"), e -> text(e, "ReceiverStationID").equals(station)
                    && text(e, "DisposeType").equals(type) && (id.isEmpty() || text(e, "ID").equals(id))), request).toString();
        });
        stub.on("/App_Oper_server/DisposeException", request -> {
            JsonObject ex = byId(array(stub.data, "exceptions"), text(request, "ID"));
            if (ex == null || text(request, "DisPoseRemark").isEmpty()) {
                return result("Msg", ex == null ? "异常不存在" : "请输入处理结果").toString();
            }
            if (!text(ex, "DisposeType").equals("0")) {
                return result("Msg", "该异常已处理").toString();
            }
            String[] pics = namesAndPaths(text(request, "UploadPic"));
            ex.addProperty("DisposeType", "1");
            ex.addProperty("DisposeRemark", text(request, "DisPoseRemark"));
            ex.addProperty("DisposeMan", text(request, "DisposeMan"));
            ex.addProperty("IsPushCreateStation", text(request, "IsPushCreateStation"));
            ex.addProperty("HandlePicName", pics[0]);
            ex.addProperty("HandlePicPath", pics[1]);
            return result("Msg", "ok").toString();
        });
        // Flag 1 whole waybill, 2 by pieces (rows: the goods to stop), 0 nothing to intercept.
        stub.on("/App_Oper_server/GetGLGoodsInterCept", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null || text(w, "InterceptFlag").isEmpty() || w.has("InterceptTime")) {
                JsonObject answer = result("Flag", "0");
                answer.addProperty("Message", w == null || text(w, "InterceptFlag").isEmpty() ? "该运单不是拦截运单" : "该运单已拦截");
                return answer.toString();
            }
            JsonObject answer = result("Flag", text(w, "InterceptFlag"));
            answer.addProperty("GoodsCount", text(w, "GoodsCount"));
            answer.add("rows", array(w, "InterceptGoods"));
            return answer.toString();
        });
        stub.on("/App_Oper_server/SureGLGoodsInterCept", request -> {
            JsonObject w = waybill(stub, text(request, "ConsignID"));
            if (w == null || text(w, "InterceptFlag").isEmpty() || w.has("InterceptTime")) {
                JsonObject answer = result("Status", "0");
                answer.addProperty("Msg", w == null || text(w, "InterceptFlag").isEmpty() ? "该运单不是拦截运单" : "该运单已拦截");
                return answer.toString();
            }
            if (text(w, "InterceptFlag").equals("2")) {
                int pieces = 0;
                for (JsonElement g : array(w, "InterceptGoods")) {
                    pieces += (int) number(g.getAsJsonObject(), "GoodsNum");
                }
                if (text(request, "ConsignCodes").isEmpty() || text(request, "ConsignCodes").split(",").length != pieces) {
                    JsonObject answer = result("Status", "0");
                    answer.addProperty("Msg", "拦截件数不符");
                    return answer.toString();
                }
            }
            w.addProperty("InterceptTime", text(request, "OperTime"));
            for (String key : new String[]{"RowNos", "ConsignCodes", "GoodsSNs", "OperStationID", "OperMan", "IfAll"}) {
                w.addProperty("Intercept" + key, text(request, key));
            }
            return result("Status", "1").toString();
        });
    }

    private static final String[] LOST_FIELDS = {"IssueUnitID", "IssueUnit", "IssuePerson", "FrontStation", "FrontStationID",
            "GoodsDescribe", "GoodsCategory", "GoodsPackTypes", "GoodsBulk", "GoodsWeight", "LinkMan", "LinkPhone", "GoodsBewrite"};

    /** Copies the registration form into a lost-goods row and adds its uploaded pictures. */
    private static void fill(JsonObject row, JsonObject request) {
        for (String key : LOST_FIELDS) {
            row.addProperty(key, text(request, key));
        }
        row.addProperty("GoodNums", (int) number(request, "GoodNums"));
        row.addProperty("ArriveDate", jsonDate(text(request, "ArriveDate")));
        row.addProperty("LastUpdateTime", jsonDate(System.currentTimeMillis()));
        JsonArray images = array(row, "ImageList");
        List<String> gone = Arrays.asList(text(request, "ImgFilesDel").split(","));
        JsonArray kept = new JsonArray();
        for (JsonElement e : images) {
            if (!gone.contains(text(e.getAsJsonObject(), "ATT_ID"))) {
                kept.add(e);
            }
        }
        String[] pics = namesAndPaths(text(request, "UploadFiles"));
        if (!pics[0].isEmpty()) {
            String[] names = pics[0].split("\\|");
            String[] paths = pics[1].split("\\|");
            for (int i = 0; i < names.length; i++) {
                JsonObject image = new JsonObject();
                image.addProperty("ATT_ID", kept.size() + images.size() + i + 1);
                for (String key : new String[]{"ALT_TEXT", "ATT_DESC", "ATT_IDs", "ATT_IFDEL", "ATT_TYPE_ID", "POST_DATE", "POST_USER_ID"}) {
                    image.addProperty(key, "");
                }
                image.addProperty("NAME", names[i]);
                image.addProperty("PATH", paths[i]);
                kept.add(image);
            }
        }
        row.add("ImageList", kept);
        List<String> paths = new ArrayList<>();
        kept.forEach(e -> paths.add(text(e.getAsJsonObject(), "PATH")));
        row.addProperty("PATH", String.join("|", paths));
    }

    static String sourceResult(int result, String msg, String consignId) {
        JsonObject o = new JsonObject();
        o.addProperty("ConsignID", consignId);
        o.addProperty("Msg", msg);
        o.addProperty("Result", result);
        return o.toString();
    }

    private static void registerLostGoods(BackendStub stub) {
        stub.on("/App_Oper_server/GetDicByCodeDicID", request -> {
            JsonObject dics = stub.data.getAsJsonObject("dictionaries");
            String code = text(request, "Code");
            return (dics != null && dics.has(code) ? dics.get(code) : new JsonArray()).toString();
        });
        // Status 1 unclaimed, 2 claimed; BackStatus 0 not returned to the head office.
        stub.on("/App_Oper_server/InsertDerelictionAPP", request -> {
            if (text(request, "LinkMan").isEmpty() || text(request, "GoodsDescribe").isEmpty()) {
                return result("Msg", "请填写联系人和货物信息").toString();
            }
            JsonArray all = array(stub.data, "lostGoods");
            JsonObject row = new JsonObject();
            String id = String.valueOf(all.size() + 1);
            row.addProperty("ID", id);
            row.addProperty("DerelictionCode", "WZ" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date())
                    + String.format(Locale.ROOT, "%04d", all.size() + 1));
            row.addProperty("Status", 1);
            row.addProperty("BackStatus", 0);
            row.addProperty("IsPDA", (int) number(request, "IsPDA"));
            row.addProperty("IssueDate", jsonDate(System.currentTimeMillis()));
            for (String key : new String[]{"BackConfirmMan", "BackConfirmTime", "BackConsignID", "BackMan", "BackRemark",
                    "BackTime", "ClaimDate", "ClaimMan", "ClaimNumber", "ClaimStationID", "ClaimUnit", "ConsignID",
                    "IssueNumber", "NAME", "Picture", "UnClaimDate", "UnClaimMan", "UnClaimUnit", "UnClaimUnitID", "UploadFiles"}) {
                row.addProperty(key, "");
            }
            row.addProperty("IfDel", 0);
            row.addProperty("PrintCount", 0);
            fill(row, request);
            all.add(row);
            JsonObject answer = result("Msg", "ok");
            answer.addProperty("ConsignID", text(row, "DerelictionCode"));
            answer.addProperty("ID", id);
            return answer.toString();
        });
        stub.on("/App_Oper_server/DerelictionUpdateAPP", request -> {
            JsonObject row = byId(array(stub.data, "lostGoods"), text(request, "ID"));
            if (row == null) {
                return sourceResult(0, "无主货不存在", "");
            }
            fill(row, request);
            return sourceResult(1, "修改成功", text(row, "DerelictionCode"));
        });
        stub.on("/App_Oper_server/GetDerelictionListAPP", request -> {
            String status = text(request, "Status");
            String back = text(request, "BackStatus");
            String issuer = text(request, "IssueUnitID");
            String claimer = text(request, "ClaimStationID");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : select(array(stub.data, "lostGoods"), g -> text(g, "Status").equals(status)
                    && (back.isEmpty() || text(g, "BackStatus").equals(back))
                    && (issuer.isEmpty() || text(g, "IssueUnitID").equals(issuer))
                    && (claimer.isEmpty() || status.equals("1") || text(g, "ClaimStationID").equals(claimer)))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"BackStatus", "DerelictionCode", "GoodsDescribe", "ID", "IssueDate", "PATH"}) {
                    row.add(key, g.get(key));
                }
                rows.add(row);
            }
            return page(rows, request).toString();
        });
        stub.on("/App_Oper_server/GetDerelictionDetailAPP", request -> {
            JsonObject row = byId(array(stub.data, "lostGoods"), text(request, "ID"));
            return row == null ? "" : row.toString();
        });
        stub.on("/App_Oper_server/ClaimDerelictionAPP", request -> {
            JsonObject row = byId(array(stub.data, "lostGoods"), text(request, "ID"));
            if (row == null || !text(row, "Status").equals("1")) {
                return sourceResult(0, row == null ? "无主货不存在" : "该无主货已被认领", "");
            }
            if (waybill(stub, text(request, "ConsignID")) == null) {
                return sourceResult(0, "认领单号不存在", "");
            }
            row.addProperty("Status", 2);
            row.addProperty("ConsignID", text(request, "ConsignID"));
            row.addProperty("ClaimMan", text(request, "ClaimMan"));
            row.addProperty("ClaimStationID", text(request, "ClaimStationID"));
            row.addProperty("ClaimUnit", text(request, "ClaimUnit"));
            row.addProperty("ClaimDate", jsonDate(System.currentTimeMillis()));
            return sourceResult(1, "认领成功", text(request, "ConsignID"));
        });
        stub.on("/App_Oper_server/UnClaimDerelictionAPP", request -> {
            JsonObject row = byId(array(stub.data, "lostGoods"), text(request, "ID"));
            if (row == null || !text(row, "Status").equals("2")) {
                return sourceResult(0, row == null ? "无主货不存在" : "该无主货未被认领", "");
            }
            row.addProperty("Status", 1);
            for (String key : new String[]{"ConsignID", "ClaimMan", "ClaimStationID", "ClaimUnit", "ClaimDate"}) {
                row.addProperty(key, "");
            }
            row.addProperty("UnClaimMan", text(request, "UnClaimMan"));
            row.addProperty("UnClaimUnitID", text(request, "UnClaimUnitID"));
            row.addProperty("UnClaimUnit", text(request, "UnClaimUnit"));
            row.addProperty("UnClaimDate", jsonDate(System.currentTimeMillis()));
            return sourceResult(1, "取消认领成功", "");
        });
        stub.on("/App_Oper_server/BackToZongbuAPP", request -> {
            JsonObject row = byId(array(stub.data, "lostGoods"), text(request, "ID"));
            if (row == null || !text(row, "BackStatus").equals("0")) {
                return sourceResult(0, row == null ? "无主货不存在" : "该无主货已返回总部", "");
            }
            row.addProperty("BackStatus", 1);
            row.addProperty("BackMan", text(request, "BackMan"));
            row.addProperty("BackConsignID", text(request, "BackConsignID"));
            row.addProperty("BackRemark", text(request, "BackRemark"));
            row.addProperty("BackTime", jsonDate(System.currentTimeMillis()));
            return sourceResult(1, "已返回总部", text(request, "BackConsignID"));
        });
    }
}
