/*
 * Builds the home screen as a given user and taps menu tiles by title through tap(), which
 * searches every page of the pager. The tests cover a tile opening its screen after the version
 * check and tiles refused by the user's rights. They also cover a forced update from the stub's
 * version data sending the user to the download, and the what's-new dialog shown only once per
 * version. stopUploadThread resets WorkThread's statics after each test, so a later test does not
 * find it marked as running.
 */
package com.bridanex.ztfbos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.MenuItemBean;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.ui.CheckListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's joined menu (tiles by PDAFunctionS, the version check before a tile opens, a forced update) and the what's-new dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void stopUploadThread() {
        WorkThread.workThread = null;
        // isRunning is set through reflection.
        ReflectionHelpers.setStaticField(WorkThread.class, "isRunning", false);
    }

    @Test
    public void tileOpensItsScreenAfterTheVersionCheck() throws Exception {
        MainActivity home = home("10001");
        tap(home, "盘点");
        Idle.until("the screen is started", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckListActivity.class.getName(), next.getComponent().getClassName());
        // The started screen receives its tile's PID.
        assertEquals("5", next.getStringExtra("PID"));
    }

    @Test
    public void tilesOutsideTheUsersRightsAreRefused() throws Exception {
        MainActivity home = home("10002"); // a hub user: no 盘点 row in PDAFunctionS, not an outlet
        tap(home, "签收");
        // The outlet refusal is a posted toast, so idling the looper is enough. The rights refusal
        // below comes later and is polled instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("非网点用户没有该权限！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the menu takes one tap a second
        tap(home, "盘点");
        Idle.until("the refusal is shown", () -> "没有该模块访问权限".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused tile started a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOpensTheDownloadInsteadOfTheTile() throws Exception {
        // Raising the stub's version above the app's and marking it forced makes the check before
        // the tile open the download instead.
        backend.stub.data().getAsJsonObject("version").addProperty("AndroidVersion", "9.9");
        backend.stub.data().getAsJsonObject("version").addProperty("IsAndroidForce", "1");
        MainActivity home = home("10001");
        tap(home, "盘点");
        Idle.until("the download is opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://file.server.example:8009/app.apk", next.getDataString());
        // A forced update also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void whatsNewIsShownOnceForThisVersion() throws Exception {
        home("10001");
        Idle.until("the dialog is shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本: 1.0", shadowOf(dialog).getTitle().toString());
        // The shown version is stored under AppHaveUpdate, and a stored value matching the version
        // keeps the dialog from showing again.
        assertEquals("1.0", AppContext.getInstance().getProperty("AppHaveUpdate"));

        ShadowAlertDialog.reset();
        home("10001");
        // Nothing signals that the description has arrived. The loop idles for about half a
        // second, 25 rounds of 20 ms, before checking that no dialog appeared.
        for (int i = 0; i < 25; i++) { // the description comes again; no dialog this time
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Signs in, builds MainActivity and runs pending main-looper tasks, so the menu is filled
     * before tiles are tapped.
     */
    private MainActivity home(String user) {
        backend.signIn(user);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the tile with this title, on whichever page of the menu it is. */
    private static void tap(MainActivity home, String title) {
        ViewGroup pager = home.findViewById(R.id.main_pager);
        // Pages are searched in order and the first matching tile is clicked. No match fails the
        // test with the title in the message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gv_main);
            for (int p = 0; p < grid.getAdapter().getCount(); p++) {
                if (title.equals(((MenuItemBean) grid.getAdapter().getItem(p)).title)) {
                    // A tile view is built from the adapter for the click, so the grid does not
                    // need to be laid out.
                    View tile = grid.getAdapter().getView(p, null, grid);
                    assertNotNull(tile);
                    grid.performItemClick(tile, p, p);
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }
}
