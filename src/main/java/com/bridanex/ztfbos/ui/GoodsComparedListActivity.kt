/*
 * Opens one of two follow-up lists, chosen by which text the user taps. Each one is passed the
 * ForecastID extra this activity received, under the same key. The click listeners are set in
 * initData, and onClick chooses the target by view id.
 */
package com.bridanex.ztfbos.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.util.IntentUtils

class GoodsComparedListActivity : BaseActivity() {

    private var forecastID = ""
    override fun getPermissionsId(): String? = "152"

    override fun initView() {
        setContentView(R.layout.activity_goods_compared_list)
        setTitle("货差对比")

    }

    override fun initData() {
        findViewById<TextView>(R.id.text_not_sent_arrived).setOnClickListener(this)
        findViewById<TextView>(R.id.text_sent_not_arrived).setOnClickListener(this)

        // Falls back to an empty string when reading the extra throws NullPointerException, so the
        // value passed on is never null.
        forecastID = try {
            intent.getStringExtra("ForecastID")
        } catch (e: NullPointerException) {
            ""
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.text_not_sent_arrived->{
                val bundle = Bundle().apply {
                    putString("ForecastID",forecastID)
                }
                // The "not sent but arrived" text opens NoSentArrivedListActivity, while the other
                // text opens StoreCounterActivity.
                IntentUtils.startActivity(this, NoSentArrivedListActivity::class.java,bundle)
            }
            R.id.text_sent_not_arrived->{
                val bundle = Bundle().apply {
                    putString("ForecastID",forecastID)
                }
                IntentUtils.startActivity(this, StoreCounterActivity::class.java,bundle)
            }
        }

    }
}
