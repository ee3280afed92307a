/*
 * Holds the list of selected images; getInstance delegates to Singlton.getInstance with this
 * class.
 */
package com.lzy.imagepicker.ui;

import com.lzy.imagepicker.bean.ImageItem;
import com.bridanex.ztfbos.util.Singlton;

import java.util.ArrayList;

/**
 * 图片Logic：保存选中的图片列表
 */
public class ImageLogic {

    /**
     * The getter returns this same list object, so callers' edits change the stored list; the
     * setter replaces the reference without copying.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();

    public ArrayList<ImageItem> getmSelectedImages() {
        return mSelectedImages;
    }

    public void setmSelectedImages(ArrayList<ImageItem> mSelectedImages) {
        this.mSelectedImages = mSelectedImages;
    }

    public static ImageLogic getInstance() {
        return Singlton.getInstance(ImageLogic.class);
    }
}
