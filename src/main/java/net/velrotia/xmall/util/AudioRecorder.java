/*
 * Keeps one shared recorder that writes AMR narrowband voice notes into the external cache folder,
 * or the internal one when there is none. start always ends any running recording first, then
 * opens a new time-stamped file; stop ends and frees the recorder. getFilePath gives the path
 * chosen by the latest start, even if that start failed.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one voice note at a time into the app's cache folder; each start makes a new file.
 */
public class AudioRecorder {
    private static AudioRecorder instance;
    private final Context context;
    private MediaRecorder recorder;
    private String filePath;

    private AudioRecorder(Context context) {
        // The application context is kept so that the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorder(context);
        }
        return instance;
    }

    public void start() {
        // Frees any recorder still running, so two starts in a row never leave one open.
        stop();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped at once after starting: nothing was recorded
            e.printStackTrace();
        }
        // Release runs even after a failed stop, so the native recorder is always freed.
        recorder.release();
        recorder = null;
    }

    /**
     * The file of the last recording.
     */
    public String getFilePath() {
        return filePath;
    }
}
