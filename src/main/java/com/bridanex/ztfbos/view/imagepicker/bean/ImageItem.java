/*
 * A serializable image entry whose identity is its path compared without case. hashCode lowercases
 * the path so equal items hash alike, and two null paths are equal.
 */
package com.bridanex.ztfbos.view.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片：本地路径或网址，及文件名（添加按钮占位项的 name 为空）。路径相同即同一张图。
 */
public class ImageItem implements Serializable {

    public String name;     //图片的名字
    public String path;     //图片的路径

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String otherPath = ((ImageItem) o).path;
        return path == null ? otherPath == null : path.equalsIgnoreCase(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
