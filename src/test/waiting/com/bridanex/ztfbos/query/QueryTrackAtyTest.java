package com.bridanex.ztfbos.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.ui.query.OrderTraceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Job 45, 货物追踪: a waybill's track, its internal (BillType 0) rows left out. */
@RunWith(RobolectricTestRunner.class)
public class QueryTrackAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheTrackOfAWaybillWithoutInternalRows() throws Exception {
        backend.signIn("10001");
        QueryTrackAty screen = Robolectric.buildActivity(QueryTrackAty.class).setup().get();
        EditText number = screen.findViewById(R.id.track_ed_con);
        number.setText("100000000001");
        screen.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView list = screen.findViewById(R.id.track_list);
        until(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("快件已到达【上海浦东网点】", ((OrderTraceInfo) list.getAdapter().getItem(0)).getTraceMemo());
        assertEquals("由【上海浦东网点】发往【南京分拨中心】", ((OrderTraceInfo) list.getAdapter().getItem(1)).getTraceMemo());
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
