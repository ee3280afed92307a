/*
 * Callback receiving a tab index on selection, or on reselection.
 */
package com.bridanex.ztfbos.view.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int index);

    void onTabReselect(int index);
}
