/*
 * Loads an image into an ImageView through Glide and shows the same default drawable while loading
 * and on failure; width and height go unused.
 */
package com.bridanex.ztfbos.widget.imagepicker;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.loader.ImageLoader;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 显示本地图片或网络图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Paths that start with http, in any letter case, load as URLs; anything else loads as a
        // file Uri, and a null path becomes a file named "null".
        Object source = path != null && path.toLowerCase().startsWith("http") ? path : Uri.fromFile(new File(String.valueOf(path)));
        Glide.with(activity)
                .load(source)
                .placeholder(R.drawable.ip_default_image)
                .error(R.drawable.ip_default_image)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide 按需自行清理内存缓存，这里没有要另外释放的
    }
}
