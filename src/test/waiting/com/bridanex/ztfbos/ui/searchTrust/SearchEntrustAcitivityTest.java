package com.bridanex.ztfbos.ui.searchTrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 17, 订单跟踪: the station's waybills page in; a number (sub-number too) opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchEntrustAcitivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsTheStationsWaybillsAndOpensTheOneSearchedBySubNumber() throws Exception {
        backend.signIn("10001");
        SearchEntrustAcitivity screen = Robolectric.buildActivity(SearchEntrustAcitivity.class).setup().get();
        until(() -> screen.mDataAdapter.getItemCount() == 2);
        assertEquals(2, screen.mDataAdapter.getItemCount());

        screen.repair_entrust_ed_condition.setText("100000000002001");
        screen.search_btn.performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YunDanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100000000002", ((Map<?, ?>) next.getSerializableExtra("map")).get("ConsignCode"));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
