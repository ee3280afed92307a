package com.bridanex.ztfbos.mscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.zbar.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GeneralScanActivityTest {

    /** A camera frame with a barcode across the middle of the portrait view goes back to the caller as "result". */
    @Test
    public void decodedFrameIsHandedBackToTheCaller() throws Exception {
        // the beep (raw/beep) plays as a 0.15 s sound
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
        GeneralScanActivity activity = Robolectric.buildActivity(GeneralScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());

        Point size = CameraManager.get().getCameraResolution();
        byte[] frame = portraitBarcodeFrame("ZT2024061800012", size.x, size.y);
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = Shadow.extract((Camera) field.get(CameraManager.get()));
        camera.invokePreviewCallback(frame);

        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 100 && shadow.getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("ZT2024061800012", shadow.getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    /**
     * A landscape luminance frame (width x height, as the camera delivers it) that shows, once turned to
     * portrait, a Code 128 barcode centred across the view, its bars repeated down the whole height.
     */
    private static byte[] portraitBarcodeFrame(String code, int width, int height) throws Exception {
        int portraitWidth = height;
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, portraitWidth / 2, 1);
        int left = (portraitWidth - bars.getWidth()) / 2;
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // frame (x, y) shows in portrait at column height-1-y, row x
                int col = height - 1 - y - left;
                boolean black = col >= 0 && col < bars.getWidth() && bars.get(col, 0);
                frame[x + y * width] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }
}
