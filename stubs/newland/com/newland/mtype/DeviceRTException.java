// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public DeviceRTException(String message) {
        super(message);
    }
}
