package com.bridanex.ztfbos.ui.entering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 录单: the form filled and saved is the waybill the server stores, then printed; a form without sender is refused. */
@RunWith(RobolectricTestRunner.class)
public class EnteringAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Runs as JUnit constructs each test instance, so the folder exists before the activity copies
     * the region database into it.
     */
    private final java.io.File regionDb = WaybillStand.regionDbFolder();

    @org.junit.After
    public void removeRegionDb() {
        // Walks from the folder up through its parents, deleting the plain files in each and then
        // the folder itself, stopping before "data"; "data" is deleted last.
        WaybillStand.remove(regionDb);
    }

    /**
     * Shared by both tests; it returns only once the spinner holds the three entries the test
     * expects, so later selections do not race the asynchronous fill.
     */
    static EnteringAty open() throws InterruptedException {
        // Home tile 录单 starts it with PID "41".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnteringAty.class).putExtra("PID", "41");
        EnteringAty a = Robolectric.buildActivity(EnteringAty.class, intent).setup().get();
        Spinner goods = a.findViewById(R.id.entering_spinner_goodsstype);
        WaybillStand.until("goods categories from GetDicList", () -> goods.getCount() == 3);
        return a;
    }

    /** The screen's ButterKnife click handler (its debounce is static and outlives a test). */
    static void click(EnteringAty a, int id) {
        a.onViewClicked(a.findViewById(id));
    }

    static void type(EnteringAty a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Traces a full save: typed fields, GIS destination and the costs from the dialog, each
     * checked as it comes back from the server.
     */
    @Test
    public void savedWaybillIsStoredByTheServer() throws Exception {
        backend.signIn("10001");
        EnteringAty a = open();
        type(a, R.id.entering_ed_waybill, "820000000001");
        type(a, R.id.entering_tv_fname, "张三丰");
        type(a, R.id.entering_tv_fphone, "13900000002");
        type(a, R.id.entering_tv_sname, "王五");
        type(a, R.id.entering_tv_sphone, "13700000003");
        type(a, R.id.entering_tv_saddress, "北京市朝阳区建国路88号");
        // Needs the receiver address typed first, because the GIS lookup runs after this click and
        // the destination is awaited next.
        click(a, R.id.entering_tv_gis);
        TextView destination = a.findViewById(R.id.entering_tv_destination);
        // getText returns a CharSequence that need not be a String, so contentEquals compares
        // characters where String.equals would fail.
        WaybillStand.until("destination from GetGisInfo", () -> "北京朝阳网点".contentEquals(destination.getText()));
        type(a, R.id.entering_ed_goodsname, "冰箱");
        type(a, R.id.entering_ed_goodsnumber, "2");
        type(a, R.id.entering_ed_goodswei, "20");
        type(a, R.id.entering_ed_goodsvo, "0.5");
        ((Spinner) a.findViewById(R.id.entering_spinner_psstype)).setSelection(1);
        ((Spinner) a.findViewById(R.id.entering_spinner_paystype)).setSelection(1);
        // The freight field opens the cost dialog; the latest dialog shown is that dialog.
        a.findViewById(R.id.entering_ed_freight).performClick();
        Dialog cost = ShadowDialog.getLatestDialog();
        ((EditText) cost.findViewById(R.id.dialog_enteringcost_freight)).setText("30");
        ((EditText) cost.findViewById(R.id.dialog_enteringcost_value)).setText("500");
        // OK closes the dialog, and its freight and declared value are sent with the waybill on
        // save.
        cost.findViewById(R.id.dialog_enteringcost_ok).performClick();

        click(a, R.id.entering_bottom_save);

        // The save answers asynchronously; a query that throws counts as not yet stored, and until
        // fails the test after 10 s.
        WaybillStand.until("MakeWaybill stored", () -> {
            try {
                return WaybillStand.waybill(backend, "820000000001") != null;
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject w = WaybillStand.waybill(backend, "820000000001");
        assertNotNull(w);
        assertEquals("张三丰", w.get("ConsignerName").getAsString());
        assertEquals("2101", w.get("FinalStationID").getAsString());
        assertEquals("1", w.get("PayType").getAsString());
        assertEquals("30", w.get("CashValue").getAsString());
        // The declared value typed as "500" is stored as "500.0", while the freight typed as "30"
        // stays "30", so the two fields are formatted differently on the way to the server.
        assertEquals("500.0", w.get("DeclaredExpense").getAsString());
        EditText name = a.findViewById(R.id.entering_tv_fname);
        WaybillStand.until("the form cleared after 保存成功", () -> name.getText().length() == 0);

        // then print: two seconds later the printer list opens with the saved waybill
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns, so the printer list is read only
        // once.
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(BlueToothListActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(w.get("ConsignID").getAsString(), print.getStringArrayListExtra("PRINT_IDS_KEY").get(0));
    }

    @Test
    public void saveWithoutSenderIsRefused() throws Exception {
        backend.signIn("10001");
        EnteringAty a = open();
        type(a, R.id.entering_ed_waybill, "820000000002");
        click(a, R.id.entering_bottom_save);
        // Runs the posted work so that the refusal toast has been shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("发货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // waybill returns null when SearchInFoPage finds no rows, which proves that nothing was
        // sent.
        assertNull(WaybillStand.waybill(backend, "820000000002"));
    }
}
