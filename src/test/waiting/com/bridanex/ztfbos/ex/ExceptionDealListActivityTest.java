package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Job 40: 异常处理 — an unhandled exception is listed; handling it stores the result. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionDealListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsAndHandlesException() throws Exception {
        backend.signIn("10001");
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertException",
                "{\"ConsignID\":\"300000000001\",\"AbnormityType\":\"破损\",\"ExceptionProject\":\"外包装破损\","
                        + "\"Degree\":\"箱角压坏\",\"WriteCompanyID\":\"2002\",\"WriteCompany\":\"上海闵行网点\",\"ReceiverStationID\":\"2001\"}");
        ExceptionDealListActivity list = Robolectric.buildActivity(ExceptionDealListActivity.class, new Intent()).setup().get();
        ((ViewPager) list.findViewById(R.id.deal_ex_veipager)).setCurrentItem(1); // the 未处理 tab
        Idle.until("tab shown", () -> list.getMListFragment().get(1).getView() != null);
        DealListFragment notHandled = (DealListFragment) list.getMListFragment().get(1);
        DealExListAdapter adapter = (DealExListAdapter) ((com.jcodecraeer.xrecyclerview.XRecyclerView)
                notHandled.getView().findViewById(R.id.deal_ex_recycler)).getAdapter();
        Idle.until("exception listed", () -> adapter != null && adapter.getDataList().size() == 1);
        Map<String, ? extends String> row = adapter.getDataList().get(0);
        assertEquals("300000000001", row.get("ConsignID"));

        DealExDetialActivity detail = Robolectric.buildActivity(DealExDetialActivity.class,
                new Intent().putExtra("map", new HashMap<>(row))).setup().get();
        ((EditText) detail.findViewById(R.id.deal_result)).setText("已联系收货人赔付");
        detail.findViewById(R.id.save_ex_bt).performClick();
        Idle.until("handled", () -> "1".equals(Idle.row(backend, "exceptions", "ID", row.get("ID")).get("DisposeType").getAsString()));
        assertEquals("已联系收货人赔付", Idle.row(backend, "exceptions", "ID", row.get("ID")).get("DisposeRemark").getAsString());
        assertEquals(true, detail.isFinishing());
    }
}
