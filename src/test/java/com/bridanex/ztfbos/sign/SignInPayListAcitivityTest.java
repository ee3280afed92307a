/*
 * Opens SignInPayListAcitivity from tile 4 of the sign menu and waits for dataAdapter to fill. It
 * checks that the list holds one row, 300000000006, and that logic.total is 1. It then lays out
 * the RecyclerView so its rows exist and clicks the number link, expecting YunDanDetailActivity to
 * start with that row as the "map" extra.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 签收支付记录 — the station's signed waybills with money, their online payments; a row opens the waybill. */
@RunWith(RobolectricTestRunner.class)
public class SignInPayListAcitivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsSignedWaybillWithItsPaymentAndOpensIt() throws Exception {
        SignInPayListAcitivity activity = Robolectric.buildActivity(SignInPayListAcitivity.class,
                SignSignAtyTest.tapSignMenu(backend, 4)).setup().get();
        Idle.until("record loaded", () -> activity.dataAdapter.getDataList().size() > 0);
        assertEquals(1, activity.dataAdapter.getDataList().size());
        assertEquals("300000000006", activity.dataAdapter.getDataList().get(0).get("ConsignID"));
        assertEquals(1, activity.logic.total);

        View list = activity.recyclerView;
        // A RecyclerView creates no row views until it is measured and laid out. An exact 720 by
        // 2400 size makes room for the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        // findViewById returns the first match, which is the number link of row 0.
        list.findViewById(R.id.yundan_dan_hao).performClick();
        Idle.until("detail opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunDanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The map carries WaybillID 300000000006, the same number the row shows as ConsignID.
        assertEquals("300000000006", ((Map<?, ?>) detail.getSerializableExtra("map")).get("WaybillID"));
    }
}
