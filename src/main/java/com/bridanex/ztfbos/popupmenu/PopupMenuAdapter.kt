/*
 * Supplies one PopupMenuItemView per PopupMenuItem, with each row's position as its id. Each bound
 * view gets a click handler that reports its item to the listener given at construction.
 */
package com.bridanex.ztfbos.popupmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class PopupMenuAdapter(private val context: Context,
                        private val items: ArrayList<PopupMenuItem>,
                        private val onItemClickListener: PopupMenuItem.OnClickListener) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): PopupMenuItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is a PopupMenuItemView; otherwise a new one is
        // created.
        val menuItemView = (convertView as? PopupMenuItemView) ?: PopupMenuItemView(context)
        val menuItem = getItem(position)
        menuItemView.setMenuItem(menuItem)
        // The handler is replaced on every bind, so a recycled view reports the item it now shows.
        menuItemView.setOnClickListener {
            onItemClickListener.onPopupMenuItemClicked(menuItem)
        }
        return menuItemView
    }

}
