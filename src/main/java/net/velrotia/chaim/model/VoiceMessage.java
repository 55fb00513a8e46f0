/*
 * Wraps a voice message, built from a received TIMMessage or from a recorded file and its length;
 * the bubble shows the length and plays the file through MediaUtil when tapped.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import net.velrotia.chaim.util.MediaUtil;

public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration length in seconds
     * @param path     the recorded file
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    /** Shows the length; a tap plays the clip. */
    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView textView = new TextView(context);
        // The duration is shown as stored, e.g. 7 gives "[语音] 7″".
        textView.setText("[语音] " + elem.getDuration() + "″");
        bubble.addView(textView);
        // The listener goes on the bubble, which Message.showMessage clears of listeners before
        // each fill, so a reused row never plays another message's clip.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtil.getInstance().play(elem.getPath());
            }
        });
    }
}
