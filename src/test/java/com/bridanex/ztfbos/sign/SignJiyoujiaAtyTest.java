/*
 * Tests SignJiyoujiaAty. Before each test, openTicket signs in and copies the first topApps
 * entry's key, secret and session into AppContext properties. It then takes the first etickets
 * entry from the backend data and starts the screen with a barcode and that ticket's order_id.
 * Both tests read that ticket object to see what the screen did. The right verify_code marks it
 * consumed and finishes the screen with RESULT_OK and IsSuccess. A wrong code leaves it unconsumed
 * and the screen open.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 极有家核销: the e-ticket's code is resent and consumed on the Taobao open platform (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SignJiyoujiaAtyTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * The ticket is the element inside the backend's data, not a copy, so the backend's changes to
     * it show here.
     */
    private JsonObject ticket;
    private SignJiyoujiaAty screen;

    @Before
    public void openTicket() {
        backend.signIn("10001");
        // the app's TOP settings: the key, secret and session the platform gave it
        JsonObject app = backend.stub.data().getAsJsonArray("topApps").get(0).getAsJsonObject();
        // The properties are set before the screen is built, so they are in place from its first
        // call.
        AppContext.getInstance().setProperty("TOP_APP_KEY", app.get("app_key").getAsString());
        AppContext.getInstance().setProperty("TOP_APP_SECRET", app.get("app_secret").getAsString());
        AppContext.getInstance().setProperty("TOP_SESSION", app.get("session").getAsString());
        ticket = backend.stub.data().getAsJsonArray("etickets").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignJiyoujiaAty.class)
                .putExtra("barcode", "300000000001").putExtra("id", ticket.get("order_id").getAsString());
        screen = Robolectric.buildActivity(SignJiyoujiaAty.class, intent).setup().get();
    }

    private void consume(String code) {
        ((EditText) screen.findViewById(R.id.et_sign_jiyoujia_code)).setText(code);
        screen.findViewById(R.id.ll_sign_jiyoujia_consume).performClick();
    }

    @Test
    public void resendsTheCodeThenConsumesTheTicket() throws Exception {
        TextView getCode = screen.findViewById(R.id.btn_sign_jiyoujia_getcode);
        getCode.performClick();
        // The get-code button turning disabled marks the resend as handled. After that, the
        // ticket's resent count is 1.
        Idle.until("code resent", () -> !getCode.isEnabled());
        assertEquals(1, ticket.get("resent").getAsInt());

        consume(ticket.get("verify_code").getAsString());
        // isFinishing turns true once the screen calls finish after a successful consume.
        Idle.until("consumed", screen::isFinishing);
        assertTrue(ticket.get("consumed").getAsBoolean());
        assertEquals("张三", ticket.get("executor").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("IsSuccess", false));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTicketStaysOpen() throws Exception {
        // "000000" is not the ticket's verify_code, so the platform's reason is expected as the
        // toast.
        consume("000000");
        Idle.until("refused with the platform's reason", () -> "核销码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ticket.get("consumed").getAsBoolean());
        assertFalse(screen.isFinishing());
    }
}
