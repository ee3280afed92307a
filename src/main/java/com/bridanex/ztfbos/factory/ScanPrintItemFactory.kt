/*
 * Renders each CommodityInfoBean in a scan list as a row of labelled text fields. The adapter
 * matches rows with isTarget and inflates them through createAssemblyItem. MyItem looks up its
 * five text views once in onConfigViews, leaving onFindViews empty. onSetData then fills the
 * fields, and the bean's type string decides which count is shown and whether the scanned-count
 * line appears.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.CommodityInfoBean
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class ScanPrintItemFactory : AssemblyRecyclerItemFactory<ScanPrintItemFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean {
        return o is CommodityInfoBean
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_scan_print, viewGroup)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<CommodityInfoBean>(itemLayoutId, parent) {

        private var textCommodityNum: TextView? = null
        private var textHeadCode: TextView? = null
        private var textCommodityInfo: TextView? = null
        private var textCommodityNoScan: TextView? = null
        private var textCommodityScanned: TextView? = null
        override fun onFindViews() {
        }

        override fun onConfigViews(context: Context) {
            textCommodityNum = findViewById(R.id.textCommodityNum)
            textHeadCode = findViewById(R.id.textHeadCode)
            textCommodityInfo = findViewById(R.id.textCommodityInfo)
            textCommodityNoScan = findViewById(R.id.textCommodityNoScan)
            textCommodityScanned = findViewById(R.id.textCommodityScanned)
        }

        /**
         * Code, head code and description are rewritten on every bind, each with a fixed label
         * prefix.
         */
        override fun onSetData(i: Int, bean: CommodityInfoBean) {

            textCommodityNum?.text = "商品编码：${bean.TaoCode}"
            textHeadCode?.text = "机头码：${bean.HeadCode}"
            textCommodityInfo?.text = "商品描述：${bean.TaoName}"

            // For type "1" the row shows the unscanned count and hides the scanned line. For type
            // "2" it shows the total count and the scanned line. Any other type leaves the no-scan
            // text and the scanned line's visibility as the reused view last had them.
            when (bean.type) {
                "1" -> {
                    textCommodityNoScan?.text = "未扫描商品件数：${bean.UnScanNum}"
                    textCommodityScanned?.visibility = View.GONE
                }
                "2" -> {
                    textCommodityNoScan?.text = "商品件数：${bean.TotalNum}"
                    textCommodityScanned?.visibility = View.VISIBLE
                }
            }

            // The scanned count is set on every bind even when the line is GONE, so it is already
            // current if a later bind makes the line visible.
            textCommodityScanned?.text = "已扫描件数：${bean.ScanNum}"
        }
    }
}
