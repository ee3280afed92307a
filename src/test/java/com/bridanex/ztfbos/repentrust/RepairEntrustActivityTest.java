/*
 * Drives RepairEntrustActivity, the waybill list screen, against TestBackend. open starts it as
 * the home tile does (PID "43") and waits for the first page. search types one number, taps search
 * and waits until the list holds only that waybill. ChangeYunDanActivityTest reuses both helpers.
 * The tests check that a posted waybill is found, that onLoadMore appends to a 15-row first page,
 * and that select-all followed by print starts BlueToothListActivity with one id per listed row.
 */
package com.bridanex.ztfbos.repentrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.print.BlueToothListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 运单管理: a waybill made by 录单's MakeWaybill is the one the search finds; pages; the print popup. */
@RunWith(RobolectricTestRunner.class)
public class RepairEntrustActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** The screen as the home tile 查单补打 starts it (PID "43"), with the station's first page loaded. */
    static RepairEntrustActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairEntrustActivity.class).putExtra("PID", "43");
        RepairEntrustActivity a = Robolectric.buildActivity(RepairEntrustActivity.class, intent).setup().get();
        // At least one row must arrive, so any caller needs the backend to hold a waybill for the
        // signed-in station.
        WaybillStand.until("the station's waybills", () -> a.mDataAdapter.getDataList().size() > 0);
        return a;
    }

    /** Searches one number; answers once the list holds just that waybill. */
    static void search(RepairEntrustActivity a, String number) throws InterruptedException {
        ((EditText) a.findViewById(R.id.repair_entrust_ed_condition)).setText(number);
        a.findViewById(R.id.search_btn).performClick();
        // The size and the ConsignCode are both checked, so a list that happens to hold one
        // different row does not pass.
        WaybillStand.until("the search for " + number, () -> a.mDataAdapter.getDataList().size() == 1
                && number.equals(a.mDataAdapter.getDataList().get(0).get("ConsignCode")));
    }

    @Test
    public void searchFindsTheMadeWaybill() throws Exception {
        backend.signIn("10001");
        WaybillStand.post(backend, "/App_Waybill_server/MakeWaybill", "{\"ConsignCode\":\"830000000001\",\"StartStationID\":\"2001\","
                + "\"ConsignerName\":\"孙七\",\"ConsigneeName\":\"周八\",\"GoodsCount\":\"4\",\"FinalStationID\":\"2101\"}");
        RepairEntrustActivity a = open();

        search(a, "830000000001");

        assertEquals("孙七", a.mDataAdapter.getDataList().get(0).get("ConsignerName"));
        assertEquals("4", a.mDataAdapter.getDataList().get(0).get("GoodsCount"));
    }

    @Test
    public void nextPageIsAddedAndTheSelectedArePrinted() throws Exception {
        backend.signIn("10001");
        // i runs from 10 to 25, giving 16 twelve-digit numbers from 840000000010 to 840000000025.
        // That is more than one 15-row page.
        for (int i = 10; i < 26; i++) {
            WaybillStand.post(backend, "/App_Waybill_server/MakeWaybill", "{\"ConsignCode\":\"8400000000" + i
                    + "\",\"StartStationID\":\"2001\",\"GoodsCount\":\"1\",\"FinalStationID\":\"2101\"}");
        }
        RepairEntrustActivity a = open();
        int first = a.mDataAdapter.getDataList().size();
        // The first page is capped at 15 rows.
        assertEquals(15, first);
        a.onLoadMore();
        // Compared against first, the size captured before loading more, so only growth counts.
        WaybillStand.until("the second page added", () -> a.mDataAdapter.getDataList().size() > first);

        a.findViewById(R.id.all_slelect).performClick();
        a.findViewById(R.id.repair_print).performClick();
        // Runs the tasks the two clicks posted to the main looper, so the label and the print
        // popup are up to date before they are read.
        ShadowLooper.idleMainLooper();
        // After select-all, the label flips to "取消全选".
        assertEquals("取消全选", ((TextView) a.findViewById(R.id.all_slelect_text)).getText().toString());
        a.repairEntrusPpwindow.findViewById(R.id.confirm_print).performClick();
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(BlueToothListActivity.class.getName(), print.getComponent().getClassName());
        // Every row in the list, from both pages, becomes one print id.
        assertEquals(a.mDataAdapter.getDataList().size(), print.getStringArrayListExtra("PRINT_IDS_KEY").size());
        assertEquals(1, print.getIntExtra("PRINT_TYPE_KEY", -1));
    }
}
