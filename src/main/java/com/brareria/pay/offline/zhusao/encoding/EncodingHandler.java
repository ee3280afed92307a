/*
 * Renders text as a square QR-code bitmap, optionally with a logo drawn over its center.
 */
package com.brareria.pay.offline.zhusao.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码（中间放 logo）
 */
public class EncodingHandler {

    public static Bitmap createQRCodeWithLogo(Bitmap logo, String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，logo 遮住中间仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are row-major at index y*size+x, black for set modules and white
                // otherwise.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap created from a pixel array is immutable, so a mutable copy is needed before
            // a Canvas can draw on it.
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo is scaled into a centered square one fifth of the side: size 500 gives l
            // 100 and left 200, so the square spans 200 to 300 on both axes.
            int l = size / 5;
            int left = (size - l) / 2;
            new Canvas(result).drawBitmap(logo, null, new Rect(left, left, left + l, left + l), null);
            return result;
        }
        return bitmap;
    }
}
