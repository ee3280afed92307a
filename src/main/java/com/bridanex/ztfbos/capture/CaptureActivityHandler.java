/*
 * Runs the scan loop between the camera, a background decode thread and CaptureActivity. The
 * constructor builds ZXing hints, starts the decode thread and asks for the first preview frame.
 * The camera delivers each frame to the decode thread, which replies with success or failure. A
 * failure triggers the next frame request; a success goes to the activity, and scanning then waits
 * for a restart_preview message. quitSynchronously ends the loop. The state field blocks frame
 * requests after a result or a quit.
 */
package com.bridanex.ztfbos.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.bridanex.ztfbos.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * CaptureActivity 的消息处理：把预览帧交给解码线程（ZXing），解码成功后交给界面的 handleDecode，
 * 失败就再取一帧。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW means a frame request is pending, SUCCESS means idle after a result or at start, and
     * DONE means the handler has quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                           Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        // A new EnumMap is built so adding formats and the charset never changes the caller's
        // baseHints.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            // Formats are only added when non-empty, so an empty collection does not restrict the
            // reader.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        // Must be set before the call below, which only acts from SUCCESS; with state still null,
        // no first frame would be requested.
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // The restart only happens from SUCCESS, so a restart while a frame is pending or after
        // quitting is ignored.
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, null, 1.0f);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            // Each failed frame requests the next one, so decoding repeats until a code is found
            // or the handler quits.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // DONE is set first so any later restart request does nothing.
        state = State.DONE;
        // getHandler() blocks until the decode thread's handler exists, so the quit message cannot
        // be lost.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms; if a decode is still running, shutdown continues without it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results already queued so none reaches the activity after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.drawViewfinder();
        }
    }

    /** 解码线程：decode 消息带一帧预览数据（arg1/arg2 为宽高），结果发回 CaptureActivityHandler */
    private static final class DecodeThread extends Thread {
        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Opened once run() has created the handler; getHandler waits on it so callers on other
         * threads never read the handler before it is set.
         */
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Handler resultHandler, Map<DecodeHintType, Object> hints) {
            this.resultHandler = resultHandler;
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                // Interruption is ignored, and the handler is returned whatever its state.
                handlerInitLatch.await();
            } catch (InterruptedException ie) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            // A Looper must be prepared on this thread before a Handler can be created for it.
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == R.id.quit) {
                        // Quitting the looper makes Looper.loop() return, so run() ends and the
                        // thread exits.
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerInitLatch.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            try {
                // Only the luminance plane is read, with the whole frame as the crop (0, 0, width,
                // height) and no mirroring. For a 1280x720 frame, that is the first 921600 bytes.
                PlanarYUVLuminanceSource source =
                        new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                // decodeWithState reuses the hints set in the constructor instead of reloading
                // them for each frame.
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 没有码
            } finally {
                // Runs in finally so the reader is cleared for the next frame whether or not a
                // code was found.
                reader.reset();
            }
            // Every frame gets exactly one reply, which keeps the handler's request loop going.
            if (rawResult != null) {
                Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
