package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 33: 签收补拍 — a signed waybill takes another photo; the path joins its sign photos. */
@RunWith(RobolectricTestRunner.class)
public class SignPicAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void addsPhotoToSignedWaybill() throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignPicAty activity = Robolectric.buildActivity(SignPicAty.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.et_addimage_tm)).setText("300000000006");
        activity.findViewById(R.id.ll_sign_addimage_up).performClick();
        Idle.until("photo area shown", () -> activity.findViewById(R.id.ll_sign_addimage_pic).getVisibility() == View.VISIBLE);
        activity.onItemClick(null, "default_add");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, 1004, Idle.pickedPhoto(activity));
        activity.findViewById(R.id.ll_sign_addimage_up).performClick();
        Idle.until("second photo stored", () ->
                Idle.row(backend, "waybills", "WaybillID", "300000000006").getAsJsonArray("SignPics").size() == 2);
        assertEquals(2, Idle.row(backend, "waybills", "WaybillID", "300000000006").getAsJsonArray("SignPics").size());
    }
}
