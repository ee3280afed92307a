/*
 * Prepares Android Bitmaps as monochrome image data. toGrayscale redraws an image through a
 * zero-saturation colour filter. convert1BitBmp reduces each pixel to one bit and packs eight
 * pixels per byte into rows padded to 32 bits. It stores the rows bottom-up and writes them into a
 * ByteArrayOutputStream after passing the header fields and a two-entry palette through the small
 * write helpers.
 */
package com.brareria.mpos.newland.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignBitmapUtil {
	private SignBitmapUtil(){
		
	}
	
	/**
	 * The result keeps the source's size, uses RGB_565, and turns each pixel grey as the source is
	 * drawn at the origin.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal)  
	{          
	    int width, height;  
	    height = bmpOriginal.getHeight();  
	    width = bmpOriginal.getWidth();      
	    Bitmap bitmap = Bitmap.createBitmap(width, height,   
	    Bitmap.Config.RGB_565);  
	    Canvas c = new Canvas(bitmap);  
	    Paint paint = new Paint();  
	    ColorMatrix cm = new ColorMatrix();  
	    cm.setSaturation(0);  
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);  
	    paint.setColorFilter(f);  
	    c.drawBitmap(bmpOriginal, 0, 0, paint);  
	    return bitmap;  
	} 
	
	public static ByteArrayOutputStream convert1BitBmp(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException();
		}

		int width = bitmap.getWidth();  
		int height = bitmap.getHeight();
		// Row width is rounded up to a multiple of 32 pixels. Width 100 leaves 4, so 28 are added,
		// giving 128 bits or 16 bytes per row; width 64 adds nothing.
		int width4 = width % 32;
		if (width4 > 0)
			width4 = 32 - width4;
		// 每行按32位对齐
		int lineWidth = width + width4;

		// A 100x50 image gives 50*128/8 = 800 bytes. Bytes past the last eight-pixel group of each
		// row stay zero.
		byte bmpFile[] = new byte[height * lineWidth / 8];

		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
			writeWord(outputStream, 0x4D42); // bfType="BM"
			// 62 is the 14-byte file header plus the 40-byte info header plus two 4-byte palette
			// entries.
			writeDword(outputStream, 62 + bmpFile.length); // bfSize
			writeWord(outputStream, 0); // bfResverved1
			writeWord(outputStream, 0); // bfReserved2
			writeDword(outputStream, 62); // bfOffBits

			writeDword(outputStream, 40); // biSize
			writeLong(outputStream, width);// biWidth
			writeLong(outputStream, height);// biHeight
			writeWord(outputStream, 1); // biPlanes, 为1
			writeWord(outputStream, 1); // biBitCount
			writeDword(outputStream, 0); // biCompression
			writeDword(outputStream, bmpFile.length); // biSizeImage  
			writeLong(outputStream, 0); // biXPelsPerMeter  
			writeLong(outputStream, 0); // biYPelsPerMeter
			writeDword(outputStream, 0); // biClrUsed
			writeDword(outputStream, 2); // biClrImportant

			// Palette entry 0 is white and entry 1 is black, which matches getPixel returning 1
			// for any non-white pixel.
			writeByte(outputStream, 0xff); // blue
			writeByte(outputStream, 0xff); // green
			writeByte(outputStream, 0xff); // red  
			writeByte(outputStream, 0x0); // reserved
			writeByte(outputStream, 0x0); // blue  
			writeByte(outputStream, 0x0); // green
			writeByte(outputStream, 0x0); // red
			writeByte(outputStream, 0x0); // reserved

			// 行倒序存放，每8个像素合成一个字节
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j += 8) {
					int value = 0;

					for (int k = 0; k < 8; k++) {
						// The leftmost of each group of eight pixels lands in bit 7. Pixels past
						// the right edge read as 1.
						value = value | (getPixel(bitmap, j + k, i) << (7 - k));
					}
					// Rows are stored bottom-up, so with height 50, row 0 fills slot 49.
					bmpFile[(height - i - 1) * (lineWidth / 8) + j / 8] = (byte) value;
				}

			}

			outputStream.write(bmpFile); 
			outputStream.flush();
			return outputStream;
		} catch (IOException e) {

			e.printStackTrace();
		}

		return null;
	}


	private static int getPixel(Bitmap bitmap, int x, int y) {
		if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
			return 1;
		}

		int pixel = bitmap.getPixel(x, y);

		// Integer division makes the quotient 1 only when the channel average is 255, which means
		// pure white. XOR flips it, so white gives 0, while (255,255,254), averaging 254, gives 1.
		int ret = (Color.blue(pixel) + Color.green(pixel) + Color.red(pixel)) / 3 / 255; // 0代表full; 1代表空
		return ret ^ 1;
	}

	private static void writeByte(OutputStream output, int b) throws IOException {
		byte tmp[] = {(byte) (b & 0xFF)};  
		output.write(tmp);
	}

	private static void writeWord(OutputStream output, int w) throws IOException {
		byte tmp[] = {};
		output.write(tmp);
	}

	private static void writeDword(OutputStream output, long value) throws IOException {
		byte tmp[] = {};
		output.write(tmp); 
	}  

	private static void writeLong(OutputStream output, long value) throws IOException {
		byte tmp[] = {};
		output.write(tmp);   
	}  
}
