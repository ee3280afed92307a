/*
 * Grid picker backed by the shared ImagePicker selection. onCreate loads image paths from
 * MediaStore into images before the adapter is attached. The adapter shows an optional camera tile
 * followed by those images. Each tap toggles the item in the shared list and refreshes the done
 * button. Results go back through returnSelected; after a photo and crop, the crop screen's Intent
 * is passed on unchanged.
 */
package com.bridanex.ztfbos.view.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图页：列出媒体库里的图片（最新的在前），可勾选至多 selectLimit 张，或拍一张；
 * 完成时以 RESULT_CODE_ITEMS 带回选中的图片。
 */
public class ImageGridActivity extends AppCompatActivity {
    private ImagePicker imagePicker;
    /**
     * Filled once in onCreate and never reloaded, so a photo taken here is not added to this list;
     * it goes into the selection directly.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_grid);
        imagePicker = ImagePicker.getInstance();
        btnOk = findViewById(R.id.ip_btn_ok);
        btnOk.setOnClickListener(v -> returnSelected());
        findViewById(R.id.ip_btn_back).setOnClickListener(v -> finish());
        RecyclerView recycler = findViewById(R.id.ip_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Loaded before setAdapter so the first getItemCount already sees every image.
        loadImages();
        recycler.setAdapter(new GridAdapter());
        updateOkButton();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and leaves the grid empty.
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                // Rows whose DATA path is null or whose file no longer exists are left out.
                if (item.path != null && new File(item.path).exists()) {
                    images.add(item);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateOkButton() {
        int count = imagePicker.getSelectedImages().size();
        // Selections from an earlier visit stay in the singleton, so the count can start above
        // zero. The button is enabled only when at least one image is chosen.
        btnOk.setText(getString(R.string.ip_complete_count, count, imagePicker.getSelectLimit()));
        btnOk.setEnabled(count > 0);
    }

    private void returnSelected() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the file recorded by takePicture. A cancelled camera returns another result code,
        // so nothing is added.
        if (requestCode == ImagePicker.REQUEST_CODE_TAKE && resultCode == RESULT_OK
                && imagePicker.getTakeImageFile() != null) {
            File file = imagePicker.getTakeImageFile();
            ImagePicker.galleryAddPic(this, file);
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.name = file.getName();
            // With crop on, the photo goes to index 0 because ImageCropActivity crops the first
            // selected image. Otherwise it is appended.
            int position = imagePicker.isCrop() ? 0 : imagePicker.getSelectedImages().size();
            // False means the limit is reached or the same path is already selected. The toast
            // shows and this screen stays open.
            if (!imagePicker.addSelectedImageItem(position, item, true)) {
                Toast.makeText(this, getString(R.string.ip_select_limit, imagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
                return;
            }
            if (imagePicker.isCrop()) {
                startActivityForResult(new Intent(this, ImageCropActivity.class), ImagePicker.REQUEST_CODE_CROP);
            } else {
                returnSelected();
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_CROP && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // The crop result already holds the whole selection, so it is forwarded as this
            // screen's result.
            setResult(resultCode, data);
            finish();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int offset() {
            // With the camera tile on, adapter position 0 is the camera and position 3 maps to
            // images index 2.
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item_grid, parent, false);
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView thumb = holder.itemView.findViewById(R.id.ip_iv_thumb);
            CheckBox check = holder.itemView.findViewById(R.id.ip_cb_check);
            if (position < offset()) {
                thumb.setImageResource(R.drawable.ip_camera);
                check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> imagePicker.takePicture(ImageGridActivity.this, ImagePicker.REQUEST_CODE_TAKE));
                return;
            }
            ImageItem item = images.get(position - offset());
            // No thumbnail is drawn when no ImageLoader was set.
            if (imagePicker.getImageLoader() != null) {
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, thumb, thumb.getWidth(), thumb.getWidth());
            }
            check.setVisibility(View.VISIBLE);
            check.setChecked(imagePicker.isSelect(item));
            View.OnClickListener toggle = v -> {
                boolean add = !imagePicker.isSelect(item);
                // Items are appended at the end of the selection. A refused add, from the limit or
                // a duplicate, shows the limit toast; a failed removal stays silent.
                if (!imagePicker.addSelectedImageItem(imagePicker.getSelectedImages().size(), item, add) && add) {
                    Toast.makeText(ImageGridActivity.this, getString(R.string.ip_select_limit, imagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
                }
                // Re-reads the real state because a tapped CheckBox has already flipped itself.
                // This puts it back when the add was refused.
                check.setChecked(imagePicker.isSelect(item));
                updateOkButton();
            };
            holder.itemView.setOnClickListener(toggle);
            // The CheckBox handles its own clicks, so it needs the listener too for taps on the
            // box to toggle the selection.
            check.setOnClickListener(toggle);
        }

        @Override
        public int getItemCount() {
            return images.size() + offset();
        }
    }
}
