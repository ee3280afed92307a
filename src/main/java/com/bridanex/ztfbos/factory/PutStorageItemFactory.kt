/*
 * Shows StorageBean goods numbers in a list backed by beanS, which this factory changes directly.
 * Each row shows a scanning or edit icon according to isScan, next to the goods number. Tapping
 * the clear icon removes that bean from beanS and notifies the adapter of the removal. It then
 * removes linked entries: a 15-character number ending in 001 also removes beans equal to its
 * first 12 characters. Any other number that does not start with H removes beans equal to itself
 * plus 001.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.bean.StorageBean

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class PutStorageItemFactory(val beanS: ArrayList<StorageBean>) : AssemblyRecyclerItemFactory<PutStorageItemFactory.MyItem?>() {
    override fun isTarget(o: Any): Boolean {
        return o is StorageBean
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_kao_tai_task, viewGroup)
    }

    inner class MyItem(inflate: Int, parent: ViewGroup) : AssemblyRecyclerItem<StorageBean>(inflate, parent) {
        var mContext: Context? = null
        private var textHintNum: TextView? = null
        private var imgClear: ImageView? = null
        private var imgEdit: ImageView? = null
        override fun onSetData(i: Int, bundle: StorageBean) {
            // isScan equal to "1" shows the scanning icon; any other value, including null, shows
            // the edit icon.
            imgEdit?.setImageResource(if (bundle.isScan == "1") R.mipmap.ic_scanning else R.mipmap.ic_edit)
            textHintNum?.text = bundle.goodsNumber
        }

        override fun onConfigViews(context: Context) {
            mContext = context

            imgEdit = findViewById(R.id.imgEdit) as ImageView?
            textHintNum = findViewById(R.id.textHintNum) as TextView?
            imgClear = findViewById(R.id.imgClear) as ImageView?
            imgClear?.setOnClickListener {
                // data is read from the holder at tap time. remove matches by equals and drops
                // only the first matching bean.
                beanS.remove(data)
                adapter.notifyItemRemoved(adapterPosition)
                //检验15位如果有001的，在比对全部信息并删除对应数据
                if (data.goodsNumber.length == 15 && data.goodsNumber.endsWith("001")) {
                    val goodsNumberData12 = data.goodsNumber.substring(0, 12)
                    val packageringBeans = ArrayList<StorageBean>()
                    for (beanG in beanS) {
                        if (beanG.goodsNumber == goodsNumberData12) {
                            packageringBeans.add(beanG)
                        }
                    }
                    // The full refresh runs only when linked beans were found, because their
                    // positions are not tracked one by one.
                    if (packageringBeans.isNotEmpty()) {
                        beanS.removeAll(packageringBeans)
                        adapter.notifyDataSetChanged()
                    }
                } else if (!data.goodsNumber.startsWith("H")) {
                    val complete = data.goodsNumber + "001"
                    val packageringBeans = ArrayList<StorageBean>()
                    for (beanG in beanS) {
                        if (beanG.goodsNumber == complete) {
                            packageringBeans.add(beanG)
                        }
                    }
                    if (packageringBeans.isNotEmpty()) {
                        // removeAll drops every bean equal to a collected one, including
                        // duplicates.
                        beanS.removeAll(packageringBeans)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        override fun onFindViews() {
        }
    }
}
