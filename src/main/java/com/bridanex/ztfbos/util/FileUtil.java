package com.bridanex.ztfbos.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * 删除上传后的压缩图片；只删应用缓存目录下的文件，压缩失败时传来的相册原图不删
     */
    public static boolean deletePicCache(String path) {
        if (path == null) {
            return false;
        }
        try {
            File file = new File(path).getCanonicalFile();
            String cacheDir = DirectoryUtils.getMyCacheDir(false).getCanonicalPath() + File.separator;
            return file.getPath().startsWith(cacheDir) && file.isFile() && file.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 重新登录时删除缓存里所有压缩图片（cache/pic）
     */
    public static void deleteCameraPic() {
        File[] files = new File(DirectoryUtils.getMyCacheDir(false), "pic").listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 删除扫码截图（mscan.IsDecodeHandler 每次覆盖写的 Qrcode/Qrcode.jpg）
     */
    public static boolean deleteSingleFile(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), "Qrcode/Qrcode.jpg");
        return file.isFile() && file.delete();
    }
}
