/*
 * Supplies a tab's title and its selected and unselected icon resources.
 */
package com.bridanex.ztfbos.view.tablayout.listener;

public interface CustomTabEntity {

    //返回标签文本
    String getTabTitle();

    //返回选中时的图片
    int getTabSelectedIcon();

    //返回未选中时的图片
    int getTabUnselectedIcon();
}
