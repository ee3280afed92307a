/*
 * Tests SignSignAty, the sign screen, and provides two helpers shared across the sign tests.
 * tapSignMenu signs in, grants camera and storage permissions, opens SignMainAty with PID "1",
 * clicks a grid tile and returns the intent that tile started. pickPhoto answers the image picker
 * with one photo. lookUpWithPhotos chains a search, two photos, a pause of 2.1 s and the sign tap.
 * The tests cover direct signing, cash on delivery sent to ComfirPayActivity, signing after a
 * reported payment, pictures kept per bill, verification in the TMALL app after signing, an
 * unknown number, and WorkThread sending a photo left in the SignPic table.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.mscan.WorkThread;
import com.bridanex.ztfbos.pay.ComfirPayActivity;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 签收 — look the waybill up, add photos, sign; money due goes to the pay screen first. */
@RunWith(RobolectricTestRunner.class)
public class SignSignAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by lookUpWithPhotos or by a test itself, and read back by the test's later checks.
     */
    private SignSignAty activity;

    /** The 签收 menu (home tile 4, PID "1") opens this tile's screen, as a user reaches it. */
    static Intent tapSignMenu(TestBackend backend, int tile) throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grid index picks the screen. Across these tests, 0 is sign, 1 add photos, 2 verify
        // and 4 the pay list.
        SignMainAty menu = Robolectric.buildActivity(SignMainAty.class, new Intent().putExtra("PID", "1")).setup().get();
        ((GridView) menu.findViewById(R.id.gv_sign)).performItemClick(null, tile, tile);
        // The tile's screen may start after the click returns, so the wait peeks without taking
        // the intent.
        Idle.until("screen opened", () -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The add tile opens the image picker; its answer (code 1004) adds the photo. */
    static <A extends Activity & ImagePickerAdapter.OnRecyclerViewItemClickListener> void pickPhoto(A activity) throws Exception {
        // "default_add" is the add tile, whose click starts the picker for a result.
        activity.onItemClick(null, "default_add");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CODE_ITEMS with Idle.pickedPhoto's intent is the answer that adds one photo.
        shadowOf(activity).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, Idle.pickedPhoto(activity));
    }

    /** Searches the number, adds two photos, then taps 签收. */
    private void lookUpWithPhotos(String waybill) throws Exception {
        activity = Robolectric.buildActivity(SignSignAty.class, tapSignMenu(backend, 0)).setup().get();
        ((EditText) activity.findViewById(R.id.et_sign_tm)).setText(waybill);
        activity.findViewById(R.id.ll_sign_sign).performClick();
        // Photos are added only once the looked-up detail is visible.
        Idle.until("detail shown", () -> activity.findViewById(R.id.ll_sign_detail).getVisibility() == View.VISIBLE);
        pickPhoto(activity);
        pickPhoto(activity);
        Thread.sleep(2100); // the sign button ignores a second tap within 2 s
        activity.findViewById(R.id.ll_sign_sign).performClick();
    }

    @Test
    public void signsWaybillAndUploadsItsPhotosAtOnce() throws Exception {
        // A plain remark keeps this waybill from being treated as an order to verify.
        Idle.row(backend, "waybills", "WaybillID", "300000000001").addProperty("NoteCase", "轻放"); // a remark (备注), no Tmall order
        lookUpWithPhotos("300000000001");
        Idle.until("success shown", () -> "签收成功!".equals(Popup.message()));
        JsonObject w = Idle.row(backend, "waybills", "WaybillID", "300000000001");
        assertEquals("李四", w.get("SignInName").getAsString());
        assertEquals(2, w.getAsJsonArray("SignPics").size());
        assertTrue(w.has("SignTime"));
        // 0 means no photo was left pending in the SignPic table, because both were uploaded at
        // signing.
        assertEquals(0, SignDao.CheckQSnum());
    }

    @Test
    public void unpaidCashOnDeliveryOpensThePayScreen() throws Exception {
        lookUpWithPhotos("300000000002");
        Idle.until("pay screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ComfirPayActivity.class.getName());
        });
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // 100.0 is the cash on delivery due on 300000000002, passed to the pay screen as a string.
        assertEquals("100.0", pay.getStringExtra("money"));
        assertEquals(PayLogic.OPER_TYPE_COD, pay.getStringExtra(PayLogic.OPER_KEY));
        // Without payment the waybill stays unsigned: no SignTime.
        assertTrue(!Idle.row(backend, "waybills", "WaybillID", "300000000002").has("SignTime"));
    }

    /** A copy of the waybill under a new number, signed for by 赵六 with one picture already uploaded. */
    private JsonObject withUploadedPicture(String waybill, String number) {
        // deepCopy leaves the source row unchanged. The copy, under the new number, is appended to
        // waybills.
        JsonObject w = Idle.row(backend, "waybills", "WaybillID", waybill).deepCopy();
        w.addProperty("WaybillID", number);
        w.add("SignPics", JsonParser.parseString("[{\"" + number + "_001_Android.jpg\":\"http://file.server.example/UpFile/" + number + "_001_Android.jpg\"}]"));
        w.addProperty("SignInName", "赵六");
        // The add is made holding the data object's monitor, the same lock the payment test takes
        // when it edits chargeRecords.
        synchronized (backend.stub.data()) {
            backend.stub.data().getAsJsonArray("waybills").add(w);
        }
        return w;
    }

    /** Pictures already uploaded and money due: once the pay screen's order is reported paid, the bill is signed. */
    @Test
    public void billWithUploadedPicturesIsSignedWhenItsPaymentSucceeds() throws Exception {
        // a number no other case's screen holds: those screens still watch PayLogic
        JsonObject w = withUploadedPicture("300000000002", "300000000007");
        // The number is new to every earlier case, so no earlier screen responds to this bill's
        // payment.
        activity = Robolectric.buildActivity(SignSignAty.class, tapSignMenu(backend, 0)).setup().get();
        ((EditText) activity.findViewById(R.id.et_sign_tm)).setText("300000000007");
        activity.findViewById(R.id.ll_sign_sign).performClick();
        // With pictures already uploaded and money due, the sign tap goes straight to the pay
        // screen without any photo picked.
        Idle.until("pay screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The location permission is granted before the pay screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ComfirPayActivity pay = Robolectric.buildActivity(ComfirPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The pay types load asynchronously; the first name being filled shows they have arrived.
        Idle.until("pay types shown", () -> ((TextView) pay.findViewById(R.id.pay_name_0)).getText().length() > 0);
        pay.findViewById(R.id.pay_click_4).performClick();   // 微信扫码（汇付H5）
        pay.findViewById(R.id.money_ok).performClick();
        Idle.until("order created", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // The order number PayLogic created for this payment, used below to find the charge record
        // and to report success.
        String number = PayLogic.getInstance().getLastOderNumber();
        synchronized (backend.stub.data()) {
            // The record is marked Status "1" before the report, so a status check made after
            // notifyPaySuccess finds it paid.
            Idle.row(backend, "chargeRecords", "Ordernumber", number).addProperty("Status", "1");   // the stand-in never pays
        }
        // The sign screen watching PayLogic for this order signs the bill once the report arrives.
        PayLogic.getInstance().notifyPaySuccess(number);
        Idle.until("signed", () -> Idle.row(backend, "waybills", "WaybillID", "300000000007").has("SignTime"));
        // w is the row inside the backend data, so it shows the stored SignInName and OperType.
        assertEquals("赵六", w.get("SignInName").getAsString());
        assertEquals("4", w.get("OperType").getAsString());   // 代收货款
    }

    /** The next bill, its pictures already uploaded, sends none of the bill signed before it. */
    @Test
    public void billWithUploadedPicturesSignedAfterAnotherKeepsItsOwnPictures() throws Exception {
        JsonObject w = withUploadedPicture("300000000001", "300000000008");
        lookUpWithPhotos("300000000001");
        Idle.until("success shown", () -> "签收成功!".equals(Popup.message()));
        // The success dialog is confirmed before the next number is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ((EditText) activity.findViewById(R.id.et_sign_tm)).setText("300000000008");
        // Waits out the 2 s guard again before the next sign tap.
        Thread.sleep(2100);
        activity.findViewById(R.id.ll_sign_sign).performClick();
        Idle.until("detail shown", () -> activity.findViewById(R.id.ll_sign_detail).getVisibility() == View.VISIBLE);
        pickPhoto(activity);
        Thread.sleep(2100);
        activity.findViewById(R.id.ll_sign_sign).performClick();
        Idle.until("signed", () -> Popup.message() != null && Popup.message().startsWith("签收成功"));
        // The row still holds only the one picture withUploadedPicture gave it.
        assertEquals(1, w.getAsJsonArray("SignPics").size());
    }

    @Test
    public void freightCollectPaidOnlineSignsAtOnceAndHasTmallVerifyIt() throws Exception {
        SignConsumeAtyTest.installTmall();
        // A BankMoneySum of 20 counts as paid online, so the freight-collect bill signs without
        // the pay screen.
        Idle.row(backend, "waybills", "WaybillID", "300000000003").addProperty("BankMoneySum", 20);   // paid online (the stand-in never pays)
        lookUpWithPhotos("300000000003");
        Idle.until("Tmall prompt", () -> Popup.message() != null && Popup.message().startsWith("签收成功！此单为天猫家装订单"));
        JsonObject w = Idle.row(backend, "waybills", "WaybillID", "300000000003");
        assertEquals("1", w.get("OperType").getAsString()); // 到付
        assertEquals(2, w.getAsJsonArray("SignPics").size());
        // Confirming the prompt starts the TMALL app for a result, which verifiedInTmall answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        SignConsumeAtyTest.verifiedInTmall(backend, activity, "300000000003");
    }

    @Test
    public void unknownNumberShowsNoDetail() throws Exception {
        activity = Robolectric.buildActivity(SignSignAty.class, tapSignMenu(backend, 0)).setup().get();
        ((EditText) activity.findViewById(R.id.et_sign_tm)).setText("399999999999");
        activity.findViewById(R.id.ll_sign_sign).performClick();
        Idle.until("refusal shown", () -> "运单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The detail area stays GONE for a number the backend does not know.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sign_detail).getVisibility());
    }

    /** A photo whose upload failed stays in the SignPic table; the upload thread sends it later. */
    @Test
    public void photoLeftForLaterIsSentByTheUploadThread() throws Exception {
        backend.signIn("10001");
        Application app = RuntimeEnvironment.getApplication();
        // extra_result_items is the ArrayList of ImageItem in the picker's answer; its path is the
        // local file stored in the SignPic row.
        ArrayList<ImageItem> photo = (ArrayList<ImageItem>) Idle.pickedPhoto(app).getSerializableExtra("extra_result_items");
        SignPic pic = new SignPic();
        pic.setConsignID("300000000006");
        pic.setLocalFileName(photo.get(0).path);
        SignDao.save2DB(pic);
        // Clears the static thread so getThread makes a new one bound to this test's application.
        WorkThread.workThread = null;
        WorkThread.getThread(app);
        try {
            // 0 means the thread found the pending photo and sent it.
            Idle.until("photo added to the waybill", () -> SignDao.CheckQSnum() == 0);
        } finally {
            // The finally block unregisters and clears the thread even if the wait fails, so it
            // does not carry into later tests.
            WorkThread.getThread(app).unregister(app);
            WorkThread.workThread = null;
        }
        // Two pictures: the one 300000000006 already held plus the one the thread sent.
        assertEquals(2, Idle.row(backend, "waybills", "WaybillID", "300000000006").getAsJsonArray("SignPics").size());
    }
}
