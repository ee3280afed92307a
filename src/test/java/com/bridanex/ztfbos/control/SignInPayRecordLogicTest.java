package com.bridanex.ztfbos.control;

import static org.junit.Assert.assertEquals;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** 签收支付记录's data: the station's signed waybills with money, each with its online payments. */
@RunWith(RobolectricTestRunner.class)
public class SignInPayRecordLogicTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsSignedWaybillWithItsPayments() throws Exception {
        backend.signIn("10001");
        JsonObject paid = new JsonObject();   // a WeChat payment of 30 (the stand-in never pays)
        paid.addProperty("PayTypeStr", "微信");
        paid.addProperty("StatusStr", "支付成功");
        paid.addProperty("BankMoney", 30);
        JsonArray payments = new JsonArray();
        payments.add(paid);
        // The Payments array is added to the row that Idle.row returns for WaybillID 300000000006.
        Idle.row(backend, "waybills", "WaybillID", "300000000006").add("Payments", payments);
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        SignInPayRecordLogic logic = new SignInPayRecordLogic();
        logic.setOnGetSignInRecordListener(new SignInPayRecordLogic.OnGetSignInRecord() {
            @Override
            public void onGetRecordList(ArrayList<Map<String, String>> list) {
                rows.addAll(list);
            }

            @Override
            public void onFalied() {
            }
        });
        // Asks for page 1 with 15 rows per page.
        logic.getSignInPayRecordList(1, 15);
        // The wait watches the logic's total field. onFalied records nothing, so a failed request
        // shows up as a timed-out wait.
        Idle.until("loaded", () -> logic.total > 0);
        assertEquals(1, rows.size());
        assertEquals("300000000006", rows.get(0).get("ConsignID"));
        // BankMoney was stored as the number 30 and is read back as the text "30", after JSONUtils
        // parses the nested list into maps of strings.
        assertEquals("30", JSONUtils.parseKeyAndValueToMapList(rows.get(0).get("PDA_ChargeOperList")).get(0).get("BankMoney"));
    }
}
