/*
 * Prepares pictures for upload and storage. compressImageFile shrinks a photo and writes it as a
 * JPEG file. getPicDataMap turns one stored picture into form fields with Base64 content, and
 * genUri joins several of those maps into one URL-encoded body. parse decodes raw bytes, and
 * saveImageToGallery adds a bitmap to the system media store.
 */
package com.bridanex.ztfbos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.SignPic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapUtil {

    /** 压缩后的最长边 */
    private static final int MAX_SIDE = 1280;
    /** 服务器未下发 ImageCompressKb 时的大小上限 */
    private static final int DEFAULT_MAX_KB = 200;

    /**
     * 把图片缩到最长边不超过 1280，再降低 JPEG 质量直到不超过 ImageCompressKb，
     * 存为 destDir/fileName；读不出图片或写失败时返回 null
     */
    public static File compressImageFile(String srcPath, File destDir, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without loading pixels. Non-positive
        // dimensions mean the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample size doubles until the longest side fits, using integer division. For a
        // 4000x3000 photo, 4000/2 = 2000 is still over 1280 and 4000/4 = 1000 fits, so the sample
        // is 4 and the decode is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // The size limit comes from the ImageCompressKb setting, or 200 KB when that setting is
        // absent.
        int maxKb = AppContext.get("ImageCompressKb", DEFAULT_MAX_KB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 90, 80, and so on to 10. At 10 the loop stops even if the image is
        // still too large, and the file is written anyway. The size is rounded down to whole KB,
        // so 200 KB plus 500 bytes still passes a 200 KB limit.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is no longer needed because the JPEG bytes are held in out.
        bitmap.recycle();
        File dest = new File(destDir, fileName);
        // try-with-resources closes the stream. Any IOException gives null, so callers must check
        // the result.
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            out.writeTo(fos);
            return dest;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 一张待上传图片的表单参数：ConsignID、PicName（单号_文件名）、PicString（文件内容 Base64）
     */
    public static Map<String, String> getPicDataMap(SignPic pic) {
        File file = new File(pic.getLocalFileName());
        byte[] data = null;
        try {
            // If reading fails, data stays null and Base64.encode returns an empty string, so the
            // map is still built with an empty PicString.
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ConsignID", pic.getConsignID());
        // For consign ID A1 and a file x.jpg, PicName is A1_x.jpg.
        map.put("PicName", pic.getConsignID() + "_" + file.getName());
        map.put("PicString", Base64.encode(data));
        return map;
    }

    /**
     * 多张图片的参数拼成表单 "key=value&key=value..."（UTF-8 编码，按图片顺序，键可重复）
     */
    public static String genUri(List<Map<String, String>> maps) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map<String, String> map : maps) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    // A '&' goes before every pair except the very first, across all maps. Pairs
                    // from one picture stay together, but HashMap does not fix their order within
                    // a picture.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // URLEncoder uses form encoding, so spaces become '+'. A null value is sent as
                    // empty.
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this exception is not expected here.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static Bitmap parse(byte[] data) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 保存到系统相册，返回图片的 Uri 字符串，失败时为 null
     */
    @SuppressWarnings("deprecation")
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // insertImage returns null when it fails, and runtime exceptions are also turned into
            // null. The timestamp in the title gives each saved image a different name.
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "ztfbos_" + System.currentTimeMillis(), null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
