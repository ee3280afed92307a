package com.bridanex.ztfbos.entering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.greendao.gen.GreenDaoManager;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.ui.entering.EnteringAty;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 草稿箱: a form stashed in 录单 is listed in the drafts, comes back into the form, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsAtyTest {

    /**
     * The rule also clears the GreenDaoManager singleton, so the draft table counted at the end
     * starts empty in this test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Each test instance makes the relative region-database folder, and removeRegionDb deletes it
     * after the test.
     */
    private final java.io.File regionDb = WaybillStand.regionDbFolder();

    @org.junit.After
    public void removeRegionDb() {
        WaybillStand.remove(regionDb);
    }

    @Test
    public void stashedDraftIsListedAndReopened() throws Exception {
        backend.signIn("10001");
        EnteringAty entering = Robolectric.buildActivity(EnteringAty.class,
                new Intent(RuntimeEnvironment.getApplication(), EnteringAty.class).putExtra("PID", "41")).setup().get();
        WaybillStand.until("GetDicList", () -> ((android.widget.Spinner) entering.findViewById(R.id.entering_spinner_goodsstype)).getCount() > 0);
        EditText name = entering.findViewById(R.id.entering_tv_fname);
        name.setText("赵六");
        ((EditText) entering.findViewById(R.id.entering_tv_fphone)).setText("13600000009");
        ((EditText) entering.findViewById(R.id.entering_ed_waybill)).setText("820000000009");
        ((EditText) entering.findViewById(R.id.entering_tv_sname)).setText("王五");
        ((EditText) entering.findViewById(R.id.entering_tv_sphone)).setText("13700000003");
        ((EditText) entering.findViewById(R.id.entering_tv_saddress)).setText("北京市朝阳区建国路88号");
        // Asks for the receiver address's destination. The wait below holds until the destination
        // text reads 北京朝阳网点, which the save later needs.
        entering.onViewClicked(entering.findViewById(R.id.entering_tv_gis));
        android.widget.TextView destination = entering.findViewById(R.id.entering_tv_destination);
        WaybillStand.until("destination from GetGisInfo", () -> "北京朝阳网点".contentEquals(destination.getText()));
        ((EditText) entering.findViewById(R.id.entering_ed_goodsname)).setText("冰箱");
        ((EditText) entering.findViewById(R.id.entering_ed_goodsnumber)).setText("2");
        ((EditText) entering.findViewById(R.id.entering_ed_goodswei)).setText("20");
        ((EditText) entering.findViewById(R.id.entering_ed_goodsvo)).setText("0.5");
        ((android.widget.Spinner) entering.findViewById(R.id.entering_spinner_psstype)).setSelection(1);
        ((android.widget.Spinner) entering.findViewById(R.id.entering_spinner_paystype)).setSelection(1);
        // The freight field opens a cost dialog, where freight 30 and value 500 are entered and
        // confirmed.
        entering.findViewById(R.id.entering_ed_freight).performClick();
        android.app.Dialog cost = ShadowDialog.getLatestDialog();
        ((EditText) cost.findViewById(R.id.dialog_enteringcost_freight)).setText("30");
        ((EditText) cost.findViewById(R.id.dialog_enteringcost_value)).setText("500");
        cost.findViewById(R.id.dialog_enteringcost_ok).performClick();
        // Storing asks for confirmation, and the confirm click writes the draft. Clearing the form
        // afterwards means the name asserted after the restore can only have come from the draft.
        entering.onViewClicked(entering.findViewById(R.id.entering_bottom_store));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        entering.onViewClicked(entering.findViewById(R.id.entering_bottom_clear));
        entering.findViewById(R.id.toolbar_draftico).performClick();
        // The drafts screen was started for a result. Its intent is reused below, both to build
        // DraftsAty and to deliver the answer back to EnteringAty.
        ShadowActivity.IntentForResult started = shadowOf(entering).getNextStartedActivityForResult();
        assertEquals(DraftsAty.class.getName(), started.intent.getComponent().getClassName());

        DraftsAty drafts = Robolectric.buildActivity(DraftsAty.class, started.intent).setup().get();
        ListView list = drafts.findViewById(R.id.drafts_tv_listview);
        WaybillStand.until("the user's drafts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // populateItems makes the ListView create its row views, so the item click below has a row
        // to act on.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        drafts.findViewById(R.id.drafts_tv_compile).performClick();
        // Result code 101 is what the drafts screen sets when a draft is picked for editing.
        assertEquals(101, shadowOf(drafts).getResultCode());

        // The drafts screen's result intent is handed to the form, which refills its fields from
        // it.
        shadowOf(entering).receiveResult(started.intent, 101, shadowOf(drafts).getResultIntent());
        assertEquals("赵六", name.getText().toString());
        assertEquals("820000000009", ((EditText) entering.findViewById(R.id.entering_ed_waybill)).getText().toString());
        // the reopened draft is saved with the receiver's region down to the street
        entering.onViewClicked(entering.findViewById(R.id.entering_bottom_save));
        // Saving answers later, and the lookup can throw while nothing is ready. Any exception is
        // treated as not stored yet, and the wait tries again.
        WaybillStand.until("MakeWaybill stored", () -> {
            try {
                return WaybillStand.waybill(backend, "820000000009") != null;
            } catch (Exception e) {
                return false;
            }
        });
        com.google.gson.JsonObject w = WaybillStand.waybill(backend, "820000000009");
        // An absent ConsigneeCounTownID becomes null, so assertEquals reports a mismatch rather
        // than the read throwing.
        assertEquals("110105001", w.has("ConsigneeCounTownID") ? w.get("ConsigneeCounTownID").getAsString() : null);

        // the draft is still there until deleted
        DraftsAty again = Robolectric.buildActivity(DraftsAty.class, started.intent).setup().get();
        // A second drafts screen built from the same intent must list the draft again, showing
        // that the save left it in place.
        ListView rows = again.findViewById(R.id.drafts_tv_listview);
        WaybillStand.until("the draft listed again", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // still ticked from the pick above: greenDAO hands back the same entity
        again.findViewById(R.id.drafts_tv_dele).performClick();
        // Confirming the delete posts work to the main looper, which idleMainLooper runs before
        // the counts are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows.getAdapter().getCount());
        // The greenDAO table count proves that the draft is gone from storage, not only from the
        // adapter.
        assertEquals(0, GreenDaoManager.getInstance().getDaoSession().getEnteringHoldDao().count());
    }
}
