/*
 * Runs a frame-by-frame scan loop between this handler and a separate decode thread. Each cycle
 * asks CameraManager for one preview frame, which goes to the decode thread's handler as
 * R.id.decode. That handler answers with decode_succeeded or decode_failed. A failure requests the
 * next frame at once, while a success waits until restart_preview, and the state field decides
 * whether that restart may send a request.
 */
package com.bridanex.ztfbos.mscan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.zbar.CaptureActivity;
import com.bridanex.ztfbos.zbar.camera.CameraManager;

import java.util.concurrent.CountDownLatch;

/**
 * 扫描界面（ScanActivity、GeneralScanActivity）的消息处理：开启预览，把预览帧交给解码线程的
 * IsDecodeHandler，解码成功后把条码交给界面，失败就再取一帧。扫到一个码后停下，等 restart_preview。
 */
public final class IsCaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final BaseActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public IsCaptureActivityHandler(BaseActivity activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starts as SUCCESS so that the restartPreviewAndDecode call below sends the first frame
		// request.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			String result = (String) message.obj;
			// The result goes to whichever of the three scan screens owns this handler; any other
			// activity gets nothing.
			if (activity instanceof ScanActivity) {
				((ScanActivity) activity).handleDecode(result);
			} else if (activity instanceof CaptureActivity) {
				((CaptureActivity) activity).handleScanResult(result);
			} else if (activity instanceof GeneralScanActivity) {
				((GeneralScanActivity) activity).handleDecode(result);
			}
		} else if (message.what == R.id.decode_failed) {
			// 没扫到，再取一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		// DONE blocks restartPreviewAndDecode, so a late restart_preview cannot request another
		// frame.
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to end; an interrupt is swallowed and
			// shutdown carries on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// 丢掉已排队的结果
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * Acts only from SUCCESS, so a restart during PREVIEW or after DONE is ignored.
	 */
	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** 解码线程：在自己的 Looper 上运行 IsDecodeHandler */
	private static final class DecodeThread extends Thread {
		private final BaseActivity activity;
		/**
		 * Released once the handler exists, so getHandler blocks callers until run has created it.
		 */
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(BaseActivity activity) {
			this.activity = activity;
		}

		Handler getHandler() {
			try {
				// An interrupt ends the wait early, and the handler may then still be null.
				handlerInitLatch.await();
			} catch (InterruptedException ie) {
				// continue
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Created after Looper.prepare, so the handler binds to this thread's Looper and
			// decoding runs off the main thread.
			handler = new IsDecodeHandler(activity);
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}
}
