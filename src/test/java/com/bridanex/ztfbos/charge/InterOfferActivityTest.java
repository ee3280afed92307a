/*
 * Tests the international quote screen. With no country chosen, the check only raises a toast. The
 * country picker is then opened, the first cell of its 港澳台 grid returns 香港, and that result is fed
 * back to the quote screen before a weight and volume are quoted. The local until idles the main
 * looper but does not fail when its rounds run out, so a wait that times out shows up only in a
 * later assertion or lookup.
 */
package com.bridanex.ztfbos.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** 国际报价: a country picked from the 港澳台 list is quoted by the goods' charge weight; none picked, none quoted. */
@RunWith(RobolectricTestRunner.class)
public class InterOfferActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void quotesThePickedCountryByChargeWeight() throws Exception {
        backend.signIn("10001");
        InterOfferActivity quote = Robolectric.buildActivity(InterOfferActivity.class).setup().get();
        until(() -> ((Spinner) quote.findViewById(R.id.ineroffer_sp)).getCount() == 2);
        quote.findViewById(R.id.ineroffer_tv_check).performClick();
        until(() -> "请选择目的国家".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择目的国家", ShadowToast.getTextOfLatestToast());
        quote.findViewById(R.id.inter_tv_selectcoun).performClick();
        // The same intent is handed back in receiveResult below, so the result is matched to this
        // request.
        Intent pick = shadowOf(quote).getNextStartedActivity();
        assertEquals(SeleCounyActivity.class.getName(), pick.getComponent().getClassName());

        SeleCounyActivity countries = Robolectric.buildActivity(SeleCounyActivity.class, pick).setup().get();
        // The grid lives in a view that appears only after loading, so the wait is on the view
        // itself being found.
        until(() -> countries.findViewById(R.id.frag_gat_grid) != null);
        GridView gat = countries.findViewById(R.id.frag_gat_grid);
        assertEquals(2, gat.getAdapter().getCount());
        gat.performItemClick(gat.getAdapter().getView(0, null, gat), 0, 0);
        // Clicking a cell sets the picker's result, whose county extra is a serializable map with
        // ItemValue 香港.
        Intent result = shadowOf(countries).getResultIntent();
        assertEquals("香港", ((Map<?, ?>) result.getSerializableExtra("county")).get("ItemValue"));

        shadowOf(quote).receiveResult(pick, Activity.RESULT_OK, result);
        ((EditText) quote.findViewById(R.id.ineroffer_ed_wei)).setText("1.2");
        ((EditText) quote.findViewById(R.id.ineroffer_ed_volume)).setText("0.001");
        quote.findViewById(R.id.ineroffer_tv_check).performClick();
        ListView rows = quote.findViewById(R.id.inter_listview);
        until(() -> rows.getAdapter() != null);

        // 1.2 kg counts as 1.5 kg: first half kilo 60.00, then two more half kilos at 15.00.
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) rows.getAdapter().getItem(0);
        // 1.2 kg rounds up to the next half kilo, 1.5. The 0.001 m³ volume does not raise the
        // charge weight here.
        assertEquals("1.5", row.get("ChargeWeight"));
        // 60.00 for the first half kilo + 2 × 15.00 for the next two = 90.00.
        assertEquals("90.00", row.get("TotalCost"));
    }

    /**
     * At most 100 rounds of idling plus a 50 ms sleep, about five seconds of sleeping, and it
     * returns quietly whether or not the condition came true.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
