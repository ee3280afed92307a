// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.conn;

public enum DeviceConnType {
    BLUETOOTH_V100, IM81CONNECTOR_V100
}
