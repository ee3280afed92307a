/*
 * Background handler that decodes camera preview frames with ZBar and reports the outcome to the
 * scanning activity's own handler. A frame arrives in a decode message with its width and height
 * in arg1 and arg2. It is rotated a quarter turn, cropped to the activity's scan window and
 * decoded; on success the crop can also be saved as a JPEG thumbnail. Results go back as
 * decode_succeeded with the text, or as decode_failed, and a quit message stops this handler's
 * looper.
 */
package com.bridanex.ztfbos.mscan;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dtr.zbar.build.ZBarDecoder;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.zbar.bitmap.PlanarYUVLuminanceSource;

import java.io.File;
import java.io.FileOutputStream;

final class IsDecodeHandler extends Handler {

	BaseActivity activity = null;

	/**
	 * The activity supplies the crop rectangle, the capture flag and the reply handler. Only
	 * ScanActivity and GeneralScanActivity are served.
	 */
	IsDecodeHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		// Quits the looper of the thread running this handler, which ends further decoding on it.
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		// rotate the preview frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Only the first width*height bytes, the luminance plane, are moved, and the rotated frame
		// is height wide and width tall. For example, with width 4 and height 2, the pixel at x=1,
		// y=0 (index 1) lands at 1*2+2-0-1 = 3. Any bytes past width*height stay zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}

		ZBarDecoder zBarDecoder = new ZBarDecoder();

		if (activity instanceof ScanActivity) {
			ScanActivity scan = (ScanActivity) this.activity;
			// Width and height are passed swapped to match the rotated frame.
			String result = zBarDecoder.decodeCrop(rotatedData, height, width, scan.getX(), scan.getY(),
					scan.getCropWidth(), scan.getCropHeight());
			if (result != null) {
				// The thumbnail replaces any earlier Qrcode.jpg in the Qrcode folder of external
				// storage. Write errors are only printed, and the success message is still sent.
				if (scan.isNeedCapture()) {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width,
							scan.getX(), scan.getY(), scan.getCropWidth(), scan.getCropHeight(), false);
					int[] pixels = source.renderThumbnail();
					int width2 = source.getThumbnailWidth();
					int height2 = source.getThumbnailHeight();
					Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width2, width2, height2, Bitmap.Config.ARGB_8888);
					try {
						String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
						String path = sdpath + "Qrcode/";
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}

						File cropFile = new File(path + "Qrcode.jpg");
						if (cropFile.exists()) {
							cropFile.delete();
						}

						cropFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(cropFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// No reply is sent when the activity has no handler, so a result can be dropped.
				if (scan.getHandler() != null) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = R.id.decode_succeeded;
					scan.getHandler().sendMessage(msg);
				}
			} else {
				if (scan.getHandler() != null) {
					scan.getHandler().sendEmptyMessage(R.id.decode_failed);
				}
			}
		} else if (activity instanceof GeneralScanActivity) {

			GeneralScanActivity scan = (GeneralScanActivity) this.activity;
			String result = zBarDecoder.decodeCrop(rotatedData, height, width, scan.getX(), scan.getY(),
					scan.getCropWidth(), scan.getCropHeight());

			if (result != null) {
				if (scan.isNeedCapture()) {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width,
							scan.getX(), scan.getY(), scan.getCropWidth(), scan.getCropHeight(), false);
					int[] pixels = source.renderThumbnail();
					int width2 = source.getThumbnailWidth();
					int height2 = source.getThumbnailHeight();
					Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width2, width2, height2, Bitmap.Config.ARGB_8888);
					try {
						String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
						String path = sdpath + "Qrcode/";
						File file = new File(path);
						if (!file.exists()) {
							file.mkdirs();
						}

						File cropFile = new File(path + "Qrcode.jpg");
						if (cropFile.exists()) {
							cropFile.delete();
						}

						cropFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(cropFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (scan.getHandler() != null) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = R.id.decode_succeeded;
					scan.getHandler().sendMessage(msg);
				}
			} else {
				if (scan.getHandler() != null) {
					scan.getHandler().sendEmptyMessage(R.id.decode_failed);
				}
			}
		}
	}	
}
