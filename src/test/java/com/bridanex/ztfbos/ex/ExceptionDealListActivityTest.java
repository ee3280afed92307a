/*
 * Takes an exception from the processing list to its detail screen and back. The setup inserts an
 * exception with ReceiverStationID 2001 and switches the pager to the 未处理 page. It waits for that
 * page's row, clicks its 处理 button, and builds DealExDetialActivity from the intent the click
 * started. One test handles the exception with a result and a photo, then checks the stored record
 * and the 已处理 page. The other submits without a result and checks the record is unchanged.
 */
package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 异常处理 — an open exception of this station is listed, handled with a photo, then listed as done. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionDealListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private DealExDetialActivity detail;

    /** Registers an exception for this station, opens 异常处理 on the 未处理 tab and taps the row's 处理. */
    @Before
    public void openTheListedException() throws Exception {
        backend.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertException",
                "{\"ConsignID\":\"300000000001\",\"AbnormityType\":\"破损\",\"ExceptionProject\":\"外包装破损\","
                        + "\"Degree\":\"箱角压坏\",\"StartTimeName\":\"应到时间\",\"StartTime\":\"2026-12-01 08:00\","
                        + "\"EndTimeName\":\"实到时间\",\"EndTime\":\"2026-12-02 09:30\",\"WriteCompanyID\":\"2002\",\"WriteCompany\":\"上海闵行网点\",\"ReceiverStationID\":\"2001\"}");
        ExceptionDealListActivity list = Robolectric.buildActivity(ExceptionDealListActivity.class, new Intent()).setup().get();
        ((ViewPager) list.findViewById(R.id.deal_ex_veipager)).setCurrentItem(1); // the 未处理 tab
        // The fragment's view and its row exist only after loading, so both are null-checked
        // inside the poll.
        Idle.until("exception listed", () -> tab(list, 1) != null && tab(list, 1).findViewById(R.id.ex_control_bt) != null);
        assertEquals("300000000001", ((TextView) tab(list, 1).findViewById(R.id.ex_number)).getText().toString());
        tab(list, 1).findViewById(R.id.ex_control_bt).performClick();
        // Building from the started intent gives the detail exactly the extras the list put on it.
        detail = Robolectric.buildActivity(DealExDetialActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the root view of the pager's fragment at index i, or null before it has one. Index 0
     * is the 已处理 page and index 1 the 未处理 page.
     */
    private static android.view.View tab(ExceptionDealListActivity list, int i) {
        return list.getMListFragment().get(i).getView();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void handlesExceptionWithAPhoto() throws Exception {
        // The registered minute-precision times are shown with seconds added, each beside the time
        // name stored with it.
        assertEquals("应到时间 2026-12-01 08:00:00", text(R.id.start_time_title) + " " + text(R.id.start_time_value));
        assertEquals("实到时间 2026-12-02 09:30:00", text(R.id.end_time_title) + " " + text(R.id.end_time_value));
        ((EditText) detail.findViewById(R.id.deal_result)).setText("已联系收货人赔付");
        // The add tile's key starts the picker, and the picked photo is returned as the result, as
        // in registration.
        detail.onItemClick(null, "default_add");
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, Idle.pickedPhoto(detail));
        detail.findViewById(R.id.save_ex_bt).performClick();

        // DisposeType turns from "0" to "1" once the server stores the handling.
        Idle.until("handled", () -> "1".equals(Idle.row(backend, "exceptions", "ConsignID", "300000000001").get("DisposeType").getAsString()));
        JsonObject ex = Idle.row(backend, "exceptions", "ConsignID", "300000000001");
        assertEquals("已联系收货人赔付", ex.get("DisposeRemark").getAsString());
        // The stored photo path embeds the exception record's own ID.
        assertTrue(ex.get("HandlePicPath").getAsString().contains("/UpFile/ExDealID:" + ex.get("ID").getAsString() + "_photo_"));
        // A successful save finishes the detail screen.
        Idle.until("closed", detail::isFinishing);

        // A fresh list built after the change shows the row on the 已处理 page with 查看 in place of
        // 处理.
        ExceptionDealListActivity list = Robolectric.buildActivity(ExceptionDealListActivity.class, new Intent()).setup().get();
        Idle.until("listed as done", () -> tab(list, 0) != null && tab(list, 0).findViewById(R.id.ex_control_bt) != null); // the 已处理 tab
        assertEquals("查看", ((TextView) tab(list, 0).findViewById(R.id.ex_control_bt)).getText().toString());
    }

    @Test
    public void refusesWithoutAResult() throws Exception {
        detail.findViewById(R.id.save_ex_bt).performClick();
        Idle.until("refusal shown", () -> "请输入处理结果".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the stored record unhandled.
        assertEquals("0", Idle.row(backend, "exceptions", "ConsignID", "300000000001").get("DisposeType").getAsString());
    }
}
