// Stand-in for com.iflytek.cloud.SpeechSynthesizer (iFlytek speech SDK, not served): silent, it speaks
// nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {
    /** @param initListener the app passes null */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** @param listener the app passes null */
    public int startSpeaking(String text, Object listener) {
        return 0;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
