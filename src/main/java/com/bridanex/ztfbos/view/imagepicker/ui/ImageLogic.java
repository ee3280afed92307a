/*
 * Holds the list of currently selected picker images, reached through getInstance, which delegates
 * to Singlton.getInstance with this class.
 */
package com.bridanex.ztfbos.view.imagepicker.ui;

import com.bridanex.ztfbos.util.Singlton;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageLogic {

    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();   //选中的图片集合

    /**
     * Returns the live list, so callers that add or remove items change the stored selection
     * directly.
     */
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
