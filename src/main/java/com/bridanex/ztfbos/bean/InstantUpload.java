/*
 * Declares no fields or methods; it has only the implicit no-argument constructor.
 */
package com.bridanex.ztfbos.bean;

public class InstantUpload {

}
