package com.bridanex.ztfbos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test helpers: run the main looper until the app's HTTP answers arrive; a picked photo; a value shown beside its label. */
public final class Idle {

    private Idle() {
    }

    /** Idles the main looper (HTTP answers and background tasks post there) until done, at most 10 s. */
    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Lays the screen out; then the (first) view of each id has a width and lies beside, not over, the view before it in its row. */
    public static void besideLabels(Activity activity, int... ids) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : ids) {
            View value = activity.findViewById(id);
            ViewGroup row = (ViewGroup) value.getParent();
            View label = row.getChildAt(row.indexOfChild(value) - 1);
            assertTrue(activity.getResources().getResourceEntryName(id) + " beside its label", value.getWidth() > 0 && value.getLeft() >= label.getRight());
        }
    }

    /** The result the image picker returns (code 1004): one photo file. */
    public static Intent pickedPhoto(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "photo_" + System.nanoTime() + ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra("extra_result_items", items);
    }

    /** The stored row of a list ("waybills", "exceptions", "lostGoods") whose field has this value. */
    public static JsonObject row(TestBackend backend, String list, String field, String value) {
        synchronized (backend.stub.data()) {
            for (JsonElement e : backend.stub.data().getAsJsonArray(list)) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
