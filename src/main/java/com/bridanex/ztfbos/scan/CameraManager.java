/*
 * Owns the device camera for scanning. openDriver opens it lazily and configures it through
 * CameraConfigurationManager. If the desired settings are rejected, it falls back to the earlier
 * parameters in safe mode. closeDriver releases the camera, so a later openDriver opens a fresh
 * one.
 */
package com.bridanex.ztfbos.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.bridanex.ztfbos.util.LogUtil;

import java.io.IOException;

public final class CameraManager {

    private static final String TAG = "CameraManager";

    private final CameraConfigurationManager configManager;
    private Camera camera;
    /**
     * closeDriver does not reset this flag, so initFromCameraParameters runs only on the first
     * openDriver of this manager.
     */
    private boolean initialized;

    public CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
    }

    public synchronized void openDriver() throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }

        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // Snapshot taken before the desired settings are applied, used to restore the camera if
        // they are rejected.
        String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            configManager.setDesiredCameraParameters(theCamera, false);

        } catch (RuntimeException re) {
            // Reset:
            LogUtil.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            LogUtil.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    // Reapplies the snapshot, then retries with the safe-mode flag set; if that
                    // also fails, the camera stays open but unconfigured.
                    configManager.setDesiredCameraParameters(theCamera, true);

                } catch (RuntimeException re2) {
                    // Give up
                    LogUtil.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }

    }

    public synchronized boolean isOpen() {
        return camera != null;
    }


    public Camera getCamera() {
        return camera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            // Clearing the field makes isOpen return false and lets openDriver open the camera
            // again.
            camera = null;
        }
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }
}
