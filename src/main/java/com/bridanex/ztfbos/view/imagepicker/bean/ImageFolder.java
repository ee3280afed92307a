/*
 * Holds one image folder: its name, path, cover image and images. Two folders are equal when both
 * path and name match ignoring case, and hashCode folds case the same way, so equal folders hash
 * alike.
 */
package com.bridanex.ztfbos.view.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    public String name;                     //当前文件夹的名字
    public String path;                     //当前文件夹的路径
    public ImageItem cover;                 //当前文件夹需要要显示的缩略图文件
    public ArrayList<ImageItem> images;     //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return path.equalsIgnoreCase(other.path) && name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * caseInsensitiveHash(path) + caseInsensitiveHash(name);
    }

    /**
     * Each char goes through upper then lower case before hashing, as equalsIgnoreCase compares
     * chars, so "DCIM" and "dcim" give the same hash; null gives 0.
     */
    private static int caseInsensitiveHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
