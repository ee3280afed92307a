package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 56: without a location fix the outlet address is not uploaded; the screen asks for GPS. */
@RunWith(RobolectricTestRunner.class)
public class BranchAddressUploadActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void uploadWaitsForALocation() {
        backend.signIn("10001");
        BranchAddressUploadActivity upload = Robolectric.buildActivity(BranchAddressUploadActivity.class).setup().get();
        upload.findViewById(R.id.buttonUpload).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先获取定位信息", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
