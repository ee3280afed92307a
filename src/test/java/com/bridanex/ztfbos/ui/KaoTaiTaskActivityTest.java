package com.bridanex.ztfbos.ui;

import static com.bridanex.ztfbos.ui.InboundTestSupport.await;
import static com.bridanex.ztfbos.ui.InboundTestSupport.confirmDialog;
import static com.bridanex.ztfbos.ui.InboundTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.extended.StationInfoItem;
import com.bridanex.ztfbos.factory.KaoTaiItemFactory;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: a truck of the 靠台 list is confirmed with its seal, then its goods are put in from its start station. */
@RunWith(RobolectricTestRunner.class)
public class KaoTaiTaskActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void confirmingATruckWithItsSealStoresTheArrivalAndOpensInboundFromItsStartStation() throws Exception {
        backend.signIn("10001");
        // as a row of KaoTaiConfirmActivity's list passes it
        Intent intent = new Intent().putExtra(KaoTaiItemFactory.TRANS_TOOLS_CODE, "沪D54321")
                .putExtra("ForecastID", "F202612170001").putExtra("new_task", false);
        KaoTaiTaskActivity activity = Robolectric.buildActivity(KaoTaiTaskActivity.class, intent).setup().get();

        EditText seal = activity.findViewById(R.id.editSealNum);
        seal.setText("F0000001");
        seal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        activity.findViewById(R.id.kaoTaiConfirm).performClick();
        JsonObject truck = stored(backend.stub, "forecasts", "ForecastID", "F202612170001");
        await(() -> truck.has("ConfirmTime"));
        assertEquals("F0000001", truck.get("ConfirmSeals").getAsString());

        confirmDialog(); // 到车确认成功 → CheckForecastID
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PutStorageActivity.class.getName(), next.getComponent().getClassName());
        StationInfoItem from = next.getParcelableExtra("station");
        assertEquals("1001", from.getStationID());
    }
}
