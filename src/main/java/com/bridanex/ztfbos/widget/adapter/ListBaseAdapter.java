/*
 * Base RecyclerView adapter that keeps its own list of data. Positions 0 to size-1 are data items
 * inflated from getLayoutId, followed by one optional footer view. Subclasses bind data in
 * onBindItemHolder. The footer is used as it is and is never bound. Item clicks report the
 * holder's adapter position at click time, and only for data items.
 */
package com.bridanex.ztfbos.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 列表适配器基类：子类给出条目布局并绑定数据，可加一个底部 View
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * Negative so it cannot clash with 0, the type used for every data item.
     */
    private static final int TYPE_FOOTER = -1;

    protected Context mContext;
    /**
     * setDataList and addAll copy the elements in, so later changes to the caller's list do not
     * show up here.
     */
    protected List<T> mDataList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private View mFooterView;
    private OnItemClickListener mOnItemClickListener;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // Every position past the data is the footer. With a footer set, that is only the last
        // position.
        return position >= mDataList.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // A View can have only one parent, so the footer is detached from any earlier parent
            // before being wrapped in a new holder.
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new SuperViewHolder(mFooterView);
        }
        return new SuperViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final SuperViewHolder holder, int position) {
        // Footer position: nothing to bind.
        if (position >= mDataList.size()) {
            return;
        }
        onBindItemHolder(holder, position);
        // The listener is attached at bind time, so one set later only applies to items bound
        // after that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Read at click time because the bound position may be stale after inserts or
                // removals. NO_POSITION and the footer are ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < mDataList.size()) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + (mFooterView == null ? 0 : 1);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** 替换全部数据并刷新 */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 追加数据并刷新追加的区段 */
    public void addAll(Collection<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(list);
        // Only the appended range is announced: adding 3 items to 10 notifies positions 10 to 12.
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 列表末尾只有一个底部 View，再次添加会替换前一个 */
    public void addFooterView(View footer) {
        // Passing null also removes the footer, since getItemCount then counts none.
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null;
            notifyDataSetChanged();
        }
    }
}
