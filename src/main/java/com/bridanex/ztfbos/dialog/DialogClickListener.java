/*
 * Callback with a single no-argument click method that carries no view or event data.
 */
package com.bridanex.ztfbos.dialog;

public interface DialogClickListener {
    void onClick();
}
