/*
 * Holds two string values; toString returns ItemValue alone, so printing or listing an instance
 * shows only that value and ElseValue never appears.
 */
package com.bridanex.ztfbos.bean;

public class InterDest {
	private String ItemValue;
	private String ElseValue;

	public InterDest () {

	}

	public String getElseValue () {
		return ElseValue;
	}

	public String getItemValue () {
		return ItemValue;
	}

	public void setElseValue ( String elseValue ) {
		ElseValue = elseValue;
	}

	public void setItemValue ( String itemValue ) {
		ItemValue = itemValue;
	}

	@Override
	public String toString () {
		return ItemValue;
	}
}
