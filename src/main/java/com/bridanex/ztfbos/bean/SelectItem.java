package com.bridanex.ztfbos.bean;

/**
 * An entry of a selection list; OutFirstDao creates it without filling it.
 */
public class SelectItem {

}
