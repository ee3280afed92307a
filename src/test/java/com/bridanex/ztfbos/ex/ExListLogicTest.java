/*
 * Checks ExListLogic's list request against the stub server. An exception is inserted directly
 * through the operations endpoint, then the handled and unhandled lists are requested in turn. The
 * listener appends each delivered page to pages, so entry 0 is the handled list and entry 1 the
 * unhandled one.
 */
package com.bridanex.ztfbos.ex;

import static org.junit.Assert.assertEquals;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** 异常处理's list: an exception registered for this station is listed as unhandled, not as handled. */
@RunWith(RobolectricTestRunner.class)
public class ExListLogicTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void registeredExceptionIsListedUnhandled() throws Exception {
        backend.signIn("10001");
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertException",
                "{\"ConsignID\":\"300000000001\",\"AbnormityType\":\"破损\",\"ExceptionProject\":\"外包装破损\","
                        + "\"WriteCompanyID\":\"2001\",\"WriteCompany\":\"上海浦东网点\",\"StartTime\":\"2024-05-01 10:00\"}");
        // Pages are appended in arrival order. Each request is sent only after the previous page
        // arrived, which fixes which index holds which list.
        ArrayList<ArrayList<Map<String, String>>> pages = new ArrayList<>();
        ExListLogic logic = new ExListLogic();
        logic.setL(new ExListLogic.ExListener() {
            @Override
            public void onSuccess(ArrayList<Map<String, String>> dataList, int total) {
                pages.add(dataList);
            }

            @Override
            public void onFalied(String msg) {
            }
        });
        // The third argument picks the list: 1 returns no rows here, while 0 returns the inserted
        // exception with DisposeType "0".
        logic.getExList(1, 15, 1, "");
        Idle.until("handled list", () -> pages.size() == 1);
        logic.getExList(1, 15, 0, "");
        Idle.until("unhandled list", () -> pages.size() == 2);
        assertEquals(0, pages.get(0).size());
        assertEquals(1, pages.get(1).size());
        assertEquals("外包装破损", pages.get(1).get(0).get("ExceptionProject"));
        assertEquals("0", pages.get(1).get(0).get("DisposeType"));
    }
}
