/*
 * Outbound menu screen: initData fills menuItemList with nine grid cells, which are seven modules
 * and two blank placeholders. initView binds them to a grid and loads the permission list from the
 * intent's PID extra. Clicks are throttled, then checked in order: blank cells are ignored, 送货出库
 * is limited to network-point users, the permission list must be non-empty, and item[position]
 * must equal some entry's BarItemID. Only then is the cell's activity started with its position.
 * item and the first seven cells of menuItemList must stay aligned by index.
 */
package com.bridanex.ztfbos.out

import android.content.Intent
import android.view.View
import android.widget.GridView
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.bridanex.ztfbos.AppContext
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.base.BaseActivity
import com.bridanex.ztfbos.bean.MenuItemBean
import com.bridanex.ztfbos.main.MainGridAdapter
import com.bridanex.ztfbos.util.Utils
import java.util.concurrent.TimeUnit

class OutMainAty : BaseActivity() {
    private lateinit var permission : ArrayList<Map<String, String>>;
    var have = 0                 //设定是否有一级菜单权限，0，没有，1有
    private val menuItemList = mutableListOf<MenuItemBean>()

    private var barItemID = "0"
    /**
     * item[i] is the BarItemID required for menuItemList[i]; for example, position 5 (送货出库) needs
     * "21". It has seven entries while the grid has nine, but positions 7 and 8 have a null clazz
     * and return before item is read.
     */
    var item = arrayOf("16", "17", "18", "19","20", "21", "22")
    override fun onClick(v: View) {}
    override fun initView() {
        setContentView(R.layout.aty_out_main)
        setTitle("出库")
        val gvMainMenu = findViewById<GridView>(R.id.gv_out)
        val mainGridAdapter = MainGridAdapter(this, menuItemList)
        gvMainMenu.adapter = mainGridAdapter

        permission = Utils.permission(intent.getStringExtra("PID"))

        // throttleFirst passes the first click and drops any others within the next second.
        RxAdapterView.itemClicks(gvMainMenu)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // it is the clicked grid position; the placeholder cells carry a null class.
                    if(menuItemList[it].clazz == null){
                        return@subscribe
                    } else {
                        // With an empty stationType, the property name decides; otherwise only
                        // stationType "3" may open 送货出库. For example, stationType "2" tapping it
                        // gets the toast.
                        if ("" == AppContext.getInstance().userInfo.stationType) {
                            if ("网点" != AppContext.getInstance().userInfo.stationPropertyName && "送货出库" == menuItemList[it].title) {
                                AppContext.showToastShort("非网点用户没有该权限！")
                                return@subscribe
                            }
                        } else {
                            if ("3" != AppContext.getInstance().userInfo.stationType && "送货出库" == menuItemList[it].title ) {
                                AppContext.showToastShort("非网点用户没有该权限！")
                                return@subscribe
                            }
                        }
                    }

                    if(permission.size == 0) {
                        AppContext.showToastShort("没有该模块访问权限！");
                        return@subscribe
                    }

                    // have is a field, so it is reset on every click. The loop does not break, but
                    // every match has BarItemID equal to item[it], so barItemID ends the same.
                    have = 0
                    for (map in permission) {
                        if (map["BarItemID"] == item[it]) {
                            have = 1
                            barItemID = map["BarItemID"] ?: "0"
                        }
                    }
                    //如果没有该一级菜单权限
                    if(have == 0) {
                        AppContext.showToastShort("没有该模块访问权限！");
                        return@subscribe
                    }
                    val intent = Intent(this, menuItemList[it].clazz)
                    // Positions 3, 4 and 6 all open OutTaskAty, and this position is the only
                    // extra that differs between them.
                    intent.putExtra("LastAty", it)
                    startActivity(intent)
                }
    }

    override fun initData() {
        // The order of these adds fixes each cell's position, which is matched against item.
        val item1 = MenuItemBean().parse("始发出库", false, R.mipmap.ico_main_out, "", OutFirstAty::class.java)
        menuItemList.add(item1)

        val item2 = MenuItemBean().parse("节点出库", false, R.mipmap.ico_main_out, "", OutMidAty::class.java)
        menuItemList.add(item2)

        val item3 = MenuItemBean().parse("配货出库", false, R.mipmap.ico_main_out, "", OutThirdAty::class.java)
        menuItemList.add(item3)

        val item4 = MenuItemBean().parse("出库任务", false, R.mipmap.ico_out_task, "", OutTaskAty::class.java)
        menuItemList.add(item4)

        val item6 = MenuItemBean().parse("发车确认", false, R.mipmap.ico_out_load, "", OutTaskAty::class.java)
        menuItemList.add(item6)

        val item5 = MenuItemBean().parse("送货出库", false, R.mipmap.ico_out_delivery, "", OutDelivery::class.java)
        menuItemList.add(item5)

        val item7 = MenuItemBean().parse("数据恢复", false, R.mipmap.ico_out_restore, "", OutTaskAty::class.java)
        menuItemList.add(item7)

        // Blank filler cells with no target class; taps on them are ignored.
        val item8 = MenuItemBean().parse("", false, R.mipmap.ico_main_empty, "", null)
        menuItemList.add(item8)

        val item9 = MenuItemBean().parse("", false, R.mipmap.ico_main_empty, "", null)
        menuItemList.add(item9)
    }

    override fun getPermissionsId() = "30"
}
