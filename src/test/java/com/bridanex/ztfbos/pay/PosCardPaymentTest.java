/*
 * Runs a bank-card payment through the card reader module. Before each test a B-ME30 reader is
 * made the only bonded Bluetooth device. The pay screen's default type, PAY_TYPE_MOPS, creates an
 * order and starts ConsumeActivity, which is then built from the captured intent and shows a
 * decline dialog. Confirming that dialog must set the stored order's Status to 2 and toast the
 * same message the dialog showed. The pay activity must start no further screen, and a posTrades
 * row whose field "39" is "51" must remain.
 */
package com.bridanex.ztfbos.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brareria.pay.common.activity.ConsumeActivity;
import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.control.PayLogic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Card payment on the Newland reader — POS刷卡 creates the order and opens the module's
 * ConsumeActivity on the bonded B-ME30; the gateway stand-in declines the card, and the pay screen
 * shows the module's error and reports the order failed (status 2, 刷卡失败).
 */
@RunWith(RobolectricTestRunner.class)
public class PosCardPaymentTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void bondTheReader() throws Exception {
        // Location and Bluetooth connect/scan permissions are granted up front, so no runtime
        // permission check stops the reader lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(reader).setName("B-ME30 0001");
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter's bonded set holds only this device, so any search over bonded devices sees
        // just the B-ME30.
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
    }

    @Test
    public void aDeclinedCardIsShownAndRecordedFailed() throws Exception {
        backend.signIn("10001");
        Intent start = new Intent().putExtra("money", "100").putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_CHONGZHI);
        ComfirPayActivity pay = Robolectric.buildActivity(ComfirPayActivity.class, start).setup().get();
        // The server's pay types arrive asynchronously. Waiting until mPayType is PAY_TYPE_MOPS
        // ensures the card type is selected before confirm is pressed.
        Idle.until("pay types shown", () -> pay.mPayType == PayLogic.PAY_TYPE_MOPS);
        pay.findViewById(R.id.money_ok).performClick();
        Idle.until("card reader screen opened", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent consume = shadowOf(pay).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), consume.getComponent().getClassName());
        String number = PayLogic.getInstance().getLastOderNumber();

        // Robolectric only records started intents and does not launch them, so ConsumeActivity is
        // built here from the intent the pay screen started.
        Robolectric.buildActivity(ConsumeActivity.class, consume).setup();
        Idle.until("decline shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
        String error = shadowOf(declined).getMessage().toString();
        declined.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 确定
        // The row is looked up again on every poll, so the wait sees the backend's update as soon
        // as the failure report reaches it.
        Idle.until("failure reported", () -> "2".equals(Idle.row(backend, "chargeRecords", "Ordernumber", number).get("Status").getAsString()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());   // no failure screen: the first commit shows the error only
        assertEquals("51", Idle.row(backend, "posTrades", "39", "51").get("39").getAsString());
    }
}
