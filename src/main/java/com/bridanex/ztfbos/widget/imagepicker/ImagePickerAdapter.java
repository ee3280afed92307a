/*
 * Binds each entry of the caller's list to a cell and draws images through ImagePicker's shared
 * loader. The add entry uses a fixed drawable. The adapter keeps the caller's list object and
 * refresh edits it in place, so the caller's list holds the add entry too; getRealSelImage returns
 * the entries without it. The constructor leaves the list unchanged, so the add cell appears only
 * after refresh.
 */
package com.bridanex.ztfbos.widget.imagepicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已选图片的九宫格：显示调用方的图片列表，未满 maxImgCount 张时末尾是一个添加格。
 * 添加格是列表里 path 为 "default_add" 的一项，refresh 负责让它只在末尾出现一次。
 * 点击回调的第二个参数：添加格为 "default_add"，图片为它在列表里的下标。
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    /**
     * isAddItem recognizes the add entry by string equality on its path.
     */
    public static final String ADD = "default_add";

    private final Activity mContext;
    private final List<ImageItem> mData;
    private final int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String position);
    }

    public ImagePickerAdapter(Activity context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.mData = data;
        this.maxImgCount = maxImgCount;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /** 去掉所有添加格，未满时在末尾加回一个，再刷新 */
    public void refresh() {
        // Add entries are removed wherever they sit, duplicates included, so repeated refresh
        // calls leave at most one, and only at the end.
        for (Iterator<ImageItem> it = mData.iterator(); it.hasNext(); ) {
            if (isAddItem(it.next())) {
                it.remove();
            }
        }
        // With maxImgCount 9, eight images give nine rows with the add cell last, while nine
        // images give nine rows and no add cell.
        if (mData.size() < maxImgCount) {
            ImageItem add = new ImageItem();
            add.path = ADD;
            mData.add(add);
        }
        notifyDataSetChanged();
    }

    /** 不含添加格的图片 */
    public ArrayList<ImageItem> getRealSelImage() {
        ArrayList<ImageItem> real = new ArrayList<>();
        for (ImageItem item : mData) {
            if (!isAddItem(item)) {
                real.add(item);
            }
        }
        return real;
    }

    private static boolean isAddItem(ImageItem item) {
        return ADD.equals(item.path);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.imagepicker_item_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        ImageItem item = mData.get(position);
        // The tag is fixed at bind time; after refresh the add entry is last, so an image's index
        // here matches its index in getRealSelImage.
        final String tag = isAddItem(item) ? ADD : String.valueOf(position);
        if (isAddItem(item)) {
            holder.ivImg.setImageResource(R.drawable.ip_add_pic);
        } else if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, item.path, holder.ivImg, 0, 0);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;

        SelectedPicViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.ip_iv_img);
        }
    }
}
