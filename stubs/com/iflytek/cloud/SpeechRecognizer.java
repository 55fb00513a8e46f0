// Stand-in for the iFlytek speech recogniser (speech service, not served). It recognises
// nothing: each session begins and then ends with error 10118 ("no speech"), never a result.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The SDK's code for "no speech heard". */
    static final int ERROR_NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter; SpeechConstant.PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        listening = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listening != listener) {
                    return;
                }
                listener.onBeginOfSpeech();
                listening = null;
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有说话"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        listening = null;
    }
}
