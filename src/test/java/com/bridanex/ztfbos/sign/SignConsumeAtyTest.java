package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 34: 核销 — a Tmall home-decoration waybill sends the user to the Tmall app (its store page here). */
@RunWith(RobolectricTestRunner.class)
public class SignConsumeAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void tmallOrderOpensTmallStorePage() throws Exception {
        backend.signIn("10001");
        SignConsumeAty activity = Robolectric.buildActivity(SignConsumeAty.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_sign_consume_tm)).setText("300000000003");
        activity.findViewById(R.id.ll_sign_consume_consume).performClick();
        Idle.until("Tmall opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.tmall.mmaster", market.getDataString());
    }
}
