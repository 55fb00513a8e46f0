/*
 * Wraps a text message, built from a received TIMMessage or from one string as a single text
 * element; the summary and the bubble show the same joined text.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /** The text of all text elements, joined. */
    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // Non-text elements are skipped, so text "a", an image, then text "b" gives "ab", and a
        // message with no text gives "".
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getSummary());
        bubble.addView(textView);
    }
}
