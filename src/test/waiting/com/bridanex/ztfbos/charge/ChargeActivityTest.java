package com.bridanex.ztfbos.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

/**
 * Job 46, 交货成本: a station on the old bill is sent to the old screen, which finds the destination of
 * the chosen county and prices the goods by their billing weight (the volume weight here).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    // NDBUtil copies the region database to "data/data/<package>/mysql.db", relative to the
    // working folder: on the handheld that is "/", here the folder is made and removed again.
    private final File top = new File("data");

    @Before
    public void makeAppDataFolder() {
        new File(top, "data/com.bridanex.ztfbos").mkdirs();
    }

    @After
    public void removeAppDataFolder() {
        delete(top);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    @Test
    public void anOldBillStationGetsTheOldScreenWhichPricesByBillingWeight() throws Exception {
        backend.signIn("10001");
        ChargeActivity menu = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("PID", "80")).setup().get();
        GridView grid = menu.findViewById(R.id.charge_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        until(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DelicostActivity.class.getName(), next.getComponent().getClassName());

        DelicostActivity cost = Robolectric.buildActivity(DelicostActivity.class, next).setup().get();
        Province province = new Province();
        province.id = 32;
        City city = new City();
        city.id = 3201;
        County county = new County();
        county.id = 320102;
        Street street = new Street();
        street.guid = "10000";
        cost.onAddressSelected(province, city, county, street);
        until(() -> ((android.widget.Spinner) cost.findViewById(R.id.delicost_sp_destination)).getCount() == 1);
        ((EditText) cost.findViewById(R.id.delicost_ed_casesnum)).setText("2");
        ((EditText) cost.findViewById(R.id.delicost_ed_volume)).setText("0.10");
        ((EditText) cost.findViewById(R.id.delicost_ed_weight)).setText("12.5");
        cost.findViewById(R.id.clqd).performClick();
        TextView total = cost.findViewById(R.id.delicost_tv_total);
        until(() -> total.getText().length() > 0);

        // 0.10 m³ weighs 20.0 kg by volume: transfer 20.0 × 1.20 = 24.00, labels 2 × 0.50, delivery 5.00.
        assertEquals("24.00", ((TextView) cost.findViewById(R.id.delicost_tv_transfer)).getText().toString());
        assertEquals("30.00", total.getText().toString());
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
