// Stand-in for com.example.zicox.cpcl.IprinterListen (Zicox printer demo SDK, not served).
package com.example.zicox.cpcl;

/** What a connected printer reports: bytes it sends back, and connection changes. */
public interface IprinterListen {
    void onReceiveData(byte[] buffer, int len);

    void onBluetoothState(ConnectStateEnum state);
}
