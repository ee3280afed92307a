// Stand-in for com.google.zxing.client.android.BeepManager (the app's modified copy of the ZXing
// Barcode Scanner classes, not served): beeps with Android's ToneGenerator and vibrates.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/** A short beep and vibration for a good scan; play("error") gives a longer error tone instead. */
public class BeepManager {
    private static final int VIBRATE_MS = 200;

    private final Activity activity;
    private ToneGenerator tones;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Prepares the tones. */
    public synchronized void loadAll(Context context) {
        if (tones == null) {
            try {
                tones = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                tones = null; // no audio on this device: stay silent
            }
        }
    }

    /** @param name "error" for the error tone; any other name gives the scan beep */
    public synchronized void play(String name) {
        if (tones != null) {
            if ("error".equals(name)) {
                tones.startTone(ToneGenerator.TONE_PROP_NACK, 600);
            } else {
                tones.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        play("beep");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    public synchronized void close() {
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }
}
