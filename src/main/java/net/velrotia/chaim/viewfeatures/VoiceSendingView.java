/*
 * One centred label is the view's only state: showRecording fills it and release empties it.
 * Release leaves the view blank but does not hide it, so its visibility is left to whoever shows
 * it.
 */
package net.velrotia.chaim.viewfeatures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown over the chat while a voice message is recorded.
 */
public class VoiceSendingView extends FrameLayout {

    private final TextView recordingText;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordingText = new TextView(context);
        addView(recordingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showRecording() {
        recordingText.setText("正在录音，松开发送");
    }

    public void release() {
        recordingText.setText("");
    }
}
