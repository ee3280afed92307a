/*
 * Keeps one process-wide instance, which init builds and get returns; get gives null until init
 * has run. The expected order is openDriver, then startPreview, then repeated requestPreviewFrame
 * calls, and closeDriver at the end. The previewing flag makes start and stop idempotent and turns
 * frame requests into no-ops while preview is off. Every public method that touches the camera is
 * synchronized on the instance.
 */
package com.bridanex.ztfbos.zbar.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.bridanex.ztfbos.scan.CameraConfigurationManager;

import java.io.IOException;
import java.util.List;

/**
 * ZBar扫描用的相机：打开后置相机、预览、闪光灯，按需取一帧预览数据交给解码线程。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean initialized;
    private boolean previewing;

    /**
     * Only the first call builds the instance; later calls keep it, whatever context they pass.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有后置相机");
            }
        }
        camera.setPreviewDisplay(holder);
        // The resolution comes only from the first camera opened, because closeDriver never resets
        // initialized; desired parameters are applied on every open, including after a release.
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(camera);
        }
        configManager.setDesiredCameraParameters(camera, false);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Preview stops first so the one-shot callback is cleared before release, and nulling
            // the field lets the next openDriver open a new camera.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，发给 handler：what=message，arg1/arg2=帧的宽高，obj=数据（YUV，前宽×高字节为亮度）
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // A one-shot callback delivers a single frame, so the decoder must call this again for
            // each later frame; the resolution is read when the frame arrives.
            camera.setOneShotPreviewCallback((data, theCamera) -> {
                Point resolution = configManager.getCameraResolution();
                handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            });
        }
    }

    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A device without flash returns a null list, and an unsupported mode is skipped; neither
        // case raises an error.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }
}
