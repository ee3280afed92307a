package com.bridanex.ztfbos.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.bean.StationBean;
import com.bridanex.ztfbos.extended.PriceDataItem;
import com.bridanex.ztfbos.util.PopupHelperKt;

import androidx.recyclerview.widget.RecyclerView;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * 交货成本: the server's flag sends a station to the old or the new cost screen; the old one
 * takes the address from the region database, finds its destination and prices the goods by their
 * billing weight (the volume weight here).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private final File regionDb = WaybillStand.regionDbFolder();

    @After
    public void removeRegionDb() {
        WaybillStand.remove(regionDb);
    }

    private static Intent costTile() throws InterruptedException {
        ChargeActivity menu = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("PID", "80")).setup().get();
        GridView grid = menu.findViewById(R.id.charge_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // This wait depends on nothing started by an earlier step, which holds here because the
        // menu activity is new.
        Idle.until("the cost screen chosen", () -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void anOldBillStationGetsTheOldScreenWhichPricesByBillingWeight() throws Exception {
        backend.signIn("10001");
        Intent next = costTile();
        assertEquals(DelicostActivity.class.getName(), next.getComponent().getClassName());

        DelicostActivity cost = Robolectric.buildActivity(DelicostActivity.class, next).setup().get();
        cost.findViewById(R.id.clqd).performClick();
        // Calculating before any destination is chosen only raises the 请选择目的地 toast, so this
        // covers the empty-destination case.
        Idle.until("a destination is asked for", () -> "请选择目的地".equals(ShadowToast.getTextOfLatestToast()));

        // 北京市 / 北京市 / 朝阳区 / 建外街道 from the region database.
        cost.findViewById(R.id.delicost_btn).performClick();
        // The region picker is the latest dialog, and its ListView is found by walking the dialog
        // window's views.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView levels = find(picker);
        // The same ListView shows each level in turn, so one click per name walks province, city,
        // district and street. If a name were absent, the index search would run past the list and
        // getItem would throw.
        for (String place : new String[]{"北京市", "北京市", "朝阳区", "建外街道"}) {
            int i = 0;
            while (!place.equals(levels.getAdapter().getItem(i))) i++;
            levels.performItemClick(null, i, i);
        }
        Spinner destination = cost.findViewById(R.id.delicost_sp_destination);
        // The chosen street must yield exactly one destination station in the spinner before its
        // name is read.
        Idle.until("the destination of that address", () -> destination.getCount() == 1);
        assertEquals("北京朝阳网点", ((StationBean) destination.getItemAtPosition(0)).getStationNanme());

        // Runs the main looper's posted work for one more second of its clock, so later updates
        // land before the way spinner is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner way = cost.findViewById(R.id.delicpst_sp_way);
        // 送货 is found by its text, not by a fixed position. If it is absent, the spinner keeps its
        // current selection.
        for (int i = 0; i < way.getCount(); i++) {
            if ("送货".equals(way.getItemAtPosition(i))) way.setSelection(i);
        }
        ((EditText) cost.findViewById(R.id.delicost_ed_casesnum)).setText("2");
        ((EditText) cost.findViewById(R.id.delicost_ed_volume)).setText("0.10");
        ((EditText) cost.findViewById(R.id.delicost_ed_weight)).setText("12.5");
        cost.findViewById(R.id.clqd).performClick();
        TextView total = cost.findViewById(R.id.delicost_tv_total);
        Idle.until("the costs", () -> total.getText().length() > 0);

        // 0.10 m³ weighs 20.0 kg by volume: transfer 20.0 × 1.20 = 24.00, labels 2 × 0.50, delivery 5.00.
        assertEquals("24.00", ((TextView) cost.findViewById(R.id.delicost_tv_transfer)).getText().toString());
        // The total 30.00 is 24.00 transfer + 1.00 labels + 5.00 delivery. The entered 12.5 kg is
        // below the 20.0 kg volume weight, so the volume weight is the one billed.
        assertEquals("30.00", total.getText().toString());
    }

    @Test
    public void aNewBillStationGetsTheNewScreenWhichPricesTheAddressAlongItsRoute() throws Exception {
        backend.signIn("10001");
        // The edit is made while holding the data object's monitor, so it cannot interleave with
        // any other code that locks the same object.
        synchronized (backend.stub.data()) {
            backend.stub.data().getAsJsonObject("prices").getAsJsonArray("NewBillStations").add("2001");
        }
        Intent next = costTile();
        assertEquals(NewDeliveryCostActivity.class.getName(), next.getComponent().getClassName());

        NewDeliveryCostActivity cost = Robolectric.buildActivity(NewDeliveryCostActivity.class, next).setup().get();
        EditText address = cost.findViewById(R.id.editAddress);
        address.setText("北京市朝阳区建国路88号");
        // Pressing Enter in the address field starts the lookup, and the way text turning to 送货
        // shows that delivery is offered at that address.
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView way = cost.findViewById(R.id.delicost_sp_way);
        Idle.until("delivery offered at that address", () -> "送货".equals(way.getText().toString()));
        cost.findViewById(R.id.textRouteList).performClick();
        // The route list comes back later as a popup held by PopupHelperKt, so the test waits
        // until it exists and then picks its first route.
        Idle.until("the routes offered", () -> PopupHelperKt.getPopup() != null);
        PopupHelperKt.getPopup().performItemClick(0);
        ((EditText) cost.findViewById(R.id.editGoodsCount)).setText("2");
        ((EditText) cost.findViewById(R.id.editVolume)).setText("0.10");
        ((EditText) cost.findViewById(R.id.editWeight)).setText("12.5");
        cost.findViewById(R.id.editSms).performClick(); // 短信提醒: 是
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerView);
        // The dialog's RecyclerView is measured and laid out by hand at 480×800 so that it creates
        // its row views. Without that, getChildAt(0) would have no row to click.
        choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 480, 800);
        choices.getChildAt(0).performClick();
        assertEquals("是", ((TextView) cost.findViewById(R.id.editSms)).getText().toString());
        cost.findViewById(R.id.delicost_lay).performClick();
        RecyclerView prices = cost.findViewById(R.id.recyclerview);
        Idle.until("priced", () -> prices.getAdapter().getItemCount() > 0);

        // The last item in the price list is the 费用合计 row, so its money is the whole charge.
        PriceDataItem last = (PriceDataItem) ((AssemblyRecyclerAdapter) prices.getAdapter()).getDataList()
                .get(prices.getAdapter().getItemCount() - 1);
        assertEquals("费用合计", last.getExpenseType());
        // 30.10 is the 30.00 of the old screen's case plus the 0.10 that SMS notice adds.
        assertEquals("30.10", last.getMoney()); // with the 0.10 短信费
    }

    /**
     * Searches depth-first and returns the first ListView met, or null if the tree holds none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
