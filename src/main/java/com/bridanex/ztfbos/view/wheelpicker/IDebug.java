/*
 * Lets a widget's debug mode be switched on or off.
 */
package com.bridanex.ztfbos.view.wheelpicker;

public interface IDebug {
    void setDebug(boolean debug);
}
