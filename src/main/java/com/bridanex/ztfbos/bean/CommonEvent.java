/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.bridanex.ztfbos.bean;

public class CommonEvent {
}
