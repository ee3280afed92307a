package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.bridanex.ztfbos.ui.LoginActivity;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A long press on the log-in logo and the password "fbky" open the server switch; on its page a typed address becomes the API host (key 999999998) and every preset switches off. */
@RunWith(RobolectricTestRunner.class)
public class SwitchApiActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void longPressOnTheLogoOpensTheSwitchWithItsPassword() {
        // Each pass finishes one screen and the loop repeats until the stack count reads zero, so
        // LoginActivity is the only screen open.
        while (AppManager.getAtyStackCount() > 0) { // a fresh start: no screens of earlier tests are open
            AppManager.getAppManager().finishActivity();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.log_img).performLongClick();
        // The latest popup window is the password input that the long press just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        ((EditText) popup.findViewById(R.id.input_msg)).setText("abcd");
        popup.findViewById(R.id.input_confirm).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A null next-started activity means the wrong password opened no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) popup.findViewById(R.id.input_msg)).setText("FBKY");
        popup.findViewById(R.id.input_confirm).performClick();
        assertEquals(SwitchApiActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customAddressBecomesTheApiHost() {
        // The key is set before the activity is built, because setup reads it to check the
        // matching switch.
        AppContext.getInstance().setProperty(ServerUrlUtil.API_SWITCH_KEY, "1");
        SwitchApiActivity activity = Robolectric.buildActivity(SwitchApiActivity.class).setup().get();
        SwitchCompat test1 = activity.findViewById(R.id.setting_test1_button);
        assertEquals(true, test1.isChecked());

        ((EditText) activity.findViewById(R.id.editInputIp)).setText("127.0.0.1:" + backend.stub.port());
        // One second of looper time lets any delayed work posted by the text change run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("http://127.0.0.1:" + backend.stub.port(), ServerUrlUtil.getRandServer());
        // After the typed address is taken, the key holds 999999998 instead of the preset "1".
        assertEquals("999999998", AppContext.getInstance().getProperty(ServerUrlUtil.API_SWITCH_KEY));
        assertFalse(test1.isChecked());
    }
}
