/*
 * Backend stand-in: the endpoints of log-in and the session jobs (see BackendStub).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

final class SessionEndpoints {

    private SessionEndpoints() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static void register(BackendStub stub) {
        // Status 0 signs in; 1 wrong password; 4 no such user. The user's fields and its station's
        // come back flat, PDAFunctionS as the JSON text of its permission rows.
        stub.on("/App_LoginApp_server/LoginApp", request -> {
            JsonObject answer = new JsonObject();
            JsonObject user = stub.user(BackendStub.text(request, "UserID"));
            if (user == null) {
                answer.addProperty("Status", "4");
            } else if (!BackendStub.text(user, "Password").equalsIgnoreCase(BackendStub.text(request, "Password"))) {
                answer.addProperty("Status", "1");
            } else {
                answer.addProperty("Status", "0");
                for (String key : user.keySet()) {
                    if (!key.equals("Password") && !key.equals("PDAFunctionS")) {
                        answer.add(key, user.get(key));
                    }
                }
                answer.addProperty("PDAFunctionS", user.get("PDAFunctionS").toString());
            }
            if (!answer.has("UserID")) {
                answer.addProperty("UserID", BackendStub.text(request, "UserID"));
            }
            answer.addProperty("OperTime", now());
            return answer.toString();
        });
        stub.on("/App_Base_server/GetVersion", request -> stub.data.getAsJsonObject("version").toString());
        // What's new: the description of the current Android version (PhoneType 2); none for another phone.
        stub.on("/App_LoginApp_server/GetUpdateDescribe", request -> "2".equals(BackendStub.text(request, "PhoneType"))
                ? stub.data.getAsJsonObject("updateDescribe").toString() : "{}");

        // Base data for the local database: the rows changed since OperTime, of the station where
        // a station applies.
        stub.on("/App_Base_server/DownLoadCodeInfo", request -> since(stub.data.getAsJsonArray("exceptionCodes"), request, false));
        stub.on("/App_Base_server/DownLoadConfigCompany", request -> since(stub.data.getAsJsonArray("companies"), request, true));
        stub.on("/App_Base_server/DownLoadSenderInfo", request -> since(stub.data.getAsJsonArray("senders"), request, true));
        // The intercept list: every waybill intercepted since StartTime.
        stub.on("/App_Base_server/DownLoadLanjie", request -> since(stub.data.getAsJsonArray("intercepts"),
                withOperTime(request, BackendStub.text(request, "StartTime")), false));
        // WeChat's API (https://api.weixin.qq.com, an outside https service) as the settings tab's customer
        // order code (main.CustomOderActivity) calls it: the access token of the app's account, then the
        // mini-program code of a scene. The screen reads its base address from the property "WeixinApi".
        // A token for an account of "weixinApps" whose appid and secret match; errcode otherwise.
        stub.on("/cgi-bin/token", request -> {
            JsonObject answer = new JsonObject();
            JsonObject app = weixinApp(stub, BackendStub.text(request, "appid"));
            if (!"client_credential".equals(BackendStub.text(request, "grant_type"))) {
                return weixinError(40002, "invalid grant_type");
            } else if (app == null) {
                return weixinError(40013, "invalid appid");
            } else if (!BackendStub.text(app, "secret").equals(BackendStub.text(request, "secret"))) {
                return weixinError(40125, "invalid appsecret");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            weixinTokens(stub).add(token);
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 7200);
            return answer.toString();
        });
        // The code of the scene (a PNG of a QR code that holds it) for a token this stand-in gave;
        // errcode as JSON otherwise. Each code given is kept in "weixinCodes".
        stub.onBytes("/wxa/getwxacodeunlimit", request -> {
            String scene = BackendStub.text(request, "scene");
            if (!weixinTokens(stub).contains(new JsonPrimitive(BackendStub.text(request, "access_token")))) {
                return weixinError(40001, "invalid credential, access_token is invalid or not latest").getBytes(StandardCharsets.UTF_8);
            } else if (scene.isEmpty() || scene.length() > 32) {
                return weixinError(40169, "invalid length for scene").getBytes(StandardCharsets.UTF_8);
            }
            if (!stub.data.has("weixinCodes")) {
                stub.data.add("weixinCodes", new JsonArray());
            }
            stub.data.getAsJsonArray("weixinCodes").add(scene);
            return qrPng(scene);
        });
        // The app's log writer (on its own log host, reached through the proxy): kept, answered "1".
        stub.on("/App_Oper_Server/WriteLog", request -> {
            log(stub).add(request);
            return "1";
        });
    }

    private static JsonObject withOperTime(JsonObject request, String time) {
        JsonObject copy = request.deepCopy();
        copy.addProperty("OperTime", time);
        return copy;
    }

    private static JsonArray log(BackendStub stub) {
        if (!stub.data.has("log")) {
            stub.data.add("log", new JsonArray());
        }
        return stub.data.getAsJsonArray("log");
    }

    /** The rows whose OperTime is not before the request's, and of its StationID when byStation. */
    static String since(JsonArray rows, JsonObject request, boolean byStation) {
        String from = BackendStub.text(request, "OperTime");
        JsonArray answer = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (BackendStub.text(row, "OperTime").compareTo(from) >= 0
                    && (!byStation || BackendStub.text(row, "StationID").equals(BackendStub.text(request, "StationID")))) {
                answer.add(row);
            }
        }
        return answer.toString();
    }

    private static JsonObject weixinApp(BackendStub stub, String appid) {
        for (JsonElement e : stub.data.getAsJsonArray("weixinApps")) {
            if (BackendStub.text(e.getAsJsonObject(), "appid").equals(appid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray weixinTokens(BackendStub stub) {
        if (!stub.data.has("weixinTokens")) {
            stub.data.add("weixinTokens", new JsonArray());
        }
        return stub.data.getAsJsonArray("weixinTokens");
    }

    private static String weixinError(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer.toString();
    }

    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
