// Stand-in for com.iflytek.cloud.SpeechUtility (iFlytek speech SDK, not served): the app creates
// it with its parameters ("appid=...") and reads nothing back.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
