// Stand-in for com.github.jdsjlzx.interfaces.OnNetWorkErrorListener (LRecyclerView library, not served).
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
