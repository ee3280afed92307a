/*
 * Opens the query menu for tile PID 4 on a device marked online and taps the grid's first item,
 * then its second. Each tap yields an intent from which QueryArrivalPortAty or QueryLeavePortAty
 * is built. On the arrival screen an unknown waybill gives an error toast, and a known one fills
 * the station code and name. On the departure screen the same waybill fills the next station and
 * the line. Each number is submitted by setting the text and sending an Enter key through
 * onEditorAction.
 */
package com.bridanex.ztfbos.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.ui.query.QueryArrivalPortAty;
import com.bridanex.ztfbos.ui.query.QueryLeavePortAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * 进港/出港指导 from the 查单 tile: each tile opens on its own permission (BarItemID 24, 25) and
 * shows (and speaks) the arrival station, or the next station and line, of a waybill.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryMainAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void arrivalAndDepartureGuidanceShowTheStationsOfAWaybill() throws Exception {
        backend.signIn("10001");
        // The handheld is online (the screens check the connection before asking).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the active network, so a check through
        // ConnectivityManager sees internet access.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // the home tile's PID: its power key "40" less the last digit
        QueryMainAty menu = Robolectric.buildActivity(QueryMainAty.class, new Intent().putExtra("PID", "4")).setup().get();
        GridView grid = menu.findViewById(R.id.gv_query);

        // performItemClick needs a child view, so the view for position 0 is built from the
        // adapter; the id argument is 0 as well.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(QueryArrivalPortAty.class.getName(), next.getComponent().getClassName());
        QueryArrivalPortAty arrival = Robolectric.buildActivity(QueryArrivalPortAty.class, next).setup().get();
        EditText number = arrival.findViewById(R.id.arrival_ed_con);
        TextView name = arrival.findViewById(R.id.arrival_name);
        number.setText("100000000009");
        // Sending IME_NULL with an Enter key-down event calls the screen's editor listener the way
        // a hardware Enter press would.
        arrival.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The unknown number is tried while the name field is still empty. The later wait for
        // non-empty text can then only be met by the known number's answer.
        Idle.until("no arrival station", () -> "您输入的运单号没有进港站点信息，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("100000000001");
        arrival.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Idle.until("the arrival station", () -> name.getText().length() > 0);
        assertEquals("上海闵行网点", name.getText().toString());
        assertEquals("2002", ((TextView) arrival.findViewById(R.id.arrival_code)).getText().toString());
        Idle.besideLabels(arrival, R.id.arrival_code, R.id.arrival_name);

        Thread.sleep(1100); // the grid takes one tap a second
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        next = shadowOf(menu).getNextStartedActivity();
        assertEquals(QueryLeavePortAty.class.getName(), next.getComponent().getClassName());
        QueryLeavePortAty leave = Robolectric.buildActivity(QueryLeavePortAty.class, next).setup().get();
        EditText leaveNumber = leave.findViewById(R.id.leave_ed_con);
        leaveNumber.setText("100000000001");
        leave.onEditorAction(leaveNumber, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView line = leave.findViewById(R.id.leave_name);
        // The wait is on the line field, and the code field is asserted right after, so both must
        // be set by the same answer.
        Idle.until("the next station and line", () -> line.getText().length() > 0);
        assertEquals("南京分拨中心", ((TextView) leave.findViewById(R.id.leave_code)).getText().toString());
        assertEquals("上海-南京", line.getText().toString());
        Idle.besideLabels(leave, R.id.leave_code, R.id.leave_name);
    }
}
