/*
 * Shows one dropdown list anchored to a view, kept in the top-level popup so only one exists at a
 * time. Each show call first dismisses the current popup. It then builds a new ListPopupWindow
 * with an ArrayAdapter over the items. On a click it can copy the chosen item's text into the
 * anchor before dismissing. The dismiss listener sets popup back to null, so showPopup and dismiss
 * treat null as nothing open.
 */
package com.bridanex.ztfbos.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import com.bridanex.ztfbos.R

/**
 * Shared by every function in this file; null while no popup is open.
 */
var popup: ListPopupWindow? = null

fun Context.showListPopup(list: List<String>, view: View) {
    dismiss()
    popup = ListPopupWindow(this, null, R.attr.listPopupWindowStyle)
    popup?.setOnDismissListener {
        popup = null
    }
    val adapter = ArrayAdapter<String>(
        this, R.layout.cat_popup_item, R.id.textPopWindow, list
    )
    popup?.setAdapter(adapter)
    popup?.anchorView = view
    popup?.setOnItemClickListener { _, _, position, _ ->
        if (view is TextView) {
            view.text = adapter.getItem(position)
        } else if (view is EditText) {
            view.setText(adapter.getItem(position))
        }
        dismiss()
    }
    showPopup()
}

fun <T> Context.showListPopup(
    list: List<T>,
    view: View,
    isWrapContent: Boolean = false,
    isAutoSet: Boolean = true,
    event: (Int) -> Unit
) {
    dismiss()
    popup = ListPopupWindow(this, null, R.attr.listPopupWindowStyle)
    popup?.setOnDismissListener {
        popup = null
    }
    val adapter = ArrayAdapter<T>(
        this, R.layout.cat_popup_item, R.id.textPopWindow, list
    )
    popup?.setAdapter(adapter)
    popup?.anchorView = view
    // On a click, the anchor text is updated first (when isAutoSet), then event gets the clicked
    // index, then the popup closes.
    popup?.setOnItemClickListener { _, _, position, _ ->
        if (isAutoSet) {
            if (view is TextView) {
                view.text = adapter.getItem(position).toString()
            } else if (view is EditText) {
                view.setText(adapter.getItem(position).toString())
            }
        }
        event(position)
        dismiss()
    }
    showPopup(isWrapContent)
}

/**
 * Same popup for callers that pass the context as the first argument.
 */
@JvmName("showListPopupFor")
fun <T> showListPopup(
    context: Context,
    list: List<T>,
    view: View,
    isWrapContent: Boolean = false,
    isAutoSet: Boolean = true,
    event: (Int) -> Unit = {}
) = context.showListPopup(list, view, isWrapContent, isAutoSet, event)

@JvmName("closeListPopupFor")
fun closeListPopup(context: Context) = context.closeListPopup()

fun Context.closeListPopup() {
    dismiss()
}

fun showPopup(isWrapContent: Boolean = false) {
    if (popup?.isShowing != true) {
        // A true isWrapContent fixes the height at 350 pixels; false lets the list wrap its items.
        popup?.height = if (isWrapContent) 350 else ViewGroup.LayoutParams.WRAP_CONTENT
        popup?.show()
    }
}

fun dismiss() {
    if (popup?.isShowing == true) {
        popup?.dismiss()
    }
}
