// Stand-in for com.google.zxing.client.android.DecodeHintManager (the app's modified copy of the ZXing
// Barcode Scanner classes, not served).
package com.google.zxing.client.android;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

public final class DecodeHintManager {
    private DecodeHintManager() {
    }

    /**
     * Hints come as intent extras named after DecodeHintType (e.g. "TRY_HARDER" true,
     * "CHARACTER_SET" "utf-8").
     *
     * @return the hints found, or null when there are none
     */
    public static Map<DecodeHintType, ?> parseDecodeHints(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        for (DecodeHintType type : DecodeHintType.values()) {
            Object value = extras.get(type.name());
            if (type.getValueType() == Void.class) {
                if (Boolean.TRUE.equals(value)) {
                    hints.put(type, Boolean.TRUE); // a flag hint: present means on
                }
            } else if (type.getValueType().isInstance(value)) {
                hints.put(type, value);
            }
        }
        return hints.isEmpty() ? null : hints;
    }
}
