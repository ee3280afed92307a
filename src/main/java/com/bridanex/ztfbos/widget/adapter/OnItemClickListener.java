/*
 * Callback for a click on an adapter item, receiving the clicked view and its position.
 */
package com.bridanex.ztfbos.widget.adapter;

import android.view.View;

/**
 * @describe item点击事件的接口类
 */
public interface OnItemClickListener {
    void onItemClick(View view, int postion);
}
