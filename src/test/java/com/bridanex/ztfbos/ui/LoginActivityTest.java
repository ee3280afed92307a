/*
 * Tests the log-in screen against the TestBackend rule, through the typed form, the
 * remembered-password preferences and the local SQLite data. Most tests first grant five runtime
 * permissions; without them, log-in starts the permissions screen instead of the home screen.
 * type() builds a new screen, fills user and password and presses log-in. column() and daysAgo()
 * read and seed the local tables, and scan() builds an inbound scan row for station 2001. The
 * tests wait for the next started activity before checking the session, the downloaded base data,
 * the purged rows or the stored preferences.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.main.MainActivity;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Log in as the seeded user (typed, or automatic with the remembered password); a wrong password is refused; what the log-in sets off. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each one gets its own TestBackend
     * rule.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void loginStoresTheSessionAndOpensTheHomeScreen() throws Exception {
        // the user has granted what the app asks for at its first start
        grantPermissions();
        LoginActivity login = type("10001", "123456");
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Peeking left the intent queued, so this call still returns it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The station of the signed-in user, set by the log-in, is expected to be 2001.
        assertEquals("2001", AppContext.getInstance().getUserInfo().getStationID());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = type("10001", "654321");
        Idle.until("the refusal is shown", () -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, nothing has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void automaticLoginSignsInWithTheRememberedPassword() throws Exception {
        grantPermissions();
        // The values are committed before the screen is built and no button is pressed, so the
        // test expects the screen's setup alone to sign in.
        AppContext.getInstance().getSharedPreferences(LoginActivity.USERINFO, Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.USER_NAME, "10001").putString(LoginActivity.PASSWORD, "123456")
                .putBoolean(LoginActivity.AUTOMATICLOGIN, true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((CheckBox) login.findViewById(R.id.rememberPassword)).isChecked());
    }

    /** Logging in with 记住密码 unticked forgets the password remembered before. */
    @Test
    public void untickedRememberPasswordForgetsTheStoredPassword() throws Exception {
        grantPermissions();
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(LoginActivity.USERINFO, Context.MODE_PRIVATE);
        prefs.edit().putString(LoginActivity.USER_NAME, "10001").putString(LoginActivity.PASSWORD, "123456")
                .putBoolean(LoginActivity.REMEMBERPASSWORD, true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.rememberPassword)).setChecked(false);
        // The box was unticked after setup, and log-in is pressed only then.
        login.findViewById(R.id.btn_login).performClick();
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertNull(prefs.getString(LoginActivity.PASSWORD, null));
        // The default true means a missing key fails too: only an explicitly stored false passes,
        // while the password must be gone altogether.
        assertFalse(prefs.getBoolean(LoginActivity.REMEMBERPASSWORD, true));
    }

    /** The log-in downloads the exception codes, the station's companies and couriers into the local database. */
    @Test
    public void loginDownloadsTheBaseData() throws Exception {
        grantPermissions();
        LoginActivity login = type("10001", "123456");
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("外包装破损,内件破损,整票丢失", column("select ProjectItemValue from ExceptionInfo"));
        assertEquals("浦东同城配送", column("select ConfigCompName from Company"));
        // column joins values in cursor order, so these checks also expect this row order.
        assertEquals("张三,李四,赵六", column("select UserName from Sender where StationID = '2001'"));
    }

    @Test
    public void aFailedBaseDataDownloadStillOpensTheHomeScreen() throws Exception {
        grantPermissions();
        backend.stub.data().remove("companies");   // the company download answers an error
        LoginActivity login = type("10001", "123456");
        // Despite the failed company download, the home screen must start and the exception codes
        // must still be stored.
        Idle.until("the home screen is started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("外包装破损,内件破损,整票丢失", column("select ProjectItemValue from ExceptionInfo"));
    }

    /** The log-in purges finished outbound rows older than two days and inbound scans older than a week. */
    @Test
    public void loginPurgesOldLocalData() throws Exception {
        grantPermissions();
        SQLiteDatabase db = DbUtils.getDb();
        // Two finished outbound rows, 3 days old and from now; with the two-day limit, only the
        // newer one should stay.
        db.execSQL("insert into OutDetail (TaskID, Barcode, OperTime, Status, FinishStatus) values (?, ?, ?, 1, 1)",
                new Object[]{"T1", "300000000999001", daysAgo(3)});
        db.execSQL("insert into OutDetail (TaskID, Barcode, OperTime, Status, FinishStatus) values (?, ?, ?, 1, 1)",
                new Object[]{"T1", "300000000999002", daysAgo(0)});
        DBUtil local = DBUtil.getInstance(AppContext.getInstance());
        // Inbound scans 8 days old and from now; against the one-week limit, only F-NEW should
        // stay.
        local.InsertStorage(scan("300000000999003", "F-OLD", daysAgo(8)));
        local.InsertStorage(scan("300000000999004", "F-NEW", daysAgo(0)));

        LoginActivity login = type("10001", "123456");
        // The wait ends once OutDetail holds exactly the one barcode 300000000999002.
        Idle.until("the old rows are purged", () -> column("select Barcode from OutDetail").equals("300000000999002"));
        // SelectStorGroupstate for station 2001 then has one group, the F-NEW truck.
        assertEquals(1, local.SelectStorGroupstate("2001").size());
        assertEquals("F-NEW", local.SelectStorGroupstate("2001").get(0).getTrainNum());
    }

    /** Without the permissions the app needs, the log-in asks for them; refusing them closes the log-in screen. */
    @Test
    public void missingPermissionsAreAskedForAndRefusalCloses() throws Exception {
        // No permissions are granted here, so log-in starts PermissionsActivity.
        LoginActivity login = type("10001", "123456");
        Idle.until("the permissions are asked for", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // Feeding back PERMISSIONS_DENIED as the result is expected to finish the log-in screen.
        shadowOf(login).receiveResult(ask, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(login.isFinishing());
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** The values of the query's first column, comma-joined. */
    private static String column(String sql) {
        StringBuilder values = new StringBuilder();
        try (Cursor c = DbUtils.getDb().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // A comma goes only before non-first values, so no rows give an empty string and
                // one row gives its bare value.
                values.append(values.length() > 0 ? "," : "").append(c.getString(0));
            }
        }
        return values.toString();
    }

    private static String daysAgo(int days) {
        // The L suffix keeps days times 86,400,000 in long arithmetic; daysAgo(3) is the current
        // time minus 259,200,000 ms, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    private static StorageBean scan(String code, String truck, String time) {
        StorageBean scan = new StorageBean();
        scan.setState("0");
        scan.setGoodsNumber(code);
        scan.setTrainNum(truck);
        scan.setPrieviousID("2002");
        scan.setPriveiousName("上海闵行网点");
        // Station 2001 matches the SelectStorGroupstate query in loginPurgesOldLocalData.
        scan.setStationID("2001");
        scan.setIsScan("1");
        scan.setTime(time);
        scan.setStamp(System.currentTimeMillis());
        return scan;
    }

    private static LoginActivity type(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Only presses log-in; callers wait for the outcome themselves.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
