// Stand-in for com.dtr.zbar.build.ZBarDecoder (ZBar Android build with native code, not served): decodes
// with the served ZXing core instead.
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ZBarDecoder {
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Decodes a barcode in the crop rectangle of a camera frame (its first width*height bytes are
     * the luminance plane).
     *
     * @return the barcode text, or null when none is found
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, x, y, cropWidth, cropHeight, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
