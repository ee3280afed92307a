/*
 * Declares the two setup steps each screen implements and an optional permission key that defaults
 * to empty.
 */
package com.bridanex.ztfbos.interf;

/**
 * 界面基本接口：BaseActivity在onCreate中依次调用initView、initData
 */
public interface BaseViewInterface {

    void initView();

    void initData();

    /**
     * 界面的权限关键字（PermissionUtils按它查PDAFunctionS），空串表示不受权限限制
     */
    default String getPermissionsId() {
        return "";
    }
}
