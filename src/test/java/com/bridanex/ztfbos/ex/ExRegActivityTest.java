/*
 * Fills the exception registration form and submits it, checking what the stub server stores.
 * start() signs in, grants camera and storage permissions, and waits for the three rules to load.
 * It then enters the consignment number and chooses type and project from popups, and both tests
 * continue from that state. The first test supplies time, description, receiving station and a
 * photo. The second submits with parts missing, checks each refusal in turn, and confirms nothing
 * was stored.
 */
package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 异常登记 — type and project from the rule list, its date and description, a receiving station, a photo. */
@RunWith(RobolectricTestRunner.class)
public class ExRegActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private ExRegActivity activity;

    @Before
    public void start() throws Exception {
        backend.signIn("10001");
        // The permissions are granted before the activity is built, so the photo step runs without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ExRegActivity.class, new Intent()).setup().get();
        // Type and project are chosen from the loaded rules, so the choices below come only after
        // this wait.
        Idle.until("rules loaded", () -> activity.getMRuleList().size() == 3);
        ((EditText) activity.findViewById(R.id.ex_input_number)).setText("300000000001");
        activity.findViewById(R.id.reg_ex_type).performClick();
        Popup.choose("破损");
        activity.findViewById(R.id.reg_ex_project).performClick();
        Popup.choose("货物损坏"); // its rule asks for 发现时间, a description from the options and photos
    }

    @Test
    public void registersExceptionWithItsPhoto() throws Exception {
        activity.findViewById(R.id.reg_ex_start_time).performClick();
        // Confirming the date dialog keeps its preset time. Only the stored format and the time's
        // name are checked, not the value.
        Popup.tap(ShadowDialog.getLatestDialog(), "确定");
        activity.findViewById(R.id.ex_desc_select).performClick();
        Popup.choose("轻微");
        ((EditText) activity.findViewById(R.id.reg_ex_station)).setText("闵行");
        Popup.choose("上海闵行网点");
        // Calls the photo grid's click handler with the add tile's key, which starts the image
        // picker for a result.
        activity.onItemClick(null, "default_add");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's result is delivered with the data from Idle.pickedPhoto, as if a photo had
        // been chosen.
        shadowOf(activity).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, Idle.pickedPhoto(activity));
        activity.findViewById(R.id.reg_ex_bt).performClick();

        Idle.until("exception stored", () -> Idle.row(backend, "exceptions", "ConsignID", "300000000001") != null);
        JsonObject ex = Idle.row(backend, "exceptions", "ConsignID", "300000000001");
        assertEquals("货物损坏", ex.get("ExceptionProject").getAsString());
        assertEquals("轻微", ex.get("Degree").getAsString());
        assertEquals("发现时间", ex.get("StartTimeName").getAsString());
        // The server keeps the time in its /Date(...) form.
        assertTrue(ex.get("StartTime").getAsString().startsWith("/Date("));
        assertEquals("2002", ex.get("ReceiverStationID").getAsString());
        assertTrue(ex.get("PATH").getAsString().contains("/UpFile/300000000001_photo_")); // the photo is on the file server
        // After a successful save the form empties itself, seen in the cleared number field.
        Idle.until("form cleared", () -> ((EditText) activity.findViewById(R.id.ex_input_number)).getText().length() == 0);
    }

    @Test
    public void refusesWithoutTheTimeOrPhotoItsRuleAsks() throws Exception {
        // The checks run in order: the missing time is reported first, and the missing photo only
        // once time and description are filled.
        activity.findViewById(R.id.reg_ex_bt).performClick();
        Idle.until("refusal shown", () -> "请选择发现时间".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.reg_ex_start_time).performClick();
        Popup.tap(ShadowDialog.getLatestDialog(), "确定");
        activity.findViewById(R.id.ex_desc_select).performClick();
        Popup.choose("轻微");
        activity.findViewById(R.id.reg_ex_bt).performClick(); // no photo, and its rule's IsEnclosure is "1"
        Idle.until("refusal shown", () -> "该异常必须上传文件图片！".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal sent anything to the server.
        assertNull(Idle.row(backend, "exceptions", "ConsignID", "300000000001"));
    }
}
