package com.bridanex.ztfbos.repentrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15 (改单): 运单管理 refuses signed, void and not internally carried waybills; a change is saved. */
@RunWith(RobolectricTestRunner.class)
public class ChangeYunDanActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final java.io.File regionDb = WaybillStand.regionDbFolder();

    @org.junit.After
    public void removeRegionDb() {
        WaybillStand.remove(regionDb);
    }

    /** Selects the one row found (as tapping it does) and taps 改单. */
    static void change(RepairEntrustActivity a, String number) throws InterruptedException {
        RepairEntrustActivityTest.search(a, number);
        a.mDataAdapter.getDataList().get(0).put(com.bridanex.ztfbos.repentrust.adapter.RepairListAdapter.CHECK_KEY, "true");
        a.mDataAdapter.checkNumber = 1;
        a.findViewById(R.id.change).performClick();
    }

    static void toast(String text) throws InterruptedException {
        try {
            WaybillStand.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(text + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    @Test
    public void refusesSignedVoidAndOuterWaybills() throws Exception {
        backend.signIn("10001");
        RepairEntrustActivity a = RepairEntrustActivityTest.open();
        change(a, "810000000002");
        toast("当前运单已签收，不允许修改");
        change(a, "810000000003");
        toast("当前单号已作废");
        change(a, "810000000004");
        toast("当前运单非内部运输，不允许修改!");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void changedWaybillIsSaved() throws Exception {
        backend.signIn("10001");
        RepairEntrustActivity a = RepairEntrustActivityTest.open();
        change(a, "810000000001");
        WaybillStand.until("the change screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        ChangeYunDanActivity c = Robolectric.buildActivity(ChangeYunDanActivity.class, started).setup().get();
        EditText goods = c.findViewById(R.id.entering_ed_goodsname);
        WaybillStand.until("the waybill in the form", () -> "服装".contentEquals(goods.getText()));
        goods.setText("鞋子");

        c.findViewById(R.id.entering_bottom_save).performClick();

        toast("保存成功");
        assertEquals("鞋子", WaybillStand.waybill(backend, "810000000001").get("GoodsName").getAsString());
    }
}
