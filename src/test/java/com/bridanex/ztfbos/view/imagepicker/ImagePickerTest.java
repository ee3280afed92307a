package com.bridanex.ztfbos.view.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;
import com.bridanex.ztfbos.view.imagepicker.ui.ImageGridActivity;
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private static ImageItem item(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        item.name = path.substring(path.lastIndexOf('/') + 1);
        return item;
    }

    @Test
    public void gridStopsAtLimitAndHandsBackSelection() {
        ImagePicker picker = ImagePicker.getInstance();
        picker.clear();
        picker.setSelectLimit(2);
        assertTrue(picker.addSelectedImageItem(0, item("/sdcard/a.jpg"), true));
        assertFalse("same image twice", picker.addSelectedImageItem(1, item("/sdcard/a.jpg"), true));
        assertTrue(picker.addSelectedImageItem(1, item("/sdcard/b.jpg"), true));
        assertFalse("over the limit", picker.addSelectedImageItem(2, item("/sdcard/c.jpg"), true));

        Activity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        grid.findViewById(R.id.ip_btn_ok).performClick();

        ShadowActivity shadow = shadowOf(grid);
        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        assertEquals(2, result.size());
        assertEquals("/sdcard/b.jpg", result.get(1).path);
        picker.clear();
    }

    @Test
    public void addTileOnlyWhileUnderMaxAndOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageItem> list = new ArrayList<>();
        ImagePickerAdapter adapter = new ImagePickerAdapter(activity, list, 2);
        adapter.refresh();
        adapter.refresh();
        assertEquals(1, list.size());
        assertEquals("default_add", list.get(0).path);

        list.add(0, item("/sdcard/a.jpg"));
        list.add(0, item("/sdcard/b.jpg"));
        adapter.refresh();
        assertEquals("full: no add tile", 2, list.size());
        assertEquals(2, adapter.getRealSelImage().size());

        list.remove(0);
        adapter.refresh();
        assertEquals("default_add", list.get(list.size() - 1).path);
        assertEquals(1, adapter.getRealSelImage().size());
    }
}
