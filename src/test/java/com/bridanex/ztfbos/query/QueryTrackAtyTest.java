/*
 * Starts the track screen with no extras and submits two waybill numbers through onEditorAction
 * with an Enter key. The unknown number must toast that there is no record and leave the list
 * without an adapter. The known number must fill the list with exactly two rows, in order, whose
 * memos are the arrival entry and then the forwarding entry.
 */
package com.bridanex.ztfbos.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.ui.query.OrderTraceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 货物追踪 (own start): a waybill's track, its internal (BillType 0) rows left out; an unknown number has none. */
@RunWith(RobolectricTestRunner.class)
public class QueryTrackAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheTrackOfAWaybillWithoutInternalRows() throws Exception {
        backend.signIn("10001");
        QueryTrackAty screen = Robolectric.buildActivity(QueryTrackAty.class).setup().get();
        EditText number = screen.findViewById(R.id.track_ed_con);
        ListView list = screen.findViewById(R.id.track_list);
        number.setText("100000000009");
        screen.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Idle.until("no track", () -> "无查询记录!".equals(ShadowToast.getTextOfLatestToast()));
        // A null adapter shows that an empty answer sets no list data at all, rather than an empty
        // list.
        assertNull(list.getAdapter());

        number.setText("100000000001");
        screen.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Idle.until("the track", () -> list.getAdapter() != null);
        // The count is checked before the items are cast to OrderTraceInfo, the type that carries
        // each row's memo text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("快件已到达【上海浦东网点】", ((OrderTraceInfo) list.getAdapter().getItem(0)).getTraceMemo());
        assertEquals("由【上海浦东网点】发往【南京分拨中心】", ((OrderTraceInfo) list.getAdapter().getItem(1)).getTraceMemo());
    }
}
