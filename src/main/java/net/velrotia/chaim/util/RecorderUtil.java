package net.velrotia.chaim.util;

import android.content.Context;
import android.os.SystemClock;

import net.velrotia.xmall.util.AudioRecorder;

/**
 * Records a voice message (through xmall's AudioRecorder) and measures its length.
 */
public class RecorderUtil {

    private final AudioRecorder recorder;
    private long startTime;
    private long timeInterval;

    public RecorderUtil(Context context) {
        recorder = AudioRecorder.getInstance(context);
    }

    public void startRecording() {
        startTime = SystemClock.elapsedRealtime();
        recorder.start();
    }

    public void stopRecording() {
        recorder.stop();
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /** Length of the last recording in whole seconds. */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return recorder.getFilePath();
    }
}
