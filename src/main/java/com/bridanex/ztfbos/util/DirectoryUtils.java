package com.bridanex.ztfbos.util;

import com.bridanex.ztfbos.AppContext;

import java.io.File;

/**
 * 应用的存储目录：外置存储可写时 /ztfbos/... 在其根下，否则在内部缓存目录下
 */
public class DirectoryUtils {

    /**
     * 日志目录 .../ztfbos/log（与 view.imagepicker.DirectoryUtils 同一位置，不创建）
     */
    public static File getMyLogDir() {
        return com.bridanex.ztfbos.view.imagepicker.DirectoryUtils.getMyLogDir(AppContext.context());
    }

    /**
     * 缓存目录 .../ztfbos/cache（压缩图片放在其下的 pic）；create 为 true 时建好目录
     */
    public static File getMyCacheDir(boolean create) {
        File dir = new File(getMyLogDir().getParentFile(), "cache");
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }
}
