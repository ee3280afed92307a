/*
 * Hosts the two bottom-tab screens, a main pager fragment and a settings fragment, in one
 * container and switches between them by showing and hiding rather than replacing. initView reuses
 * fragments the fragment manager restored by tag, stores both in fragments and registers this
 * activity as the navigation listener. onNavigationItemSelected maps the tapped item to an index
 * into that array and swaps which fragment is visible. Push setup, the toolbar station name, the
 * device serial and the update check also start here.
 */
package com.bridanex.ztfbos.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener
import com.igexin.sdk.PushManager
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.base.BaseFragment
import com.bridanex.ztfbos.control.AppUpDateLogic
import com.bridanex.ztfbos.mscan.WorkThread
import com.bridanex.ztfbos.ui.main.FragmentPagerMain
import com.bridanex.ztfbos.util.TDevice

/**
 * 首页 ：功能主菜单
 *
 */
class MainActivity : BaseActivity(), OnNavigationItemSelectedListener
{
    // Index into fragments of the tab now shown; it starts at 0 because initView shows the main
    // tab first.
    private var currentIndex = 0
    // Index chosen by the latest navigation tap; an unknown item leaves it unchanged, so no switch
    // happens.
    private var index = 0

    private lateinit var fragments: Array<BaseFragment>

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // 初始化推送 SDK
        PushManager.getInstance().initialize(this)
    }

    override fun initView()
    {
        setContentView(R.layout.activity_main)

        // findFragmentByTag returns the instance restored after recreation, if there is one, and a
        // new fragment is built only when none exists, which keeps one copy per tab.
        val BottomTab1: BaseFragment = supportFragmentManager.findFragmentByTag("tab_main") as? BaseFragment ?: FragmentPagerMain()
        val BottomTab2: BaseFragment = supportFragmentManager.findFragmentByTag("tab_setting") as? BaseFragment ?: SettingFragment()
        fragments = arrayOf(BottomTab1, BottomTab2)

        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.setOnNavigationItemSelectedListener(this)

        //开启事务
        val transaction = supportFragmentManager.beginTransaction()
        // A restored fragment is already attached and adding it again would throw, so only new
        // ones are added, under the same tags looked up above.
        if (!BottomTab1.isAdded)
        {
            transaction.add(R.id.fragment_content, BottomTab1, "tab_main")
        }
        if (!BottomTab2.isAdded)
        {
            transaction.add(R.id.fragment_content, BottomTab2, "tab_setting")
        }
        // Whatever was shown before, initView starts with the main tab visible, which matches
        // currentIndex = 0.
        transaction
                .show(BottomTab1)
                .hide(BottomTab2)
                .commit()

        findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_text).text = AppContext.getInstance().getProperty("StationName")
        findViewById<TextView>(R.id.toolbar_title).text = "主菜单"

        //启动工作线程
        WorkThread.getThread(this).register(this)
    }
    override fun initData()
    {

        // Stores the device serial from TDevice under "SN" in the app properties.
        AppContext.getInstance().setProperty("SN", TDevice.getSN())

        //版本更新
        AppUpDateLogic.UpdateInfo(this)

    }
    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.indexItem ->
            {
                index = 0
                findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.getItem(0).isChecked = true
            }

            R.id.settingItem ->
            {
                index = 1
                findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.getItem(1).isChecked = true
            }
        }

        // Example: on the main tab (currentIndex 0), tapping settingItem sets index 1, so
        // fragments[0] is hidden and fragments[1] shown in one transaction; tapping the current
        // tab again skips the transaction.
        if (currentIndex != index)
        {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.hide(fragments[currentIndex])
            if (!fragments[index].isAdded)
            {
                transaction.add(R.id.fragment_content, fragments[index])
            }
            transaction.show(fragments[index])
                    .commit()
        }

        currentIndex = index
        // Returning false tells BottomNavigationView not to mark the item selected itself, which
        // is why each branch checks its menu item by hand.
        return false
    }

    override fun getPermissionsId(): String
    {
        return ""
    }

    override fun onClick(v: View)
    {

    }

}
