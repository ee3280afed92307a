/*
 * Opens YunDanDetailActivity with a "map" extra built from waybill 810000000001 as the backend
 * stores it, the same extra the list screen's number link passes. It checks the header fields, the
 * trace list in the first fragment and the route list behind the third tab. The fragments and both
 * lists fill asynchronously, so each check waits with WaybillStand.until first.
 */
package com.bridanex.ztfbos.repentrust;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** 运单详情: the detail shows the waybill its row carries, and the trace tab its steps. */
@RunWith(RobolectricTestRunner.class)
public class YunDanDetailActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void detailShowsTheWaybillAndItsTrace() throws Exception {
        backend.signIn("10001");
        // 运单管理's number link passes its SearchInFoPage row as "map".
        HashMap<String, String> row = new HashMap<>();
        // Every value is read with getAsString, so the map holds strings only.
        // WaybillStand.waybill is called once for the keys and once more for each value.
        for (String key : WaybillStand.waybill(backend, "810000000001").keySet()) {
            row.put(key, WaybillStand.waybill(backend, "810000000001").get(key).getAsString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunDanDetailActivity.class).putExtra("map", row);
        YunDanDetailActivity a = Robolectric.buildActivity(YunDanDetailActivity.class, intent).setup().get();
        // The fragments attach after setup, so the trace list's view appears later.
        WaybillStand.until("the fragments", () -> a.findViewById(R.id.follow_recycler_view) != null);

        assertEquals("810000000001", ((TextView) a.findViewById(R.id.yun_dan_hao)).getText().toString());
        assertEquals("王五", ((TextView) a.findViewById(R.id.shou_jian_ren)).getText().toString());
        // The pay type of this waybill shows as "现金".
        assertEquals("现金", ((TextView) a.findViewById(R.id.jiao_fu_fang_shi)).getText().toString());
        RecyclerView trace = a.findViewById(R.id.follow_recycler_view);
        // SelectTrackInfo: the newest station first (上海分拨中心 入库, then 上海浦东网点 收件/出库).
        WaybillStand.until("the trace", () -> trace.getAdapter().getItemCount() == 2);

        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Selecting tab index 2, the third tab, brings in the route fragment; its list view
        // appears only after that.
        WaybillStand.until("the route tab", () -> a.findViewById(R.id.recycler_route) != null);
        RecyclerView route = a.findViewById(R.id.recycler_route);
        // The route items come from the backend, so the adapter fills after the view exists.
        WaybillStand.until("the route from SearchRoute", () -> route.getAdapter().getItemCount() > 0);
    }
}
