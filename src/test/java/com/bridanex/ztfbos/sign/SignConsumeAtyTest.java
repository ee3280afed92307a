/*
 * Tests SignConsumeAty, reached through tile 2 of the sign menu. verify opens it, types a waybill
 * and taps verify. With the TMALL package absent, the screen starts a market ACTION_VIEW intent
 * for it. installTmall registers that package and a launcher activity with the shadow package
 * manager so the app can be resolved. verifiedInTmall then answers the for-result start and waits
 * until the backend row shows NoteCaseChecked "1". SignSignAtyTest also uses installTmall and
 * verifiedInTmall.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** 核销 — a Tmall home-decoration waybill opens the Tmall app when installed, else its store page. */
@RunWith(RobolectricTestRunner.class)
public class SignConsumeAtyTest {

    private static final String TMALL = "com.tmall.mmaster";

    @Rule
    public TestBackend backend = new TestBackend();

    private SignConsumeAty verify(String waybill) throws Exception {
        // tapSignMenu signs in and returns the intent the menu started, so the screen gets the
        // same extras a user's tap gives it.
        SignConsumeAty activity = Robolectric.buildActivity(SignConsumeAty.class, SignSignAtyTest.tapSignMenu(backend, 2)).setup().get();
        ((EditText) activity.findViewById(R.id.et_sign_consume_tm)).setText(waybill);
        activity.findViewById(R.id.ll_sign_consume_consume).performClick();
        return activity;
    }

    @Test
    public void tmallOrderOpensTmallStorePage() throws Exception {
        SignConsumeAty activity = verify("300000000003");
        // This test installs nothing, so the intent the screen starts is the market page.
        Idle.until("Tmall opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.tmall.mmaster", market.getDataString());
    }

    static void installTmall() {
        // Packages added through the shadow package manager are visible to the application for the
        // rest of the test.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = TMALL;
        pm.installPackage(app);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = TMALL;
        main.activityInfo.name = TMALL + ".MainActivity";
        // The resolve info is registered for a MAIN/LAUNCHER intent limited to TMALL, so looking
        // up that package's launcher activity finds main.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TMALL), main);
    }

    /** Tmall, started for its result (CODE_HEXIAO 9999), answers verified; the screen reports it (CheckUpdate, IfCheck 1). */
    static void verifiedInTmall(TestBackend backend, Activity activity, String waybill) throws Exception {
        Idle.until("Tmall opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The for-result record carries the request code along with the intent.
        ShadowActivity.IntentForResult tmall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TMALL, tmall.intent.getComponent().getPackageName());
        assertEquals(9999, tmall.requestCode);
        // receiveResult delivers the result to the screen's onActivityResult. The ResultToPartner
        // JSON says verifysuccess true.
        shadowOf(activity).receiveResult(tmall.intent, Activity.RESULT_OK, new Intent().putExtra("ResultToPartner", "{\"verifysuccess\":true}"));
        // The report reaches the backend asynchronously, so the wait is for the field to appear;
        // its value is checked afterwards.
        Idle.until("verification stored", () -> Idle.row(backend, "waybills", "WaybillID", waybill).has("NoteCaseChecked"));
        assertEquals("1", Idle.row(backend, "waybills", "WaybillID", waybill).get("NoteCaseChecked").getAsString());
    }

    @Test
    public void installedTmallAppVerifiesAndTheResultIsReported() throws Exception {
        installTmall();
        verifiedInTmall(backend, verify("300000000003"), "300000000003");
    }

    @Test
    public void plainWaybillNeedsNoVerification() throws Exception {
        // A plain remark in NoteCase leaves the waybill without an order to verify.
        Idle.row(backend, "waybills", "WaybillID", "300000000001").addProperty("NoteCase", "轻放"); // a remark (备注), no Tmall order
        verify("300000000001");
        Idle.until("answer shown", () -> "此票不需要核销".equals(Popup.message()));
    }
}
