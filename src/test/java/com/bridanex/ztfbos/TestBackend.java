package com.bridanex.ztfbos;

import com.bridanex.ztfbos.greendao.gen.GreenDaoManager;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.DbUtils;
import com.bridanex.ztfbos.util.PermissionUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendStub;

/**
 * Test rule: starts the backend stand-in on a free loopback port and points the app at it the way
 * the server switch's custom address does (ServerUrlUtil.API, and the order server ORDER_API); the other hosts the code names go
 * through the stand-in as the JVM's http proxy. {@link #signIn} stores a seeded user's session as a
 * successful log-in leaves it.
 */
public class TestBackend extends ExternalResource {

    public BackendStub stub;

    @Override
    protected void before() throws Throwable {
        // Robolectric gives each test a fresh app and files, but these statics keep the last test's databases
        ReflectionHelpers.setStaticField(DbUtils.class, "db", null);
        ReflectionHelpers.setStaticField(DBUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(GreenDaoManager.class, "instance", null);
        stub = BackendStub.start(0);
        stub.useAsHttpProxy();
        AppContext.getInstance().setProperty(ServerUrlUtil.API_SWITCH_KEY, ServerUrlUtil.API_OTHER_TYPE_INPUT);
        ServerUrlUtil.API = stub.address();
        ServerUrlUtil.ORDER_API = stub.address();
        // the payment module's gateway and signature upload (PayConst's settings, read once when it loads):
        // plain http names, which the proxy above hands to whichever stand-in the current test runs
        System.setProperty("brareria.gateway.url", "http://gateway.stand-in/openapi/rest");
        System.setProperty("brareria.upload.url", "http://gateway.stand-in/web/base/fileUpload.do");
    }

    @Override
    protected void after() {
        stub.stop();
    }

    /** The properties a log-in as this seeded user stores (LoginActivity.handleLoginResult). */
    public void signIn(String userId) {
        AppContext app = AppContext.getInstance();
        JsonObject user = stub.user(userId);
        for (String key : user.keySet()) {
            if (!key.equals("Password")) {
                app.setProperty(key, key.equals("PDAFunctionS") ? user.get(key).toString() : user.get(key).getAsString());
            }
        }
        app.setUserId(userId);
        app.setUserInfo();
        PermissionUtils.clearPermissionCache(); // as the log-in button does
    }
}
