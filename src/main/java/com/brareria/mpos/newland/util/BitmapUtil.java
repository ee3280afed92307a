/*
 * Scales a bitmap down proportionally so it fits a bounding box, and never scales it up.
 */
package com.brareria.mpos.newland.util;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class BitmapUtil {

    /** 按比例缩小到 maxWidth x maxHeight 以内 */
    public static Bitmap comp(Bitmap bitmap, float maxWidth, float maxHeight) {
        // Example: 2000x1000 into an 800x800 box gives min(0.4, 0.8) = 0.4, so the result is
        // 800x400. A bitmap already inside the box comes back as the same object.
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
