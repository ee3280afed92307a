/*
 * Chooses a camera preview size close to the screen size and applies it with a portrait display
 * rotation. initFromCameraParameters has to run before setDesiredCameraParameters and
 * getCameraResolution. Both of those read cameraResolution, which stays null until it is set
 * there.
 */
package com.bridanex.ztfbos.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机参数：从相机支持的预览尺寸中选出最接近屏幕（横向）的一个，竖屏显示。
 */
public final class CameraConfigurationManager {

    private final Context context;
    private Point cameraResolution;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 相机的预览帧是横向的，屏幕的长边对应预览的宽
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        int height = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // The search starts from the current preview size, so a camera that reports no supported
        // sizes keeps the size it already has.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score is the sum of the width and height differences. On a 1920x1080 screen,
                // 1920x1088 scores 8 and 1280x720 scores 1000. Because the comparison is strict,
                // the first of two equal scores wins.
                int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    /** safeMode 时只设预览尺寸，不设对焦方式 */
    public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred, then auto. If neither is supported, the focus
        // mode is left unchanged.
        if (!safeMode && focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        // Rotates the landscape preview by 90 degrees so it shows upright on a portrait screen.
        camera.setDisplayOrientation(90);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
