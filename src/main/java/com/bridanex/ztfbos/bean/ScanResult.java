package com.bridanex.ztfbos.bean;

/**
 * A scanned barcode and its state, sent to the scan screen's handler: "0" scanned, "1" uploaded,
 * "2" deleted, "3" cancelled.
 */
public class ScanResult {

    private String barcode;
    private String state;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
