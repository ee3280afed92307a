/*
 * Runs a camera barcode scan screen that returns the decoded text to its caller under the extra
 * "result" and then closes. onResume probes the camera and builds a fresh CameraManager. It opens
 * the camera at once when the preview surface still exists, or later from surfaceCreated.
 * initCamera then starts a CaptureActivityHandler, which drives decoding and calls back into
 * handleDecode. onPause tears this down again, while the torch state kept in flag survives the
 * pause and is switched back on by recoverLight after the next resume.
 */
package com.bridanex.ztfbos.capture;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.DecodeHintManager;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.LogUtil;

import java.util.Collection;
import java.util.Map;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "ScanAty";

    private SurfaceView scanPreview = null;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private ImageView scanLine;

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;

    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, and it decides whether onResume opens the camera itself or waits for the callback.
     */
    private boolean hasSurface;
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private CameraManager cameraManager;

    private ImageView iv_light;

    /**
     * Torch state as shown by the button: true means off, false means on.
     */
    boolean flag = true;


    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void initView() {
        //保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.aty_scan);
        setTitle("扫描");
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        beepManager.loadAll(this);

        // Moves the scan line from the top of its parent down to 90% of the parent's height over
        // 4.5 s, then restarts from the top forever.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        // Lets the system pick the orientation instead of a fixed one.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        initLight();
    }

    private void initLight(){
        iv_light = findViewById(R.id.iv_light);
        iv_light.setImageResource(R.mipmap.ico_scan_light_off);
        iv_light.setVisibility(View.VISIBLE);
        iv_light.setOnClickListener(view -> {
            light();
        });
    }

    protected void light() {
        // Does nothing until onResume has built a CameraManager. After that, each tap flips flag
        // and the torch together and swaps the icon to match.
        if (cameraManager == null) return;
        if (flag) {
            flag = false;
            // 开闪光灯
            cameraManager.setTorch(true);
            iv_light.setImageResource(R.mipmap.ico_scan_light);
        } else {
            flag = true;
            // 关闪光灯
            cameraManager.setTorch(false);
            iv_light.setImageResource(R.mipmap.ico_scan_light_off);
        }
    }

    protected void recoverLight() {
        //If the light was not turned on, don't restore it
        if (!flag) {
            // A Handler on the calling thread's looper delays setTorch by 500 ms. When initCamera
            // is waiting for surfaceCreated, the camera is not yet open at the moment onResume
            // calls this. The icon still shows the torch on from before the pause.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    cameraManager.setTorch(true);
                }
            };
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The probe opens and releases the camera, so it must finish before the CameraManager
        // below opens it again.
        boolean isCanUse = cameraIsCanUse();

        if (isCanUse) {
            // 相机可用

            decodeFormats = DecodeFormatManager.parseDecodeFormats(getIntent());
            decodeHints = DecodeHintManager.parseDecodeHints(getIntent());

            // A new CameraManager is built on each resume, because onPause closed the driver of
            // the previous one.
            cameraManager = new CameraManager(getApplication());

            viewfinderView.setCameraManager(cameraManager);

            if (hasSurface) {
                // activity暂停但未停止，因此表面仍然存在。 因此
                // surfaceCreated（）不会被调用，所以init相机在这里。
                initCamera(scanPreview.getHolder());
            } else {
                // 安装回调并等待surfaceCreated（）到init相机。
                scanPreview.getHolder().addCallback(this);
            }

            inactivityTimer.onResume();

            recoverLight();

        } else {
            // 相机不可用
            DialogHelp.getConfirmDialog(this, "相机不可用", view -> {
                // Confirming closes the scan screen. The other button leaves the activity open
                // without a working camera.
                AppManager.getAppManager().finishActivity();
            }, view -> {

            }).show();
        }
    }

    /**
     * 检测相机是否可用
     *
     * @return true: 可用; false: 不可用
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which makes getParameters throw and yields false. A camera held elsewhere
            // makes open itself throw.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released whether or not the probe succeeded, so CameraManager can open it
        // next. A failed release still returns the probe result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                return isCanUse;
            }
        }
        return isCanUse;
    }


    @Override
    protected void onPause() {
        // Decoding is stopped before the driver closes. The handler is nulled so that the next
        // initCamera builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // Without a surface, the callback added in onResume is still registered. Removing it keeps
        // surfaceCreated from opening the camera while the activity is paused.
        if (!hasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
        beepManager.close();
    }

    /**
     * Beeps and vibrates, then hands back only the decoded text with RESULT_OK and closes the
     * screen.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        Intent intent = new Intent();
        intent.putExtra("result", rawResult.getText());
        setResult(RESULT_OK, intent);
        AppManager.getAppManager().finishActivity();
    }



    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here, and initCamera then throws IllegalStateException.
        if (holder == null) {
            LogUtil.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera means initCamera has run for this resume, so a second open is
        // skipped.
        if (cameraManager.isOpen()) {
            LogUtil.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Failures while opening are printed and swallowed. handler then stays null, so no
        // decoding starts on this resume.
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // The handler is created only when absent, and the character set passed is the
                // fixed string utf-8.
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, "utf-8", cameraManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

}
