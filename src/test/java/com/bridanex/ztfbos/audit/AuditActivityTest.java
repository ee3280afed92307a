package com.bridanex.ztfbos.audit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.audit.bean.AuditRows;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 未审核 tab lists the waiting activity; passing it on the detail stores the audit. */
@RunWith(RobolectricTestRunner.class)
public class AuditActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void waitingActivityIsListedAndPassed() throws Exception {
        backend.signIn("10001");
        AuditActivity audit = Robolectric.buildActivity(AuditActivity.class).setup().get();
        audit.findViewById(R.id.search_btn).performClick();
        RecyclerView list = audit.getFragmentList().get(0).requireView().findViewById(R.id.audit_list_recylcer);
        AuditAdatper adapter = (AuditAdatper) list.getAdapter();
        // The list is filled by an answer posted back later, so the test waits until the adapter
        // holds exactly one row before reading it.
        Idle.until("未审核 list loaded", () -> adapter.getDataList().size() == 1);
        AuditRows row = adapter.getDataList().get(0);
        assertEquals("浦东网点满减活动", row.getActivityname());

        Intent open = new Intent(audit, AuditDetailActivity.class).putExtra("map", row);
        AuditDetailActivity detail = Robolectric.buildActivity(AuditDetailActivity.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.shen_he_input)).setText("同意");
        detail.findViewById(R.id.agree_bt).performClick();
        // Clicking the agree button shows a popup, and the test takes it from Robolectric's record
        // of the latest popup window. Clicking the popup's OK is what the finishing check below
        // waits on.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.ok_tv).performClick();
        Idle.until("audit answered", detail::isFinishing);

        JsonObject stored = backend.stub.data().getAsJsonArray("activities").get(0).getAsJsonObject();
        assertEquals(2, stored.get("state").getAsInt());
        JsonObject record = stored.getAsJsonArray("activity_audit").get(0).getAsJsonObject();
        assertEquals("同意", record.get("auditopinion").getAsString());
        assertEquals("张三", record.get("auditusername").getAsString());
    }
}
