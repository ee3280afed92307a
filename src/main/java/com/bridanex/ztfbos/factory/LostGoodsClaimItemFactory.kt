/*
 * Builds rows for LostGoodsClaimRow items that show the unclaimed-goods number, a status line, the
 * registration date, the goods description and a Glide-loaded photo. The isLostGoodsDetail flag
 * set at construction switches both the status wording and the mode passed on to
 * LostGoodsDetailActivity when a row is tapped. Through showCheckItem a row can also enter a
 * selection mode, in which the checkbox is shown and its state is written straight back into the
 * bean. In that mode taps no longer open the detail screen.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bridanex.ztfbos.GlideApp
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.LostGoodsClaimRow
import com.bridanex.ztfbos.ui.LostGoodsDetailActivity
import com.bridanex.ztfbos.util.IntentUtils
import com.bridanex.ztfbos.util.TimeUtil

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class LostGoodsClaimItemFactory(private val isLostGoodsDetail: Boolean = true) : AssemblyRecyclerItemFactory<LostGoodsClaimItemFactory.MyItem>() {

    override fun isTarget(item: Any): Boolean {
        return item is LostGoodsClaimRow
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_lost_goods_claim, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) : AssemblyRecyclerItem<LostGoodsClaimRow>(itemLayoutId, parent) {
        private lateinit var mContext: Context
        private var checkBox: CheckBox? = null
        private var textLostGoodsNum: TextView? = null
        private var textBackStatus: TextView? = null
        private var textRegisterTime: TextView? = null
        private var textGoodsInfo: TextView? = null
        private var imgLostGoods: AppCompatImageView? = null

        override fun onConfigViews(context: Context) {
            mContext = context
            textLostGoodsNum = findViewById(R.id.textLostGoodsNum) as TextView?
            textBackStatus = findViewById(R.id.textBackStatus) as TextView?
            textRegisterTime = findViewById(R.id.textRegisterTime) as TextView?
            textGoodsInfo = findViewById(R.id.textGoodsInfo) as TextView?
            imgLostGoods = findViewById(R.id.imgLostGoods) as AppCompatImageView?
            checkBox = findViewById(R.id.checkBox) as CheckBox?
            itemView.setOnClickListener {
                // In selection mode a tap does nothing here, leaving the checkbox as the only
                // control. Otherwise the row's ID and a mode of 1 (detail flag true) or 2 (false)
                // are bundled for the detail screen.
                if (!data.showCheckItem) {
                    val bundle = Bundle()
                    bundle.putString("lost_Goods_Num", data.ID)
                    bundle.putInt("lost_goods_update_print", if (isLostGoodsDetail) 1 else 2)
                    IntentUtils.startActivity(mContext, LostGoodsDetailActivity::class.java, bundle)
                }
            }
        }

        override fun onFindViews() {
        }

        override fun onSetData(position: Int, itemData: LostGoodsClaimRow) {
            textLostGoodsNum?.text = "无主货单号：${itemData.derelictionCode}"
            // Without the detail flag every row reads as unclaimed. With it, backStatus 0, 1 and 2
            // map to not returned, returned and confirmed by headquarters, and any other value
            // sets nothing, so the view keeps its earlier text.
            if (!isLostGoodsDetail) {
                textBackStatus?.text = "认领状态：未认领"
            } else {
                when (itemData.backStatus) {
                    0 -> textBackStatus?.text = "返回状态：未返回"
                    1 -> textBackStatus?.text = "返回状态：已返回"
                    2 -> textBackStatus?.text = "返回状态：总部已确认"
                }
            }
            val timeStmpByJavaScript = TimeUtil.getTimeStmpByJavaScript(itemData.issueDate, "yyyy-MM-dd HH:mm:ss")
            textRegisterTime?.text = "登记日期：$timeStmpByJavaScript"
            textGoodsInfo?.text = "货物详情：${itemData.goodsDescribe}"
            if (imgLostGoods != null) {
                GlideApp.with(mContext)
                        .load(itemData.PATH)
                        .error(R.mipmap.ic_item_empty)
                        .into(imgLostGoods!!)
            }
            checkBox?.visibility = if (itemData.showCheckItem) View.VISIBLE else View.GONE
            // Drops the listener before restoring isChecked; otherwise setting the state of a
            // recycled checkbox would fire the previous bean's listener and overwrite that bean's
            // checkItem.
            checkBox?.setOnCheckedChangeListener(null)
            checkBox?.isChecked = itemData.checkItem
            checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                itemData.checkItem = isChecked
            }
        }
    }
}
