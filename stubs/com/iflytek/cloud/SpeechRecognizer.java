// Stand-in for the iFlytek speech recogniser (speech service, not served). What is heard comes from
// the run: each session asks the server stand-in (setting xmall.server) for GET /stand-in/iflytek,
// i.e. the data folder's file GET/stand-in/iflytek.json or a test's answer, whose body is the
// utterance as plain text. The session then goes as the SDK's does: begin of speech, a volume
// change, the text as a dictation result ({"sn":1,"ls":false,"ws":[{"cw":[{"w":TEXT}]}]}), end of
// speech and an empty last result. With no utterance (no setting, 404 or blank) it begins and then
// ends with error 10118 ("no speech"). stopListening ends the recording, and the session still
// delivers what was heard, as with the SDK.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /** The SDK's code for "no speech heard". */
    static final int ERROR_NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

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
        final String heard = heard();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                if (heard == null) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有说话"));
                    return;
                }
                listener.onVolumeChanged(10, new byte[0]);
                listener.onResult(new RecognizerResult(result(1, false, heard)), false);
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(result(2, true, "")), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    /** A dictation result as the SDK gives it (result_type json). */
    private static String result(int sn, boolean last, String text) {
        try {
            JSONArray words = new JSONArray();
            if (!text.isEmpty()) {
                words.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", text))));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session's utterance from the server stand-in, or null. */
    private static String heard() {
        String server = System.getProperty("xmall.server");
        if (server == null) {
            return null;
        }
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(server + "/stand-in/iflytek").build()).execute();
            String text = response.body().string().trim();
            return response.isSuccessful() && !text.isEmpty() ? text : null;
        } catch (IOException e) {
            return null;
        }
    }
}
