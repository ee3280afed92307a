/*
 * Exercises the settings tab: logging out, clearing the cache, the about dialog, the printer
 * choice and rotation flags, the share link, and the customer-order code screen. settings() signs
 * in, builds MainActivity and switches to the tab. whatsNewSeen stores version 1.0 as already
 * seen, so the what's-new dialog stays away and the latest dialog is the tab's own. The two code
 * tests point the WeixinApi property at the stub, and codes() reads what the stub recorded being
 * asked for.
 */
package com.bridanex.ztfbos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.ui.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The settings tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void whatsNewSeen() {
        AppContext.getInstance().setProperty("AppHaveUpdate", "1.0");
    }

    @After
    public void stopUploadThread() {
        WorkThread.workThread = null;
        ReflectionHelpers.setStaticField(WorkThread.class, "isRunning", false);
    }

    @Test
    public void logOutReturnsToTheLoginScreenWithoutAutomaticLogin() {
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(LoginActivity.USERINFO, Context.MODE_PRIVATE);
        // Automatic login is switched on first, so finding it off afterwards shows that logout
        // changed it.
        prefs.edit().putBoolean(LoginActivity.AUTOMATICLOGIN, true).commit();
        MainActivity home = settings();

        home.findViewById(R.id.ll_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the signed-in user as number-name in brackets.
        assertEquals("是否要退出[10001-张三]", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The default of true means this passes only if logout stored false; a removed key would
        // read true and fail.
        assertFalse(prefs.getBoolean(LoginActivity.AUTOMATICLOGIN, true));
        assertTrue(home.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File junk = new File(AppContext.getInstance().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writing 4096 bytes leaves the cache non-empty before the click, so 0.00kb afterwards
            // shows it was emptied.
            out.write(new byte[4096]);
        }
        MainActivity home = settings();
        home.findViewById(R.id.ll_setting_clean).performClick();
        assertFalse(junk.exists());
        assertEquals("0.00kb", ((TextView) home.findViewById(R.id.tv_setting_cache_size)).getText().toString());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        MainActivity home = settings();
        home.findViewById(R.id.ll_setting_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("星河速递 1.0", ((TextView) about.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void printerTypeAndRotationAreKeptForThePrintCode() {
        MainActivity home = settings();
        CheckBox rotate = home.findViewById(R.id.cb_setting_print_rotate);

        home.findViewById(R.id.ll_setting_print_rotate).performClick(); // 济强 can't print turned
        // The refusal toast is posted, so the looper is idled before it is read. IsRotate stays
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("济强打印机不支持旋转180°打印", ShadowToast.getTextOfLatestToast());
        assertFalse(AppContext.get("IsRotate", false));

        home.findViewById(R.id.ll_setting_print).performClick();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the printer list is chosen, and the same rotate click is then accepted: the
        // box is ticked and IsRotate is stored.
        choice.getListView().performItemClick(null, 1, 1); // 汉印
        home.findViewById(R.id.ll_setting_print_rotate).performClick();

        assertEquals("汉印", ((TextView) home.findViewById(R.id.tv_setting_print_name)).getText().toString());
        // PrintType holds the BlueToothListActivity constant for the chosen printer.
        assertEquals(BlueToothListActivity.PRINT_TYPE_HM, AppContext.get("PrintType", 0));
        assertTrue(rotate.isChecked());
        assertTrue(AppContext.get("IsRotate", false));
    }

    @Test
    public void shareCopiesTheDownloadLink() {
        MainActivity home = settings();
        home.findViewById(R.id.ll_setting_share).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareAppActivity.class.getName(), next.getComponent().getClassName());

        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, next).setup().get();
        share.findViewById(R.id.copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the copied text's leading words and https scheme are checked. The button's label
        // changes to confirm the copy.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("下载请用力戳https://"));
        assertEquals("复制成功", ((TextView) share.findViewById(R.id.copy_url)).getText().toString());
    }

    @Test
    public void customerOrderCodeIsTheStationsMiniProgramCode() throws Exception {
        // Sends the screen's code requests to the stub instead of the configured service.
        AppContext.getInstance().setProperty("WeixinApi", backend.stub.address());
        CustomOderActivity screen = customerOrderCode();
        // The stub records each station ID a code was made for, and the poll waits for the
        // signed-in user's station, 2001.
        Idle.until("WeChat gives the station's code", () -> codes().contains(new JsonPrimitive("2001")));
        // The loading dialog is dismissed once the image arrives.
        Idle.until("the code is shown", () -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_wechat_oder).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.error_refresh).getVisibility());
        assertEquals("上海浦东网点 021-50000001", ((TextView) screen.findViewById(R.id.text_name_of_branches)).getText().toString());
    }

    @Test
    public void refusedTokenShowsTheRetryImage() throws Exception {
        AppContext.getInstance().setProperty("WeixinApi", backend.stub.address());
        // Changing the first app's secret makes the stub refuse the token request, so the screen
        // never asks for a code.
        backend.stub.data().getAsJsonArray("weixinApps").get(0).getAsJsonObject().addProperty("secret", "reset-on-the-platform");
        CustomOderActivity screen = customerOrderCode();
        Idle.until("the retry image is shown", () -> screen.findViewById(R.id.error_refresh).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, screen.findViewById(R.id.img_wechat_oder).getVisibility());
        assertTrue(ShadowToast.showedToast("网络请求失败，请稍后重试"));
        // No code was recorded because the flow stopped at the token.
        assertEquals(0, codes().size());
    }

    /**
     * Reads under the stub data's lock and returns a copy, so polling never holds the live array.
     * A missing array counts as empty.
     */
    private JsonArray codes() {
        synchronized (backend.stub.data()) {
            JsonArray codes = backend.stub.data().getAsJsonArray("weixinCodes");
            return codes == null ? new JsonArray() : codes.deepCopy();
        }
    }

    /**
     * Opens the customer-order code screen from settings and builds it from the intent that was
     * started.
     */
    private CustomOderActivity customerOrderCode() {
        MainActivity home = settings();
        home.findViewById(R.id.ll_setting_custom_oder).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomOderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CustomOderActivity.class, next).setup().get();
    }

    /** The home screen of the seeded user, on its settings tab. */
    private MainActivity settings() {
        backend.signIn("10001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking settingItem switches to the settings tab, and the idle runs its pending setup
        // before the test looks at it.
        home.findViewById(R.id.settingItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
