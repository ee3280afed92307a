/*
 * Renders StationInfoItem rows in a RecyclerView and highlights a search term inside the station
 * ID and the station name. The adapter sends objects that pass isTarget to this factory, which
 * builds MyItem holders. Each holder finds its views once in onConfigViews and fills them on every
 * onSetData. The searchKey field is shared by every holder the factory creates, and tapping a row
 * opens PutStorageActivity for that station.
 */
package com.bridanex.ztfbos.factory

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.TextView

import com.bridanex.ztfbos.AppManager
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.extended.StationInfoItem
import com.bridanex.ztfbos.ui.PutStorageActivity
import com.bridanex.ztfbos.util.IntentUtils
import com.bridanex.ztfbos.util.KeyWordUtil

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class StationInfoItemFactory : AssemblyRecyclerItemFactory<StationInfoItemFactory.MyItem>() {

    /**
     * Empty means no search is active, and onSetData then shows both fields as plain text. A new
     * key only affects rows bound after it is set, because nothing here rebinds existing rows.
     */
    private var searchKey: String = ""

    fun searchKey(key: String) {
        searchKey = key
    }

    override fun isTarget(data: Any): Boolean {
        return data is StationInfoItem
    }

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        return MyItem(R.layout.item_station_info, parent)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<StationInfoItem>(itemLayoutId, parent) {

        private var textStationName: TextView? = null
        private var textStationId: TextView? = null
        var mContext: Context? = null

        /**
         * The click listener is attached once per holder and reads data when the row is tapped, so
         * it sends whichever station is bound at that moment, not the one bound when the holder
         * was created.
         */
        override fun onConfigViews(context: Context) {
            this.mContext = context
            textStationName = findViewById<TextView?>(R.id.textStationName)
            textStationId = findViewById<TextView?>(R.id.textStationId)

            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putParcelable("station", data)
                IntentUtils.startActivity(context, PutStorageActivity::class.java, bundle)
                AppManager.getAppManager().finishActivity()
            }

        }

        override fun onFindViews() {

        }

        /**
         * The isNotEmpty check matters because String.contains with an empty key is true for every
         * string, which would treat every row as a match. Example: with key "12", ID "A1203" and
         * name "North", the outer test passes on the ID, so the ID is highlighted in the fixed
         * color and the name is set as plain text.
         */
        override fun onSetData(position: Int, bean: StationInfoItem) {
            if (searchKey.isNotEmpty() && (bean.stationID.contains(searchKey) ||
                           bean.stationName.contains(searchKey))) {
                if ((bean.stationID.contains(searchKey))) {
                    val searchTitle: SpannableString =
                            KeyWordUtil.matcherSearchTitle(Color.parseColor("#2592e0"),
                                    bean.stationID,
                                    searchKey)
                    textStationId?.text = searchTitle
                } else {
                    textStationId?.text = bean.stationID
                }
                if (bean.stationName.contains(searchKey)) {
                    val searchTitle: SpannableString =
                            KeyWordUtil.matcherSearchTitle(Color.parseColor("#2592e0"),
                                    bean.stationName,
                                    searchKey)
                    textStationName?.text = searchTitle
                } else {
                    textStationName?.text = bean.stationName
                }
            } else {
                textStationId?.text = bean.stationID
                textStationName?.text = bean.stationName
            }

        }
    }
}
