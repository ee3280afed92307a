/*
 * Drives the waybill change flow from the list screen RepairEntrustActivity into
 * ChangeYunDanActivity, against the backend held by the TestBackend rule. The change helper
 * narrows the list to one row with RepairEntrustActivityTest.search, marks that row selected by
 * hand and clicks the change button. The toast helper then waits for a given toast text. One test
 * expects three refusal toasts in turn and no started screen. The other posts MADE_BY_ENTERING,
 * follows the started intent into the change form, edits parties, cost, route and collection
 * account, saves, and reads the stored waybill back.
 */
package com.bridanex.ztfbos.repentrust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.WaybillStand;
import com.bridanex.ztfbos.util.PopupHelperKt;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 改单: 运单管理 refuses signed, void and not internally carried waybills; a change is saved. */
@RunWith(RobolectricTestRunner.class)
public class ChangeYunDanActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final java.io.File regionDb = WaybillStand.regionDbFolder();

    @org.junit.After
    public void removeRegionDb() {
        WaybillStand.remove(regionDb);
    }

    /** Selects the one row found (as tapping it does) and taps 改单. */
    static void change(RepairEntrustActivity a, String number) throws InterruptedException {
        RepairEntrustActivityTest.search(a, number);
        // Sets CHECK_KEY to "true" and checkNumber to 1, the state a tap on the row leaves. The
        // change button then sees exactly one selected row, and search has already made index 0
        // the searched number.
        a.mDataAdapter.getDataList().get(0).put(com.bridanex.ztfbos.repentrust.adapter.RepairListAdapter.CHECK_KEY, "true");
        a.mDataAdapter.checkNumber = 1;
        // The click only starts the check; the refusal toast or the started change screen can come
        // later, so callers wait for them.
        a.findViewById(R.id.change).performClick();
    }

    /**
     * Polls until the latest toast equals text. A failed wait is rethrown as a new AssertionError
     * naming both the expected text and the toast actually shown last.
     */
    static void toast(String text) throws InterruptedException {
        try {
            WaybillStand.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(text + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    @Test
    public void refusesSignedVoidAndOuterWaybills() throws Exception {
        backend.signIn("10001");
        RepairEntrustActivity a = RepairEntrustActivityTest.open();
        // All three numbers go through the same open screen one after another. Each toast is
        // awaited before the next change, because a later toast would replace the earlier one as
        // the latest.
        change(a, "810000000002");
        toast("当前运单已签收，不允许修改");
        change(a, "810000000003");
        toast("当前单号已作废");
        change(a, "810000000004");
        toast("当前运单非内部运输，不允许修改!");
        // Null means none of the three refusals opened the change screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** The waybill as 录单 (EnteringAty.MakeWaybill) sends it: no route (DiSanFangPayStation*). */
    static final String MADE_BY_ENTERING = "{\"IfQuick\":\"false\",\"ConsignCode\":\"820000000011\",\"FinalStationID\":\"2101\","
            + "\"FinalStationName\":\"北京朝阳网点\",\"EndStationID\":\"2101\",\"EndStationName\":\"北京朝阳网点\",\"EndCityID\":\"110100\","
            + "\"EndCity\":\"北京市\",\"SendStationID\":\"2101\",\"SendStationName\":\"北京朝阳网点\",\"ConsignerName\":\"张三丰\","
            + "\"ConsignerMPhone\":\"13900000002\",\"ConsigneeName\":\"王五\",\"ConsigneeMPhone\":\"13700000003\","
            + "\"ConsigneeAddress\":\"北京市朝阳区建国路88号\",\"ConsigneeProvinceID\":110000,\"ConsigneeProvinceName\":\"北京市\","
            + "\"ConsigneeCityID\":110100,\"ConsigneeCityName\":\"北京市\",\"ConsigneeCountyID\":110105,\"ConsigneeCountyName\":\"朝阳区\","
            + "\"ConsigneeCounTownID\":\"110105001\",\"ConsigneeCounTownName\":\"建外街道\",\"GoodsName\":\"服装\",\"GoodsCategory\":\"日用品\","
            + "\"GoodsCount\":\"2\",\"GoodsWeight\":\"20\",\"GoodsBulk\":\"0.5\",\"IfSend\":\"1\",\"IfHuiZhi\":0,\"HuiZhiYaoQiu\":\"0\","
            + "\"InsteadExpense\":\"0\",\"PayType\":\"1\",\"CashValue\":\"30\",\"DeclaredExpense\":\"500.0\",\"SumExpense\":\"30.0\","
            + "\"TransportExpense\":\"30.0\",\"StartStationID\":\"2001\",\"StartStationName\":\"上海浦东网点\",\"Author\":\"张三\"}";

    @Test
    public void changedWaybillIsSaved() throws Exception {
        backend.signIn("10001");
        // The waybill must exist on the backend before the list opens, so that the search in
        // change finds 820000000011.
        WaybillStand.post(backend, "/App_Waybill_server/MakeWaybill", MADE_BY_ENTERING);
        RepairEntrustActivity a = RepairEntrustActivityTest.open();
        change(a, "820000000011");
        // Peek leaves the intent queued; the next line takes it off the queue.
        WaybillStand.until("the change screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        // Building from the exact intent the list screen started gives the form the same extras it
        // would get in use.
        ChangeYunDanActivity c = Robolectric.buildActivity(ChangeYunDanActivity.class, started).setup().get();
        EditText goods = c.findViewById(R.id.entering_ed_goodsname);
        // The form fills from the backend after setup. Waiting for the goods name from
        // MADE_BY_ENTERING makes every edit below happen after that load.
        WaybillStand.until("the waybill in the form", () -> "服装".contentEquals(goods.getText()));
        // a customer code fills its side when the field is left
        EditText fcode = c.findViewById(R.id.entering_tv_fcode);
        fcode.setText("C001");
        // setText alone does not fire the listener, so it is called by hand with hasFocus false,
        // as leaving the field would.
        fcode.getOnFocusChangeListener().onFocusChange(fcode, false);
        EditText fname = c.findViewById(R.id.entering_tv_fname);
        // The backend's sender for code C001. The saved ConsignerName is later asserted to equal
        // this same name.
        WaybillStand.until("the sender of code C001", () -> "上海某某贸易公司".contentEquals(fname.getText()));
        EditText scode = c.findViewById(R.id.entering_tv_scode);
        scode.setText("R001");
        scode.getOnFocusChangeListener().onFocusChange(scode, false);
        EditText scompany = c.findViewById(R.id.entering_tv_shrcom);
        WaybillStand.until("the receiver of code R001", () -> "北京某某商行".contentEquals(scompany.getText()));
        // 总金额 opens the cost dialog
        c.findViewById(R.id.entering_ed_freight).performClick();
        // The latest dialog is the one the freight field's click just opened.
        android.app.Dialog cost = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText freight = cost.findViewById(R.id.dialog_enteringcost_freight);
        // If the latest dialog were not the cost dialog, findViewById would return null here.
        org.junit.Assert.assertNotNull("总金额 opens the cost dialog", freight);
        freight.setText("40");
        // OK applies freight "40", which the save stores as TransportExpense "40.0".
        cost.findViewById(R.id.dialog_enteringcost_ok).performClick();
        goods.setText("鞋子");
        ((EditText) c.findViewById(R.id.entering_tv_sphone)).setText("13700000009");
        ((EditText) c.findViewById(R.id.entering_ed_goodsnumber)).setText("5");
        // 主备路由: the receiver address's GIS, then the routes to its delivering station
        c.findViewById(R.id.textRouteList).performClick();
        // The shared popup stays null until the routes arrive.
        WaybillStand.until("the routes offered", () -> PopupHelperKt.getPopup() != null);
        // The first route runs from station 2001 to 2101. Picking it leads to
        // DiSanFangPayStationID "2001-2101" in the saved waybill.
        assertEquals("上海浦东网点-上海分拨中心-北京朝阳网点", PopupHelperKt.getPopup().getListView().getAdapter().getItem(0));
        PopupHelperKt.getPopup().performItemClick(0);

        // 代收货款: a customer code picked, its default account fills the card; the icon offers the others
        ((EditText) c.findViewById(R.id.daishou_money)).setText("100");
        // The click starts a customer picker. receiveResult answers it with RESULT_OK and
        // ClientCode C001, as the picker would.
        c.findViewById(R.id.click).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("ClientCode", "C001"));
        EditText account = c.findViewById(R.id.entering_proxy_account);
        // The default account for C001 fills the card field once it is fetched.
        WaybillStand.until("the default account", () -> "上海某某贸易公司".contentEquals(account.getText()));
        c.findViewById(R.id.entering_img_proxy_account).performClick();
        // Index 1 is the second account offered. Its payee and card number are what the save must
        // store as Payee and PayeeCardNumber.
        assertEquals("张三丰 6222000000000002", PopupHelperKt.getPopup().getListView().getAdapter().getItem(1).toString());
        PopupHelperKt.getPopup().performItemClick(1);
        // The period field opens an AlertDialog list; position 4 is picked from it on the next
        // line.
        c.findViewById(R.id.entering_proxy_period).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);

        c.findViewById(R.id.entering_bottom_save).performClick();

        toast("保存成功");
        // Reads the waybill as the backend stored it after the save, not as the form shows it.
        JsonObject w = WaybillStand.waybill(backend, "820000000011");
        assertEquals("鞋子", w.get("GoodsName").getAsString());
        assertEquals("13700000009", w.get("ConsigneeMPhone").getAsString());
        assertEquals("5", w.get("GoodsCount").getAsString());
        assertEquals("上海某某贸易公司", w.get("ConsignerName").getAsString());
        // The freight typed as "40" comes back as the decimal string "40.0".
        assertEquals("40.0", w.get("TransportExpense").getAsString());
        assertEquals("2001-2101", w.get("DiSanFangPayStationID").getAsString());
        assertEquals("张三丰", w.get("Payee").getAsString());
        assertEquals("6222000000000002", w.get("PayeeCardNumber").getAsString());
        assertEquals("建设银行上海浦东支行", w.get("OpeningBank").getAsString());
    }
}
