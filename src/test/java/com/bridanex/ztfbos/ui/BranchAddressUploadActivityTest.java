/*
 * Robolectric tests cover the station-address upload screen against the TestBackend stub. Without
 * a location fix, the upload button only shows a toast and the screen stays open. With a fix, the
 * test takes one photo through the "+" tile and the camera result path, then uploads. It checks
 * the stub's stationAddressAudits entry for station, coordinates, address and photo key, and
 * checks that the screen closes.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 网点地址上传 — the located address goes up with the photos taken; without a fix nothing is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BranchAddressUploadActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void uploadWaitsForALocation() {
        backend.signIn("10001");
        BranchAddressUploadActivity upload = Robolectric.buildActivity(BranchAddressUploadActivity.class).setup().get();
        upload.findViewById(R.id.buttonUpload).performClick();
        // The toast is posted to the main looper, so the looper is idled before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请先获取定位信息", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void uploadsTheLocatedAddressWithThePhotoTaken() throws Exception {
        backend.signIn("10001");
        // Camera and storage permissions are granted before the screen is built, because the photo
        // flow below uses both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BranchAddressUploadActivity upload = Robolectric.buildActivity(BranchAddressUploadActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(121.38);
        fix.setLatitude(31.11);
        fix.setAddress("上海市闵行区沪闵路100号");
        // Calling the activity's location callback directly gives it a fix without any location
        // service.
        upload.onLocationChanged(fix);

        // the "+" tile opens the camera; the photo it writes comes back
        RecyclerView photos = upload.findViewById(R.id.uploadImgRecyclerView);
        // The photo grid must be measured and laid out before its first tile, the "+" tile, exists
        // as a child view.
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(0).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real 40x30 JPEG is written to the file the picker named for the camera, so the result
        // handling finds an image there.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", ImagePicker.getInstance().getTakeImageFile());
        // The result carries no data: the photo is the file written above.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        upload.findViewById(R.id.buttonUpload).performClick();
        Idle.until("address stored", () -> backend.stub.data().getAsJsonArray("stationAddressAudits").size() == 1);
        JsonObject audit = backend.stub.data().getAsJsonArray("stationAddressAudits").get(0).getAsJsonObject();
        // The audit is tied to station 2001, the station of signed-in user 10001, and carries the
        // located longitude and address.
        assertEquals("2001", audit.get("StationID").getAsString());
        assertEquals("121.38", audit.get("GDLongitude").getAsString());
        assertEquals("上海市闵行区沪闵路100号", audit.get("GDAddress").getAsString());
        String photo = ImagePicker.getInstance().getTakeImageFile().getName();
        // UploadPicKey is a comma-joined list of keys beginning with the taken file's name. The
        // assert message shows the actual key if it fails.
        assertTrue(audit.get("UploadPicKey").getAsString(), audit.get("UploadPicKey").getAsString().startsWith(photo + ","));
        Idle.until("screen closed", upload::isFinishing);
    }
}
