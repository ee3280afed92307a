/*
 * Shows the image list from the intent as swipeable full pages, starting at the requested index,
 * with a "current/total" title. The delete button asks for confirmation. It then removes the
 * current item from the local list, hands the item to ImagePicker and refreshes the pager. Back,
 * whether by key or by button, returns the remaining list as the result. The adapter reads the
 * shared images list directly, so every change to that list must be followed by
 * notifyDataSetChanged.
 */
package com.bridanex.ztfbos.view.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * 预览已选图片（从 EXTRA_SELECTED_IMAGE_POSITION 那张开始），可删除；
 * 返回时以 RESULT_CODE_BACK 在 EXTRA_IMAGE_ITEMS 里带回剩下的图片。
 */
public class ImagePreviewDelActivity extends AppCompatActivity {
    /**
     * Read from the intent in onCreate and never null afterwards. The adapter, the title and the
     * result all read this one list.
     */
    private ArrayList<ImageItem> images;
    private ViewPager viewPager;
    private TextView title;
    /**
     * Builds one plain ImageView per page on demand and removes it when the pager drops the page.
     */
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewDelActivity.this);
            ImagePicker picker = ImagePicker.getInstance();
            // Without a configured loader the page stays a blank ImageView.
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImagePreviewDelActivity.this, images.get(position).path,
                        imageView, container.getWidth(), container.getHeight());
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Returning POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, so
        // after a deletion no page keeps showing a removed image.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_preview);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (images == null) {
            images = new ArrayList<>();
        }
        title = findViewById(R.id.ip_tv_title);
        viewPager = findViewById(R.id.ip_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // false jumps to the page without a scroll animation. The explicit updateTitle after it
        // covers the case where no page-selected callback fires, such as index 0.
        viewPager.setCurrentItem(getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0), false);
        updateTitle();
        findViewById(R.id.ip_btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ip_btn_del).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("要删除这张照片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> deleteCurrent())
                .show());
    }

    private void updateTitle() {
        // The pager index is zero-based, so index 2 of 5 shows "3/5".
        title.setText(images.isEmpty() ? "0/0" : (viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    /** 删掉当前这张（也从选择器的已选中移除）；删完最后一张就返回 */
    private void deleteCurrent() {
        if (images.isEmpty()) {
            return;
        }
        // The pager's current index picks the item. After notifyDataSetChanged the pager clamps
        // its index, so deleting index 2 of 3 leaves 2 items and the title reads "2/2".
        ImageItem removed = images.remove(viewPager.getCurrentItem());
        ImagePicker.getInstance().addSelectedImageItem(0, removed, false);
        // Deleting the only remaining image closes the screen and returns an empty list.
        if (images.isEmpty()) {
            onBackPressed();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, images);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }
}
