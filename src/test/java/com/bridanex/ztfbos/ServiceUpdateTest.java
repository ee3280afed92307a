/*
 * Checks that creating ServiceUpdate replaces the local intercept table. The test first stores a
 * row, OLD0001, then creates the service and waits until the server's intercept 800000000001 is
 * stored locally. It asserts that row's Status and that OLD0001 is gone.
 */
package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridanex.ztfbos.util.DBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The service started by the log-in screen replaces the local intercept list with the server's. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void downloadReplacesTheInterceptTable() throws Exception {
        DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> old = new HashMap<>();
        old.put("ConsignID", "OLD0001");
        old.put("Status", "0");
        // The old row exists before the service runs, so its absence afterwards shows the table
        // was replaced, not appended to.
        db.Insertnum(Collections.singletonList(old));

        Robolectric.buildService(ServiceUpdate.class).create();
        // Advancing the looper clock by one second lets delayed posts from onCreate run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.until("the server's intercept is stored", () -> db.IshaveIntercept("800000000001") != null);

        // IshaveIntercept1 returns the stored row as a map, and its Status column must be "1".
        assertEquals("1", db.IshaveIntercept1("800000000001").get("Status"));
        assertNull("the old list is dropped", db.IshaveIntercept("OLD0001"));
    }
}
