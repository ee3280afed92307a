package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Job 19, 取件: the station's pick-up orders list; a row's detail sends back the pick-up code. */
@RunWith(RobolectricTestRunner.class)
public class PickUpAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theCourierSendsBackThePickUpCodeOfAListedOrder() throws Exception {
        backend.signIn("10001");
        PickUpAty list = Robolectric.buildActivity(PickUpAty.class).setup().get();
        ListView listView = list.findViewById(R.id.pickup_list);
        until(() -> listView.getAdapter().getCount() == 2);
        assertEquals(2, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();

        PickdetailAty detail = Robolectric.buildActivity(PickdetailAty.class, next).setup().get();
        View send = detail.findViewById(R.id.pickdetail_btn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_ed)).setText("5566");
        dialog.findViewById(R.id.dialog_condit_conf).performClick();
        until(() -> send.getVisibility() == View.GONE);

        assertEquals(View.GONE, send.getVisibility());
        String rows = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/Guoguoorderlist", "{\"StationID\":\"2001\"}");
        assertEquals("5566", JSONUtils.parseKeyAndValueToMapList(rows).get(0).get("GotCode"));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
