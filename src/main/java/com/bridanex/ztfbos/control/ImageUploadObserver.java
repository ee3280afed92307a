/*
 * Callbacks for image upload results: returned urls with local paths, or a failure message.
 */
package com.bridanex.ztfbos.control;

import java.util.List;

public interface ImageUploadObserver {
    void notifyImageUpSuccess(List<String> urls, List<String> localPaths);
    void notifyImageUpFalied(String message);
}
