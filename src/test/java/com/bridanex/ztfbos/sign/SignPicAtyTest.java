/*
 * Tests SignPicAty, reached through tile 1 of the sign menu. search types a number and taps the up
 * button, which first looks the waybill up. For signed 300000000006, the photo area appears; two
 * picked photos and a second tap of the same button upload them. The backend row then holds three
 * SignPics. Unsigned 300000000001 gets a refusal toast, and the photo area stays GONE.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

/** 签收补拍 — a signed waybill takes more photos; their paths join its sign photos. */
@RunWith(RobolectricTestRunner.class)
public class SignPicAtyTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private SignPicAty search(String waybill) throws Exception {
        SignPicAty activity = Robolectric.buildActivity(SignPicAty.class, SignSignAtyTest.tapSignMenu(backend, 1)).setup().get();
        ((EditText) activity.findViewById(R.id.et_addimage_tm)).setText(waybill);
        // The same button looks the number up first and, tapped again later, uploads the photos.
        activity.findViewById(R.id.ll_sign_addimage_up).performClick();
        return activity;
    }

    @Test
    public void addsPhotosToSignedWaybill() throws Exception {
        SignPicAty activity = search("300000000006");
        Idle.until("photo area shown", () -> activity.findViewById(R.id.ll_sign_addimage_pic).getVisibility() == View.VISIBLE);
        SignSignAtyTest.pickPhoto(activity);
        SignSignAtyTest.pickPhoto(activity);
        activity.findViewById(R.id.ll_sign_addimage_up).performClick();
        // 3 counts the one picture the row already held plus the two added here.
        Idle.until("photos stored", () ->
                Idle.row(backend, "waybills", "WaybillID", "300000000006").getAsJsonArray("SignPics").size() == 3);
    }

    @Test
    public void unsignedWaybillTakesNoPhotos() throws Exception {
        SignPicAty activity = search("300000000001");
        Idle.until("refusal shown", () -> "该运单未签收".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sign_addimage_pic).getVisibility());
    }
}
