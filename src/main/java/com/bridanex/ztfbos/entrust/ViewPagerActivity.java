/*
 * Shows a swipeable gallery of images with a position label. initView fills paths from the intent,
 * and both the pager adapter and showIndex read that same array, so its length sets the page count
 * and the label's total. Each page is an ImageView loaded by Glide, and each page change rewrites
 * the label.
 */
package com.bridanex.ztfbos.entrust;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;

/**
 * 查看图片：extra "imagepath" 为一个或多个图片地址，多个以"|"分隔，左右滑动逐张查看
 */
public class ViewPagerActivity extends BaseActivity {

    private String[] paths;
    private TextView tvIndex;

    @Override
    public void initView() {
        setContentView(R.layout.aty_viewpager);
        setTitle("查看图片");
        String imagepath = getIntent().getStringExtra("imagepath");
        // A null or empty extra gives no pages and a blank label; "a||b" gives three entries with
        // an empty middle one, while a trailing "|" adds none.
        paths = imagepath == null || imagepath.isEmpty() ? new String[0] : imagepath.split("\\|");
        tvIndex = findViewById(R.id.viewpager_index);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own ImageView, so comparing identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivity.this);
                Glide.with(ViewPagerActivity.this).load(paths[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Sets the label before any swipe; with three paths it shows 1/3.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Position is zero-based, so position 1 of 3 shows 2/3.
        tvIndex.setText(paths.length == 0 ? "" : (position + 1) + "/" + paths.length);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
