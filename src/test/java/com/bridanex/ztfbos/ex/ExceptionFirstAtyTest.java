/*
 * Opens the exception menu with PID "6" as the seeded user and taps its three grid items in turn,
 * checking which screen each one starts. Each item's view comes from the adapter and is passed to
 * performItemClick. Each started intent is consumed before the next tap, so the peek only sees the
 * new one.
 */
package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.ui.InterceptAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 异常 tile's menu: its three items open 异常登记, 货物拦截 and 异常处理 for the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionFirstAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        backend.signIn("10001");
        ExceptionFirstAty menu = Robolectric.buildActivity(ExceptionFirstAty.class, new Intent().putExtra("PID", "6")).setup().get();
        GridView grid = menu.findViewById(R.id.exceptionfirst_gv);
        Class<?>[] screens = {ExRegActivity.class, InterceptAty.class, ExceptionDealListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The pause exceeds the one-second gap, so the second and third taps are not ignored.
            Thread.sleep(1100); // the menu takes one tap a second
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Idle.until("screen started", () -> shadowOf(menu).peekNextStartedActivity() != null);
            // getNextStartedActivity also removes the intent, which keeps the next iteration's
            // peek from finding this one.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
