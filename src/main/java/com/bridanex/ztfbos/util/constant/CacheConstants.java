/*
 * Relative cache paths, each nested in the previous: cacheDir, then cacheDir/deleteableCacheDir,
 * then cacheDir/deleteableCacheDir/dataDir.
 */
package com.bridanex.ztfbos.util.constant;

public class CacheConstants {
    /**
     * Cache Dir
     */
    public static final String CACHE_DIR = "cacheDir";

    /**
     * 可删除的Cache Dir子目录
     */
    public static final String DELETEABLE_CACHE_DIR = CACHE_DIR + "/deleteableCacheDir";

    /**
     * 数据cache目录
     */
    public static final String DELETEABLE_CACHE_DATA_DIR = DELETEABLE_CACHE_DIR + "/dataDir";
}
