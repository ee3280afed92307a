/*
 * Walks the wallet screens against the stub's balances and chargeRecords data. The wallet loads
 * balances, the settlement screen leads to the withdrawal screen, and a confirmed amount either
 * starts the success screen or shows a refusal. withdraw holds the shared
 * settlement-to-confirmation steps. Tests either follow the wallet's own click or build the
 * settlement intent from wallet.mData as the map extra. Balances are then checked in the stub, and
 * the last case filters the records screen by status.
 */
package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 钱包 — the station's balances, withdrawing from the settlement account and its refusal, 提现记录. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** The wallet shows the balances; 结算户余额 → 提现 → a withdrawal within the balance succeeds. */
    @Test
    public void withdrawsFromTheSettlementAccount() throws Exception {
        backend.signIn("10001");
        MoneyPackMainActivity wallet = Robolectric.buildActivity(MoneyPackMainActivity.class, new Intent()).setup().get();
        TextView sum = wallet.findViewById(R.id.sum_money);
        // The field is empty until the balances arrive, so any text ends the wait.
        Idle.until("balances shown", () -> sum.getText().length() > 0);
        // The total shows a thousands separator. 1,500.50 equals the 1200.00 settlement balance
        // asserted later plus the 300.50 shown beside it.
        assertEquals("1,500.50", sum.getText().toString());
        assertEquals("300.50", ((TextView) wallet.findViewById(R.id.yu_fu_yu_e_tv)).getText().toString());
        Idle.besideLabels(wallet, R.id.money_see_or_hiiden, R.id.yu_fu_yu_e_tv, R.id.jie_suan_yu_e_tv);

        wallet.findViewById(R.id.jie_suan_yu_e_click).performClick();
        Intent settlement = shadowOf(wallet).getNextStartedActivity();
        // The intent's target is checked before use, so a wrong target fails here rather than
        // inside withdraw.
        assertEquals(SettlementActivity.class.getName(), settlement.getComponent().getClassName());
        CashMoneyActivity cash = withdraw(settlement, "200");
        // peek leaves the intent queued so the next line can take it.
        Idle.until("withdrawal answered", () -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent next = shadowOf(cash).getNextStartedActivity();
        assertEquals(SettleMentSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Entered as 200, the amount is handed on as 200.0.
        assertEquals("200.0", next.getStringExtra("money"));
        // 1200.00 before, less the 200 withdrawn, leaves 1000.00 in the stub.
        assertEquals("1000.00", Idle.row(backend, "balances", "StationID", "2001").get("CurrentBalance").getAsString());
    }

    /** More than the balance: the server refuses without an order; the screen stays for another try. */
    @Test
    public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
        backend.signIn("10001");
        MoneyPackMainActivity wallet = Robolectric.buildActivity(MoneyPackMainActivity.class, new Intent()).setup().get();
        // mData being set marks the balances as loaded. It is then passed straight to the
        // settlement screen as the map extra.
        Idle.until("balances shown", () -> wallet.mData != null);
        CashMoneyActivity cash = withdraw(new Intent().putExtra("map", wallet.mData), "5000");
        // 5000 is over the 1200.00 settlement balance, so the server answers with this refusal.
        Idle.until("refusal shown", () -> "结算户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cash).getNextStartedActivity());
        assertFalse(cash.isFinishing());
        // The balance stays at 1200.00 because nothing was withdrawn.
        assertEquals("1200.00", Idle.row(backend, "balances", "StationID", "2001").get("CurrentBalance").getAsString());
    }

    /** 提现记录 from the wallet: filtered to 处理中, the list holds the withdrawal just made. */
    @Test
    public void theWithdrawalRecordsShowTheStationsWithdrawal() throws Exception {
        backend.signIn("10001");
        MoneyPackMainActivity wallet = Robolectric.buildActivity(MoneyPackMainActivity.class, new Intent()).setup().get();
        Idle.until("balances shown", () -> wallet.mData != null);
        CashMoneyActivity cash = withdraw(new Intent().putExtra("map", wallet.mData), "200");
        Idle.until("withdrawal answered", () -> shadowOf(cash).peekNextStartedActivity() != null);
        // The withdrawal's record is the chargeRecords row with OperType 5; its order number is
        // what the records list must show.
        String number = Idle.row(backend, "chargeRecords", "OperType", "5").get("Ordernumber").getAsString();

        wallet.findViewById(R.id.tixian_click).performClick();
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals(SettleRecordActivity.class.getName(), open.getComponent().getClassName());
        SettleRecordActivity records = Robolectric.buildActivity(SettleRecordActivity.class, open).setup().get();
        records.findViewById(R.id.filte_tv).performClick();
        // type opens a second popup with the status choices. That popup is reached through
        // Robolectric's latest popup window.
        records.ppwindow.findViewById(R.id.type).performClick();
        RecyclerView statuses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_recylcer);
        // The list is laid out 2000 tall so at least seven status rows exist as children; child 6
        // is 处理中.
        statuses.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        statuses.layout(0, 0, 480, 2000);
        assertEquals("处理中", ((TextView) statuses.getChildAt(6).findViewById(R.id.select_content)).getText().toString());
        statuses.getChildAt(6).performClick();
        // time_ok applies the chosen filter; the list then fills asynchronously.
        records.ppwindow.findViewById(R.id.time_ok).performClick();
        Idle.until("records shown", () -> records.dataAdatper.getDataList().size() > 0);
        // Only the one in-progress withdrawal matches, and its amount is shown with two decimals.
        assertEquals(1, records.dataAdatper.getDataList().size());
        assertEquals(number, records.dataAdatper.getDataList().get(0).get("Ordernumber"));
        assertEquals("200.00", records.dataAdatper.getDataList().get(0).get("BankMoney"));
        Idle.besideLabels(records, R.id.money_value, R.id.state_value);
    }

    /** 提现 on the settlement screen, then the amount entered and confirmed on the withdrawal screen. */
    private CashMoneyActivity withdraw(Intent settlementIntent, String amount) {
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, settlementIntent).setup().get();
        settlement.findViewById(R.id.tixian_click).performClick();
        // Idling the main looper lets any work the click posted run before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent cashIntent = shadowOf(settlement).getNextStartedActivity();
        assertEquals(CashMoneyActivity.class.getName(), cashIntent.getComponent().getClassName());
        CashMoneyActivity cash = Robolectric.buildActivity(CashMoneyActivity.class, cashIntent).setup().get();
        Idle.besideLabels(cash, R.id.card_type, R.id.all_cash);
        ((EditText) cash.findViewById(R.id.cash_money_number)).setText(amount);
        cash.findViewById(R.id.comfir_cash).performClick();
        // Confirming opens infoPopupWindow, and its ok button completes the withdrawal. Callers
        // then wait for the answer.
        cash.infoPopupWindow.findViewById(R.id.ok_tv).performClick();
        return cash;
    }
}
