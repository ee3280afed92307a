// Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (LRecyclerView library, not served).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
