/*
 * Contract for an image backend that draws the image at a path into an ImageView at a given width
 * and height and can drop its memory cache; as it extends Serializable, implementations must be
 * serializable.
 */
package com.bridanex.ztfbos.view.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
