package com.bridanex.ztfbos.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridanex.ztfbos.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 选择蓝牙打印机：上面是已配对的设备，下面是搜索到的设备。选中一台后把它的名称和地址
 * （"Bluetooth Device Name"、"Bluetooth Device Adrress"）作为结果返回。
 */
public class BtConfigActivity extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "Bluetooth Device Adrress";
    public static final String EXTRA_DEVICE_NAME = "Bluetooth Device Name";

    @BindView(R.id.aty_btconfig_ready_list)
    ListView mPairedDevicesListView;
    @BindView(R.id.aty_btconfig_tv)
    TextView mPairedTitle;
    @BindView(R.id.aty_btconfig_noready_list)
    ListView mAvailableDevicesListView;
    @BindView(R.id.mScanButton)
    Button mScanButton;

    private BluetoothAdapter btAdapter;
    private final List<BluetoothDevice> pairedDevices = new ArrayList<>();
    private final List<BluetoothDevice> availableDevices = new ArrayList<>();
    private ArrayAdapter<String> pairedAdapter;
    private ArrayAdapter<String> availableAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED
                        && !availableDevices.contains(device)) {
                    availableDevices.add(device);
                    availableAdapter.add(label(device));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                mScanButton.setEnabled(true);
                mScanButton.setText("搜索设备");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_config);
        setTitle("选择打印机");
        ButterKnife.bind(this);
        setResult(RESULT_CANCELED);
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        pairedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        availableAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mPairedDevicesListView.setAdapter(pairedAdapter);
        mAvailableDevicesListView.setAdapter(availableAdapter);
        mPairedDevicesListView.setOnItemClickListener((parent, view, position, id) -> choose(pairedDevices.get(position)));
        mAvailableDevicesListView.setOnItemClickListener((parent, view, position, id) -> choose(availableDevices.get(position)));
        mScanButton.setOnClickListener(v -> scan());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        if (btAdapter != null) {
            pairedDevices.addAll(btAdapter.getBondedDevices());
        }
        for (BluetoothDevice device : pairedDevices) {
            pairedAdapter.add(label(device));
        }
        mPairedTitle.setText(pairedDevices.isEmpty() ? "没有已配对的设备" : "已配对的设备");
    }

    private void scan() {
        if (btAdapter == null) {
            return;
        }
        availableDevices.clear();
        availableAdapter.clear();
        mScanButton.setEnabled(false);
        mScanButton.setText("正在搜索...");
        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        btAdapter.startDiscovery();
    }

    private void choose(BluetoothDevice device) {
        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    private static String label(BluetoothDevice device) {
        return (device.getName() == null ? "未知设备" : device.getName()) + "\n" + device.getAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }
}
