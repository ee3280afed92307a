/*
 * Backend stand-in: the endpoints of log-in and the session jobs (see BackendStub).
 */
package stubserver;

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
    }
}
