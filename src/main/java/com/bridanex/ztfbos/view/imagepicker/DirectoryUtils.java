/*
 * Resolves the app's log directory, using the external storage root when it is writable and the
 * context's cache directory otherwise, then appending the app's log subpath. Each lookup refreshes
 * static readable and writable flags and records every path, flag and storage state it saw in a
 * shared insertion-ordered map.
 */
package com.bridanex.ztfbos.view.imagepicker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DirectoryUtils {

    private static final String LOG_TAG = "DirectoryUtils";    // 用于 LogCat 输出时的标识码
    public static final String APP_SHORT_NAME  = "ztfbos";
    /**
     * The leading slash does not make this absolute: new File(parent, DIR_LOG) joins it under
     * parent, so a cache dir /x/cache gives /x/cache/ztfbos/log.
     */
    private static final String DIR_LOG = "/"+ APP_SHORT_NAME +"/log";
    private static final String DIR_CACHE ="/"+ APP_SHORT_NAME +"/cache";

    private static final short COUNT_UPLOAD_DIR = 2;

    // 数据文件夹操作 start --------------------------------------------------------------------------------------
    static boolean  mExternalStorageAvailable  = false;                         // [外置]可读?
    static boolean  mExternalStorageWritable   = false;                         // [外置]可写?
    /**
     * Keys stay in first-insertion order, and repeated puts overwrite values without reordering.
     */
    private static Map<String,String> mapDir = new LinkedHashMap<String, String>();
    /**
     * 取得存储日志(log)数据的文件夹
     * <p/>
     * getMyStorageDir()+"/ztfbos/log";
     *
     * @return 日志目录
     */
    public static File getMyLogDir(Context context) {
        // The directory is only named, not created, so it may not exist yet.
        File f = new File(getMyStorageDir(context), DIR_LOG);
        mapDir.put("LogDir", f.getAbsolutePath());
        feedBackDir(false);
        return f;
    }
    /**
     * With false it returns at once; only true adds the flag and joins every entry as key:value
     * lines in map order.
     */
    private static void feedBackDir(boolean forceFeedback) {
        if(!forceFeedback)
            return;

        mapDir.put("ForceFeedBack",""+forceFeedback);//获取立即反馈

        String m = "";
        for (String key : mapDir.keySet()) {
            m += key+":"+mapDir.get(key)+"\n";
        }
    }
    /**
     * 取得存储数据的 < 顶级 > 文件夹
     *
     * @param context 用于初始化内部存储
     * @return - getExternalStorageDirectory() 外置存储可写时使用
     * - getCacheDir() 内部存储
     */
    private static File getMyStorageDir(Context context) {
        File f = context.getCacheDir();
        mapDir.put("InternalDir", f.getAbsolutePath());

        // The flags are static, so they are refreshed here first to reflect the current external
        // storage.
        updateExternalStorageState();
        if (mExternalStorageWritable)
            f = Environment.getExternalStorageDirectory();
        return f;
    }

    private static void updateExternalStorageState() {
        File f = Environment.getExternalStorageDirectory();
        mapDir.put("ExternalDir",f == null ? "":f.getAbsolutePath());

        // 外置存储是否可用
        mExternalStorageAvailable = f != null && f.canRead();
        mapDir.put("ExternalCanRead",""+mExternalStorageAvailable);

        // 外置存储是否可用写
        mExternalStorageWritable = f != null && f.canWrite();
        mapDir.put("ExternalCanWrite",""+mExternalStorageWritable);

        // The state string is only recorded; the choice of directory rests on canWrite alone.
        String state = Environment.getExternalStorageState();
        mapDir.put("ExternalState",  state);
        mapDir.put("ExternalStorageAvailable", ""+mExternalStorageAvailable);
        mapDir.put("ExternalStorageWritable",  ""+mExternalStorageWritable);
    }

    // 数据文件夹操作 end --------------------------------------------------------------------------------------
}
