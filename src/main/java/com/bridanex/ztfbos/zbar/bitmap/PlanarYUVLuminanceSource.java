/*
 * Wraps ZXing's class of the same name and exposes only its thumbnail methods, so callers here get
 * a half-size grey image of the crop and nothing for decoding.
 */
package com.bridanex.ztfbos.zbar.bitmap;

/**
 * 预览帧（YUV）中裁剪区域的亮度图，用来生成扫描截图。
 */
public final class PlanarYUVLuminanceSource {

    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height, boolean reverseHorizontal) {
        // ZXing rejects a crop rectangle that does not fit inside dataWidth by dataHeight with
        // IllegalArgumentException.
        source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, reverseHorizontal);
    }

    /** 缩小一半的灰度图（ARGB像素） */
    public int[] renderThumbnail() {
        return source.renderThumbnail();
    }

    /**
     * These give the thumbnail array's row width and row count, for example 200 by 150 for a 400
     * by 300 crop.
     */
    public int getThumbnailWidth() {
        return source.getThumbnailWidth();
    }

    public int getThumbnailHeight() {
        return source.getThumbnailHeight();
    }
}
