/*
 * Callback for a long press on an adapter item, receiving the pressed view and its position.
 */
package com.bridanex.ztfbos.widget.adapter;

import android.view.View;

/**
 * @describe item长按事件的接口类
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int postion);
}
