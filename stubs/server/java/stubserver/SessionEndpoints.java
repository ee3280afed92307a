/*
 * Backend stand-in: the endpoints of log-in and the session jobs (see BackendStub).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
        // What's new: the description of the current version (PhoneType 2 is Android).
        stub.on("/App_LoginApp_server/GetUpdateDescribe", request -> stub.data.getAsJsonObject("updateDescribe").toString());

        // Base data for the local database: the rows changed since OperTime, of the station where
        // a station applies.
        stub.on("/App_Base_server/DownLoadCodeInfo", request -> since(stub.data.getAsJsonArray("exceptionCodes"), request, false));
        stub.on("/App_Base_server/DownLoadConfigCompany", request -> since(stub.data.getAsJsonArray("companies"), request, true));
        stub.on("/App_Base_server/DownLoadSenderInfo", request -> since(stub.data.getAsJsonArray("senders"), request, true));
        // The intercept list: every waybill intercepted since StartTime.
        stub.on("/App_Base_server/DownLoadLanjie", request -> since(stub.data.getAsJsonArray("intercepts"),
                withOperTime(request, BackendStub.text(request, "StartTime")), false));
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
}
