// Stand-in for com.github.jdsjlzx.interfaces.OnLoadMoreListener (LRecyclerView library, not served).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
