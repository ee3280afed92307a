/*
 * Compresses local images and uploads them in one request, reporting the result to observers. Each
 * upImage overload checks for empty input and compresses every path into the pic cache folder in
 * onBack. In onFore it builds one parameter map per file and calls startRequest, which collects
 * the url of each returned entry and calls notifySuccess or notifyFailed. The path-list overload
 * uploads every path; the ImageItem overload skips paths starting with http.
 */
package com.bridanex.ztfbos.control;

import com.bridanex.ztfbos.base.BaseAppLogic;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.FileUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.Singlton;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class ImageUploadLogic extends BaseAppLogic<ImageUploadObserver> {

    public static ImageUploadLogic getInstance() {
        return Singlton.getInstance(ImageUploadLogic.class);
    }
    /**
     * 业务操作
     *
     * @param filePath
     */
    public void upImage(final List<String> filePath, final String tag) {
        // Filled by onBack and read by onFore, so onFore relies on onBack having finished.
        final ArrayList<String> compressResults = new ArrayList<String>();

        // A null or empty list fails at once, without starting the task.
        if (null == filePath || filePath.size() == 0) {
            notifyFailed("本地路径为空");
            return;
        }

        new BackForeTask(true) {
            @Override
            public void onBack() {
                for (int i = 0; i < filePath.size(); i++) {
                    String tempPath = filePath.get(i);
                    // The index prefix keeps names distinct when two sources share a file name:
                    // /a/x.jpg and /b/x.jpg become 0_x.jpg and 1_x.jpg.
                    String imageName = i + "_" + tempPath.substring(tempPath.lastIndexOf("/") + 1);
                    File tmpdir = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                    tmpdir.mkdirs();

                    File file = BitmapUtil.compressImageFile(tempPath, tmpdir, imageName);
                    String url;
                    // When compression returns null, the original path is uploaded instead, so
                    // compressResults gets exactly one entry per input.
                    if (file == null) {
                        url = filePath.get(i);
                    } else {
                        url = file.getAbsolutePath();
                    }

                    compressResults.add(url);
                }
            }

            @Override
            public void onFore() {
                ArrayList<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();
                for (int i = 0; i < compressResults.size(); i++) {
                    SignPic sprData = new SignPic();
                    // Every file in the batch gets the same tag as its consign id.
                    sprData.setConsignID(tag);
                    sprData.setLocalFileName(compressResults.get(i));
                    paramsList.add(BitmapUtil.getPicDataMap(sprData));
                }

                startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", paramsList, compressResults);
            }
        };
    }

    /**
     * 业务操作
     *
     * @param selImageList
     */
    public void upImage(final ArrayList<ImageItem> selImageList, final String tag) {
        final ArrayList<String> compressResults = new ArrayList<String>();

        if (null == selImageList || selImageList.size() == 0) {
            notifyFailed("本地路径为空");
            return;
        }

        new BackForeTask(true) {
            @Override
            public void onBack() {
                for (int i = 0; i < selImageList.size(); i++) {
                    String tempPath = selImageList.get(i).path;
                    // 网络图片不再上传
                    if (!tempPath.toLowerCase(Locale.getDefault()).startsWith("http")) {
                        // No index prefix here, unlike the path-list overload.
                        String imageName = tempPath.substring(tempPath.lastIndexOf("/") + 1);
                        File tmpdir = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                        tmpdir.mkdirs();

                        File file = BitmapUtil.compressImageFile(tempPath, tmpdir, imageName);

                        String url;
                        if (file == null) {
                            url = tempPath;
                        } else {
                            url = file.getAbsolutePath();
                        }

                        compressResults.add(url);
                    }
                }
            }

            @Override
            public void onFore() {
                // When every item was remote there is nothing to upload, and observers get success
                // with two empty lists.
                if (!compressResults.isEmpty()) {
                    ArrayList<Map<String, String>> paramsList = new ArrayList<>();
                    for (int i = 0; i < compressResults.size(); i++) {
                        SignPic sprData = new SignPic();
                        sprData.setConsignID(tag);
                        sprData.setLocalFileName(compressResults.get(i));
                        paramsList.add(BitmapUtil.getPicDataMap(sprData));
                    }

                    startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", paramsList, compressResults);
                } else {
                    notifySuccess(new ArrayList<String>(), compressResults);
                }
            }
        };
    }

    /**
     * Uploads all files in one call, with the parameter maps encoded by BitmapUtil.genUri.
     * filePaths is passed through untouched to observers and to cache deletion.
     */
    private void startRequest(String uri, ArrayList<Map<String, String>> paramsList, List<String> filePaths) {
        final List<String> urls = new ArrayList<String>();
        HttpUtil.up(uri, BitmapUtil.genUri(paramsList), new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Reset on every response, before the result is checked.
                Constant.MyPicState = 0;
                if ("".equals(response)) {
                    notifyFailed("服务器异常，数据为空");
                } else {
                    List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(response);
                    if (null == list || list.size() == 0) {
                        notifyFailed("服务器异常，数据为空");
                    } else {
                        // Null or empty maps are skipped, so urls can be shorter than filePaths.
                        for (Map<String, String> map : list) {
                            if (map != null && map.size() != 0) {
                                urls.add(MapUtils.getMapValue(map, "url"));
                            }
                        }
                        if (urls.isEmpty()) {
                            notifyFailed("图片数据为空");
                        } else {
                            notifySuccess(urls, filePaths);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                notifyFailed("服务器异常");
            }
        });
    }

    /**
     * All observers are called before each path is handed to FileUtil.deletePicCache.
     */
    private void notifySuccess(List<String> urls, List<String> filePaths){
        for (ImageUploadObserver bpo : getObservers()) {
            bpo.notifyImageUpSuccess(urls, filePaths);
        }

        for (String tempPath : filePaths) {
            FileUtil.deletePicCache(tempPath);
        }
    }

    private void notifyFailed(String message){
        for (ImageUploadObserver bpo : getObservers()) {
            bpo.notifyImageUpFalied(message);
        }
    }
}
