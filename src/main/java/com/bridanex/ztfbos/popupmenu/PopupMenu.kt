/*
 * Builds a modal list popup anchored to a view, whose rows come from PopupMenuAdapter over the
 * given items. The popup registers itself as the adapter's click listener. It forwards each row
 * click first to onItemClickListener, then to the context when that context itself implements
 * PopupMenuItem.OnClickListener.
 */
package com.bridanex.ztfbos.popupmenu

import android.content.Context
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.theming.FluentUIContextThemeWrapper

class PopupMenu(context: Context, anchorView: View, items: ArrayList<PopupMenuItem>) : ListPopupWindow(
    FluentUIContextThemeWrapper(context)), PopupMenuItem.OnClickListener {

    var onItemClickListener: PopupMenuItem.OnClickListener? = null

    private val context: Context
    private val items: ArrayList<PopupMenuItem>
    private val adapter: PopupMenuAdapter

    init {
        this.context = context
        setAnchorView(anchorView)
        this.items = items
        // Passing this popup as the listener routes every row click back through
        // onPopupMenuItemClicked below.
        adapter = PopupMenuAdapter(context, items, this)
        setAdapter(adapter)
        setBackgroundDrawable(ContextCompat.getDrawable(FluentUIContextThemeWrapper(context), R.drawable.popup_menu_background))
        setModal(true)
    }

    override fun onPopupMenuItemClicked(popupMenuItem: PopupMenuItem) {
        // Both receivers can fire for one click, and the click is dropped when neither is present;
        // nothing here dismisses the popup.
        onItemClickListener?.onPopupMenuItemClicked(popupMenuItem)
        (context as? PopupMenuItem.OnClickListener)?.onPopupMenuItemClicked(popupMenuItem)
    }

}
