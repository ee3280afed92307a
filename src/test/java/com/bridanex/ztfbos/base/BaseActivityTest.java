/*
 * Checks the unsent-rows banner of a scanning screen. Three rows are written to the local database
 * with different upload states and stations. CheckScanActivity is then built with the task and
 * batch those rows carry, and its toolbar banner must count only the row that is unsent and at the
 * signed station. No backend rule is used, so the test clears the database singletons itself.
 */
package com.bridanex.ztfbos.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.bean.IndentInfo;
import com.bridanex.ztfbos.ui.CheckScanActivity;
import com.bridanex.ztfbos.util.DBUtil;
import com.bridanex.ztfbos.util.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen shows how many of its station's scanned rows are not yet uploaded (uploaded rows and other stations' rows don't count). */
    @Test
    public void bannerCountsUnsentRows() {
        // the databases opened by earlier tests' apps (static singletons) give way to this app's empty ones
        ReflectionHelpers.setStaticField(DbUtils.class, "db", null);
        // Without clearing, DBUtil.getInstance could hand back the instance an earlier test kept,
        // whose rows would change the count.
        ReflectionHelpers.setStaticField(DBUtil.class, "mInstance", null);
        AppContext app = AppContext.getInstance();
        app.setProperty("StationID", "S01");
        app.setUserInfo();
        DBUtil db = DBUtil.getInstance(app);
        // Only ZT001 counts: ZT002 has state "1" and ZT003 belongs to S02, so the banner must read
        // 1.
        db.insertData(row("ZT001", "0", "S01"));
        db.insertData(row("ZT002", "1", "S01"));
        db.insertData(row("ZT003", "0", "S02"));

        CheckScanActivity activity = Robolectric.buildActivity(CheckScanActivity.class,
                new Intent(app, CheckScanActivity.class).putExtra("where", "1").putExtra("taskid", "T1").putExtra("ForecastID", "B1")).setup().get();

        TextView banner = activity.findViewById(R.id.toolbar_noup);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("您有1条数据未上传", banner.getText().toString());
    }

    /**
     * Every row gets batch B1 and task T1, matching the ForecastID and taskid extras, so only
     * state and station differ between the three rows.
     */
    private static IndentInfo row(String num, String state, String station) {
        IndentInfo info = new IndentInfo();
        info.setNum(num);
        info.setState(state);
        info.setStationID(station);
        info.setBatchNo("B1");
        info.setMid("T1");
        info.setSubstate("0");
        return info;
    }
}
