package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 38: 异常登记 — a registered exception is stored for the station to handle. */
@RunWith(RobolectricTestRunner.class)
public class ExRegActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void registersException() throws Exception {
        backend.signIn("10001");
        ExRegActivity activity = Robolectric.buildActivity(ExRegActivity.class, new Intent()).setup().get();
        Idle.until("rules loaded", () -> activity.getMRuleList().size() == 3);
        ((EditText) activity.findViewById(R.id.ex_input_number)).setText("300000000001");
        ((TextView) activity.findViewById(R.id.reg_ex_type)).setText("破损");
        ((TextView) activity.findViewById(R.id.reg_ex_project)).setText("外包装破损");
        ((EditText) activity.findViewById(R.id.reg_ex_desc)).setText("箱角压坏");
        activity.findViewById(R.id.reg_ex_bt).performClick();
        Idle.until("exception stored", () -> Idle.row(backend, "exceptions", "ConsignID", "300000000001") != null);
        JsonObject ex = Idle.row(backend, "exceptions", "ConsignID", "300000000001");
        assertEquals("外包装破损", ex.get("ExceptionProject").getAsString());
        assertEquals("2001", ex.get("ReceiverStationID").getAsString());
        assertEquals("0", ex.get("DisposeType").getAsString());
        assertEquals("", ((EditText) activity.findViewById(R.id.ex_input_number)).getText().toString());
        assertNotNull(ex.get("WriteDate"));
    }
}
