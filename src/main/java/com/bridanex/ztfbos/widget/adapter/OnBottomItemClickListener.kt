/*
 * Callback that receives a nullable item of any type and its integer position.
 */
package com.bridanex.ztfbos.widget.adapter

interface OnBottomItemClickListener {
    fun click(any: Any?, position: Int)
}
