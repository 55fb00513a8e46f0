// Stand-in for the iFlytek speech SDK's set-up call (speech service, not served): there is no
// engine to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static final SpeechUtility INSTANCE = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return INSTANCE;
    }
}
