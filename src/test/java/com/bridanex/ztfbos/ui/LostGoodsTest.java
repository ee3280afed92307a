/*
 * Tests the lost-goods (无主货) screens against the TestBackend rule, with user 10001 signed in
 * before each test. registered() posts a complete registration straight to the backend and returns
 * the new ID, and stored() reads that row back. detail() opens the detail screen in a given mode,
 * started() waits for and takes the next started intent, and assertPrints() checks an intent for
 * the print screen. The tests cover registering through the form, editing, claiming from the list,
 * a refused claim, opening the claimed waybill and unclaiming, reprinting and sending back. A last
 * test prints a chosen tag over a bonded Bluetooth printer and checks the bytes it receives.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridanex.ztfbos.BondedPrinter;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.Popup;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.repentrust.YunDanDetailActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/** 无主货登记 (and edit), 认领 (claim, unclaim, send back, reprint, waybill), 打印 (tags go to the print screen, where = 3). */
@RunWith(RobolectricTestRunner.class)
public class LostGoodsTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signIn("10001");
    }

    /** A lost-goods row stored as the registration screen stores it; its ID. */
    private String registered() {
        // postSync runs on the test thread against the InsertDerelictionAPP path of
        // ServerUrlUtil.getRandServer(); the values match those the form test types, so both paths
        // yield comparable rows.
        String answer = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDerelictionAPP",
                "{\"IssueUnitID\":\"2001\",\"IssueUnit\":\"上海浦东网点\",\"LinkMan\":\"张三\",\"LinkPhone\":\"13800000001\","
                        + "\"FrontStation\":\"上海闵行网点\",\"FrontStationID\":\"2002\",\"GoodsCategory\":\"日用品\",\"GoodsPackTypes\":\"编织袋\","
                        + "\"GoodsBulk\":\"0.1\",\"GoodsWeight\":\"5\",\"GoodsBewrite\":\"无标签\","
                        + "\"GoodsDescribe\":\"蓝色行李箱\",\"GoodNums\":\"1\",\"ArriveDate\":\"2024-05-01 10:00:00\"}");
        // The answer must be a JSON object with an ID field, which becomes the key for stored()
        // and detail().
        return JsonParser.parseString(answer).getAsJsonObject().get("ID").getAsString();
    }

    private JsonObject stored(String id) {
        return Idle.row(backend, "lostGoods", "ID", id);
    }

    private static LostGoodsDetailActivity detail(String id, int mode) {
        // The mode goes in lost_goods_update_print: these tests pass 2 to edit or reprint and 1 to
        // claim.
        return Robolectric.buildActivity(LostGoodsDetailActivity.class, new Intent()
                .putExtra("lost_Goods_Num", id).putExtra("lost_goods_update_print", mode)).setup().get();
    }

    private static Intent started(android.app.Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued, so getNextStartedActivity returns the same one.
        Idle.until("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPrints(Intent print, String id) {
        assertEquals(BlueToothListActivity.class.getName(), print.getComponent().getClassName());
        // The default 0 means an intent without where fails here.
        assertEquals(3, print.getIntExtra("where", 0));
        // The serializable extra must equal an ArrayList holding just this one ID.
        assertEquals(new ArrayList<>(Arrays.asList(id)), print.getSerializableExtra("PRINT_IDS_KEY"));
    }

    @Test
    public void registersLostGoodsAndPrintsItsTag() throws Exception {
        LostGoodsAty menu = Robolectric.buildActivity(LostGoodsAty.class).setup().get();
        // Id 0 makes clickRow press the whole first row, which must start the registration screen.
        InboundTestSupport.clickRow(menu.findViewById(R.id.project_recyclerView), 0, 0);
        LostGoodsRegistrationActivity activity = Robolectric.buildActivity(LostGoodsRegistrationActivity.class, started(menu)).setup().get();
        ((EditText) activity.findViewById(R.id.inputLastStation)).setText("闵行");
        // Typing part of the name and then choosing 上海闵行网点 sets the previous station, stored later
        // as FrontStationID 2002.
        Popup.choose("上海闵行网点");
        activity.findViewById(R.id.inputGoodsSort).performClick();
        Popup.choose("日用品");
        activity.findViewById(R.id.inputPackageSort).performClick();
        Popup.choose("编织袋");
        activity.findViewById(R.id.inputArrivalDate).performClick();
        // The date dialog is accepted as it opens, keeping its preset date.
        Popup.tap(ShadowDialog.getLatestDialog(), "确定");
        String[][] form = {{"inputContactName", "张三"}, {"inputContactPhone", "13800000001"}, {"inputGoodsInfo", "蓝色行李箱"},
                {"inputSum", "1"}, {"inputVolume", "0.1"}, {"inputWeight", "5"}, {"inputDescription", "无标签"}};
        // Each field ID is looked up by its resource name; getIdentifier gives 0 for a name the
        // layout lacks.
        for (String[] field : form) {
            ((TextView) activity.findViewById(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()))).setText(field[1]);
        }
        activity.findViewById(R.id.pushCargoRegistration).performClick();

        // The row is read only after the print screen has started.
        Intent print = started(activity);
        JsonObject row = Idle.row(backend, "lostGoods", "GoodsDescribe", "蓝色行李箱");
        assertEquals("2002", row.get("FrontStationID").getAsString());
        assertEquals("编织袋", row.get("GoodsPackTypes").getAsString());
        // The stored ArriveDate is expected to begin with /Date(.
        assertTrue(row.get("ArriveDate").getAsString().startsWith("/Date("));
        assertPrints(print, row.get("ID").getAsString());
    }

    @Test
    public void editsLostGoodsFromTheDetail() throws Exception {
        String id = registered();
        LostGoodsDetailActivity detail = detail(id, 2);
        // contentEquals compares the CharSequence from getText with the string.
        Idle.until("detail loaded", () -> "蓝色行李箱".contentEquals(((TextView) detail.findViewById(R.id.textLostGoodsInfoContent)).getText()));
        detail.findViewById(R.id.textUpdate).performClick();
        LostGoodsRegistrationActivity edit = Robolectric.buildActivity(LostGoodsRegistrationActivity.class, started(detail)).setup().get();
        ((EditText) edit.findViewById(R.id.inputGoodsInfo)).setText("红色行李箱");
        edit.findViewById(R.id.pushCargoRegistration).performClick(); // reads 保存 when editing
        Idle.until("updated", () -> "红色行李箱".equals(stored(id).get("GoodsDescribe").getAsString()));
        // Editing only the description keeps FrontStationID 2002 on the same row.
        assertEquals("2002", stored(id).get("FrontStationID").getAsString());
        // The edit screen is expected to finish after saving.
        Idle.until("closed", edit::isFinishing);
    }

    /** 认领 on the detail screen once it has loaded, with this waybill number typed in its dialog. */
    private static void claim(LostGoodsDetailActivity activity, String waybill) throws InterruptedException {
        TextView submit = activity.findViewById(R.id.textSubmit);
        // The submit text reads 认领 only once the detail has loaded, so the click waits for it.
        Idle.until("detail loaded", () -> "认领".contentEquals(submit.getText()));
        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(waybill);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void claimsLostGoodsFromTheList() throws Exception {
        String id = registered();
        LostGoodsClaimAty list = Robolectric.buildActivity(LostGoodsClaimAty.class, new Intent()).setup().get();
        Idle.until("listed", () -> list.findViewById(R.id.checkBox) != null);
        ((View) list.findViewById(R.id.checkBox).getParent()).performClick();
        // The checkbox's parent row was pressed above; started(list) takes the detail intent it
        // opened, and the claim uses waybill 300000000001.
        claim(Robolectric.buildActivity(LostGoodsDetailActivity.class, started(list)).setup().get(), "300000000001");
        // A claim moves Status from 1 to 2 and stores the waybill and the signed-in station 2001.
        Idle.until("claimed", () -> stored(id).get("Status").getAsInt() == 2);
        assertEquals("300000000001", stored(id).get("ConsignID").getAsString());
        assertEquals("2001", stored(id).get("ClaimStationID").getAsString());
    }

    @Test
    public void refusesAClaimOnAnUnknownWaybill() throws Exception {
        String id = registered();
        claim(detail(id, 1), "399999999999");
        Idle.until("refusal shown", () -> "认领单号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the row keeps Status 1.
        assertEquals(1, stored(id).get("Status").getAsInt());
    }

    @Test
    public void opensTheClaimWaybillAndUnclaims() throws Exception {
        String id = registered();
        // The claim is posted directly, so the detail opens already claimed and offers 取消认领.
        HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/ClaimDerelictionAPP",
                "{\"ID\":\"" + id + "\",\"ConsignID\":\"300000000001\",\"ClaimStationID\":\"2001\",\"ClaimUnit\":\"上海浦东网点\"}");
        LostGoodsDetailActivity activity = detail(id, 1);
        TextView submit = activity.findViewById(R.id.textSubmit);
        Idle.until("claimed shown", () -> "取消认领".contentEquals(submit.getText()));
        activity.findViewById(R.id.textClaimNumContent).performClick();
        Intent waybill = started(activity);
        assertEquals(YunDanDetailActivity.class.getName(), waybill.getComponent().getClassName());
        // The waybill screen gets the claimed number under WaybillID in its map extra.
        assertEquals("300000000001", ((java.util.Map<?, ?>) waybill.getSerializableExtra("map")).get("WaybillID"));
        submit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Unclaiming returns Status to 1 and empties ConsignID.
        Idle.until("unclaimed", () -> stored(id).get("Status").getAsInt() == 1);
        assertEquals("", stored(id).get("ConsignID").getAsString());
    }

    @Test
    public void reprintsTagAndSendsBackToHeadOffice() throws Exception {
        String id = registered();
        LostGoodsDetailActivity activity = detail(id, 2);
        TextView reprint = activity.findViewById(R.id.toolbar_text);
        Idle.until("detail loaded", () -> "补打标签".contentEquals(reprint.getText()));
        reprint.performClick();
        // The reprint starts the print screen at once, so no wait is needed before reading the
        // intent.
        assertPrints(shadowOf(activity).getNextStartedActivity(), id);
        activity.findViewById(R.id.textBackHome).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("300000000002");
        ((EditText) dialog.findViewById(R.id.editTextRemark)).setText("无人认领");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending back with a waybill and a remark sets BackStatus 1 and BackConsignID; the detail
        // then shows the returned status.
        Idle.until("sent back", () -> stored(id).get("BackStatus").getAsInt() == 1);
        assertEquals("300000000002", stored(id).get("BackConsignID").getAsString());
        Idle.until("shown returned", () -> "已返回".contentEquals(((TextView) activity.findViewById(R.id.textLostBackStatusContent)).getText()));
    }

    @Test
    public void printsTagsOfChosenLostGoods() throws Exception {
        String id = registered();
        LostGoodsPrintAty activity = Robolectric.buildActivity(LostGoodsPrintAty.class, new Intent()).setup().get();
        Idle.until("listed", () -> activity.findViewById(R.id.checkBox) != null);
        // Until 多选 is pressed, the checkbox exists but is not visible.
        activity.findViewById(R.id.toolbar_text).performClick(); // 多选
        Idle.until("choosable", () -> activity.findViewById(R.id.checkBox).getVisibility() == View.VISIBLE);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.textPrintTag).performClick();
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertPrints(print, id);

        // the print screen, on the bonded JQ printer: the tag with the goods' number reaches its socket
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The Bluetooth permissions granted just above come before the print screen is built; the
        // device at this address is named JLP351.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("JLP351");
        // sink is read after printing to get the bytes the print screen sent.
        PipedInputStream sink = BondedPrinter.bond(device);
        BlueToothListActivity printScreen = Robolectric.buildActivity(BlueToothListActivity.class, print).setup().get();
        ViewGroup printers = printScreen.findViewById(R.id.blue_recycler);
        printers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 by 800 makes the list create its row views, so
        // getChildAt(0) is the first printer.
        printers.layout(0, 0, 480, 800);
        printers.getChildAt(0).performClick();
        Idle.until("tag printed", () -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
        byte[] sent = new byte[sink.available()];
        // The bytes available once the toast shows are read in one call.
        sink.read(sent);
        // The tag is decoded as GBK, and the assertion message shows the whole tag when the number
        // is missing.
        String tag = new String(sent, Charset.forName("GBK"));
        assertTrue(tag, tag.contains("无主货单号：" + stored(id).get("DerelictionCode").getAsString()));
    }
}
