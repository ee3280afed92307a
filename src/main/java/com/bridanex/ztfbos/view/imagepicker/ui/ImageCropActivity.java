/*
 * Shows the first selected image. On confirm it replaces that image in the shared selection with a
 * centered square crop, scaled to outPutX and saved as JPEG in the cache directory. Back, or an
 * image that cannot be read, finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.bridanex.ztfbos.view.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 裁剪选中的第一张图：取中间的正方形，缩放到 outPutX 宽后另存，
 * 以 RESULT_CODE_ITEMS 带回裁剪后的图片。
 */
public class ImageCropActivity extends AppCompatActivity {
    private ImageItem item;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_crop);
        ArrayList<ImageItem> selected = ImagePicker.getInstance().getSelectedImages();
        // decodeFile returns null for a missing or undecodable file, and that joins the
        // empty-selection case below.
        source = selected.isEmpty() ? null : BitmapFactory.decodeFile(selected.get(0).path);
        if (source == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        item = selected.get(0);
        ((ImageView) findViewById(R.id.ip_iv_crop)).setImageBitmap(source);
        findViewById(R.id.ip_btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.ip_btn_ok).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        int side = Math.min(source.getWidth(), source.getHeight());
        // Example: 4000x3000 gives side 3000, x offset 500 and y offset 0, which is the middle
        // 3000x3000 square.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // An outPutX of zero or less keeps the square at its source side. With 800, the 3000-pixel
        // square becomes 800x800.
        int out = ImagePicker.getInstance().getOutPutX() > 0 ? ImagePicker.getInstance().getOutPutX() : side;
        Bitmap scaled = Bitmap.createScaledBitmap(square, out, out, true);
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        // Each crop is saved under its own millisecond timestamp name in the cache crop folder.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Toast.makeText(this, "保存裁剪图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageItem cropped = new ImageItem();
        cropped.path = file.getAbsolutePath();
        cropped.name = file.getName();
        ImagePicker picker = ImagePicker.getInstance();
        // Removing first frees a slot, so the crop can be added at index 0 even when the selection
        // is at selectLimit.
        picker.addSelectedImageItem(0, item, false);
        picker.addSelectedImageItem(0, cropped, true);
        Intent data = new Intent();
        // Copied so the Intent carries a snapshot of the selection.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(picker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
