/*
 * Shows one popup row's title and subtitle in the two text views of the item_customer_code
 * template. setMenuItem only stores the strings before calling updateViews. onTemplateLoaded also
 * calls updateViews once it has found the views. Because both paths apply the stored text, the
 * text can be set before or after the template loads, and it still appears.
 */
package com.bridanex.ztfbos.popupmenu

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.view.TemplateView

class PopupMenuItemView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TemplateView(context, attrs, defStyleAttr) {

    override fun getTemplateId(): Int = R.layout.item_customer_code

    /**
     * These stay null until onTemplateLoaded looks them up, and updateViews leaves them alone
     * while they are null.
     */
    private var textCustomerCodeName: TextView? = null
    private var textCustomerCodeNum: TextView? = null

    private var title = ""
    private var subTitle = ""

    fun setMenuItem(popupMenuItem: PopupMenuItem) {
        this.title = popupMenuItem.title
        this.subTitle = popupMenuItem.subTitle
        updateViews()
    }

    override fun onTemplateLoaded() {
        super.onTemplateLoaded()
        textCustomerCodeName = findViewInTemplateById(R.id.textCustomerCodeName) as TextView?
        textCustomerCodeNum = findViewInTemplateById(R.id.textCustomerCodeNum) as TextView?
        updateViews()
    }

    private fun updateViews() {
        textCustomerCodeName?.text = title
        textCustomerCodeNum?.text = subTitle
    }

}
