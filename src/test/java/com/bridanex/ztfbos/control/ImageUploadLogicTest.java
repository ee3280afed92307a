/*
 * Tests ImageUploadLogic directly. An observer collects either the returned urls or a failure
 * message. Two picked photos are uploaded under one waybill number, and the list must then hold
 * two urls, the second ending with the second photo's name.
 */
package com.bridanex.ztfbos.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Photos of 异常登记, 异常处理 and 无主货登记: all go to the file server in one request, one url each. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadLogicTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void uploadsEveryPhotoInOneRequest() throws Exception {
        List<String> urls = new ArrayList<>();
        ImageUploadLogic logic = new ImageUploadLogic();
        logic.addObserver(new ImageUploadObserver() {
            @Override
            public void notifyImageUpSuccess(List<String> got, List<String> localPaths) {
                urls.addAll(got);
            }

            // A failure is added as text, so the wait also ends on failure, and the size and
            // ending checks then show the message.
            @Override
            public void notifyImageUpFalied(String message) {
                urls.add("failed: " + message);
            }
        });
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each photo is the first ImageItem in the extra_result_items list of the intent
            // Idle.pickedPhoto returns.
            photos.add(((ArrayList<ImageItem>) Idle.pickedPhoto(RuntimeEnvironment.getApplication())
                    .getSerializableExtra("extra_result_items")).get(0));
        }
        logic.upImage(photos, "300000000001");
        Idle.until("uploaded", () -> !urls.isEmpty());
        // The wait ends at the first callback, so a size of 2 means one success callback delivered
        // both urls.
        assertEquals(2, urls.size());
        assertTrue(urls.get(1), urls.get(1).endsWith(photos.get(1).name));
    }
}
