/*
 * Serializable holder of a title, an icon int, a Class and a hint flag and text; parse sets all
 * five at once and returns this for chaining.
 */
package com.bridanex.ztfbos.bean;

import java.io.Serializable;

public class MenuItemBean implements Serializable {
	public boolean isShowItemHint;
	public String showItemHintNum;
	public String title;
	public int icon;
	public Class clazz;

	/**
	 * Arguments come in a different order from the fields: title, hint flag, icon, hint number,
	 * then class.
	 */
	public MenuItemBean parse ( String title, boolean isShowItemHint,
	                            int icon, String showItemHintNum, Class clazz ) {
		this.title = title;
		this.isShowItemHint = isShowItemHint;
		this.icon = icon;
		this.showItemHintNum = showItemHintNum;
		this.clazz = clazz;

		return this;
	}
}
