/*
 * Process-wide picker state shared by the picker screens. It holds settings (camera tile, crop,
 * selection limit, crop output width), the list of selected images and the file of the last photo
 * taken. Screens read and change the one list through getInstance. takePicture records the target
 * file that the camera result handler later reads back.
 */
package com.bridanex.ztfbos.view.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;
import com.bridanex.ztfbos.view.imagepicker.loader.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 图片选择器的设置和当前选中的图片（单例）。
 * 选图页返回 RESULT_CODE_ITEMS 并在 EXTRA_RESULT_ITEMS 里带回选中的图片；
 * 预览删除页返回 RESULT_CODE_BACK 并在 EXTRA_IMAGE_ITEMS 里带回剩下的图片。
 */
public class ImagePicker {

    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_CROP = 1002;
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";

    /**
     * Created lazily under the class lock in getInstance. The selection lasts as long as the
     * process unless clear or clearSelectedImages is called.
     */
    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = false;
    private int selectLimit = 9;
    private int outPutX = 800;
    private File takeImageFile;
    /**
     * Kept in selection order; index 0 is the image ImageCropActivity crops.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** 保存（裁剪后）图片的宽度，像素 */
    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list, so a caller's changes change the shared selection. The screens
        // copy it before putting it into a result Intent.
        return selectedImages;
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    /**
     * isAdd 为 true 时把图片加到 position 处，为 false 时移除它。
     * 已选满 selectLimit 张或已选过时不加，返回 false。
     */
    public boolean addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (!isAdd) {
            // Removal matches by ImageItem.equals, so an item with the same path, ignoring case,
            // is removed. The result is false when no such item was selected.
            return selectedImages.remove(item);
        }
        if (selectedImages.size() >= selectLimit || selectedImages.contains(item)) {
            return false;
        }
        // position is clamped into 0..size. With two images selected, 5 appends at index 2 and -1
        // inserts at the front.
        selectedImages.add(Math.max(0, Math.min(position, selectedImages.size())), item);
        return true;
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** 清空选中的图片和拍照文件，下次从空开始选 */
    public void clear() {
        selectedImages.clear();
        takeImageFile = null;
    }

    /** 打开相机拍照，照片存到 takeImageFile */
    public void takePicture(Activity activity, int requestCode) {
        // External app storage can be unavailable; in that case null comes back and internal files
        // storage is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // takeImageFile is set before the camera starts so the result handler can find the photo;
        // clear resets it.
        takeImageFile = new File(dir, "IMG_" + time + ".jpg");
        // FileProvider needs a provider declared in the manifest with this authority, the package
        // name plus .imagepicker.provider. Otherwise getUriForFile throws
        // IllegalArgumentException. The file's directory must also be covered by that provider's
        // paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker.provider", takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes through the content Uri, so it is granted write and read access to
        // it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 通知媒体库扫描新拍的照片 */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
