package com.bridanex.ztfbos.entrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Job 18, 委托管理: an accepted order is booked; the server keeps it booked and the screen offers the next steps. */
@RunWith(RobolectricTestRunner.class)
public class EntrusTDetailAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void bookingAnAcceptedOrderStoresItAndEnablesPickupFailureAndEntry() throws Exception {
        backend.signIn("10001");
        HashMap<String, String> row = new HashMap<>();
        row.put("ID", "1");
        row.put("OrderID", "DD20240301001");
        row.put("OrderStatusStr", "已受理");
        row.put("PromoterID", "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntrusTDetailAty.class).putExtra("map", row);
        EntrusTDetailAty screen = Robolectric.buildActivity(EntrusTDetailAty.class, intent).setup().get();
        TextView subscribe = screen.findViewById(R.id.entrustdetail_tv_subscribe);
        TextView state = screen.findViewById(R.id.entrustdetail_tv_state);
        assertTrue(subscribe.isEnabled());
        assertFalse(screen.findViewById(R.id.entrustdetail_tv_defeated).isEnabled());

        subscribe.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        until(() -> "已预约".equals(state.getText().toString()));

        assertEquals("已预约", state.getText().toString());
        assertFalse(subscribe.isEnabled());
        assertTrue(screen.findViewById(R.id.entrustdetail_tv_defeated).isEnabled());
        assertTrue(screen.findViewById(R.id.entrustdetail_tv_make).isEnabled());
        String stored = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Waybill_server/SelectWaybillList",
                "{\"page\":1,\"pagecount\":\"10\",\"SearchKey\":\"DD20240301001\",\"PromoterID\":\"10001\",\"OrderStatus\":\"1\"}");
        String rows = JSONUtils.parseKeyAndValueToMap(stored).get("rows");
        assertEquals("已预约", JSONUtils.parseKeyAndValueToMapList(rows).get(0).get("OrderStatusStr"));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
