// Stand-in for com.example.zicox.cpcl.ConnectStateEnum (Zicox printer demo SDK, not served).
package com.example.zicox.cpcl;

public enum ConnectStateEnum {
    Connected,
    NoConnect
}
