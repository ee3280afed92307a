package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 41–43: 无主货登记, 认领, 打印 (tags go to the print screen with where = 3). */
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
        String answer = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertDerelictionAPP",
                "{\"IssueUnitID\":\"2001\",\"IssueUnit\":\"上海浦东网点\",\"LinkMan\":\"张三\",\"LinkPhone\":\"13800000001\","
                        + "\"GoodsDescribe\":\"蓝色行李箱\",\"GoodNums\":\"1\",\"ArriveDate\":\"2024-05-01 10:00:00\"}");
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("ID").getAsString();
    }

    @Test
    public void registersLostGoodsAndPrintsItsTag() throws Exception {
        LostGoodsRegistrationActivity activity = Robolectric.buildActivity(LostGoodsRegistrationActivity.class, new Intent()).setup().get();
        String[][] form = {{"inputContactName", "张三"}, {"inputContactPhone", "13800000001"}, {"inputLastStation", "上海闵行网点"},
                {"inputArrivalDate", "2024-05-01 10:00:00"}, {"inputGoodsInfo", "蓝色行李箱"}, {"inputGoodsSort", "日用品"},
                {"inputPackageSort", "编织袋"}, {"inputSum", "1"}, {"inputVolume", "0.1"}, {"inputWeight", "5"}, {"inputDescription", "无标签"}};
        for (String[] field : form) {
            ((TextView) activity.findViewById(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()))).setText(field[1]);
        }
        activity.findViewById(R.id.pushCargoRegistration).performClick();
        Idle.until("stored", () -> Idle.row(backend, "lostGoods", "GoodsDescribe", "蓝色行李箱") != null);
        JsonObject row = Idle.row(backend, "lostGoods", "GoodsDescribe", "蓝色行李箱");
        assertEquals("2001", row.get("IssueUnitID").getAsString());
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlueToothListActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(3, print.getIntExtra("where", 0));
        assertEquals(new ArrayList<>(Arrays.asList(row.get("ID").getAsString())), print.getSerializableExtra("PRINT_IDS_KEY"));
    }

    @Test
    public void claimsLostGoods() throws Exception {
        String id = registered();
        LostGoodsDetailActivity activity = Robolectric.buildActivity(LostGoodsDetailActivity.class, new Intent()
                .putExtra("lost_Goods_Num", id).putExtra("lost_goods_update_print", 1)).setup().get();
        TextView submit = activity.findViewById(R.id.textSubmit);
        Idle.until("detail loaded", () -> "认领".contentEquals(submit.getText()));
        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("300000000001");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until("claimed", () -> Idle.row(backend, "lostGoods", "ID", id).get("Status").getAsInt() == 2);
        assertEquals("300000000001", Idle.row(backend, "lostGoods", "ID", id).get("ConsignID").getAsString());
    }

    @Test
    public void printsTagsOfChosenLostGoods() throws Exception {
        String id = registered();
        LostGoodsPrintAty activity = Robolectric.buildActivity(LostGoodsPrintAty.class, new Intent()).setup().get();
        Idle.until("listed", () -> activity.findViewById(R.id.checkBox) != null);
        activity.findViewById(R.id.toolbar_text).performClick(); // 多选
        Idle.until("choosable", () -> activity.findViewById(R.id.checkBox).getVisibility() == android.view.View.VISIBLE);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.textPrintTag).performClick();
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlueToothListActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(id)), print.getSerializableExtra("PRINT_IDS_KEY"));
    }
}
