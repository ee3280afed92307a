// Stand-in for com.google.zxing.client.android.DecodeFormatManager (the app's modified copy of the ZXing
// Barcode Scanner classes, not served).
package com.google.zxing.client.android;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormatManager {
    /** Extra with the formats to look for, as comma-separated BarcodeFormat names. */
    private static final String SCAN_FORMATS = "SCAN_FORMATS";

    private DecodeFormatManager() {
    }

    /** @return the formats the intent asks for, or null for every format */
    public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String formats = intent.getStringExtra(SCAN_FORMATS);
        if (formats == null || formats.trim().isEmpty()) {
            return null;
        }
        Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
        for (String name : formats.split(",")) {
            result.add(BarcodeFormat.valueOf(name.trim()));
        }
        return result;
    }
}
