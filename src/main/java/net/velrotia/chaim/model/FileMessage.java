/*
 * Wraps a file message, built from a received TIMMessage or from a local path whose last name part
 * becomes the file name; its bubble shows "[文件]" and that name.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }

    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView textView = new TextView(context);
        // Reads the first element as the file, which holds when MessageFactory built this from a
        // File-type message.
        textView.setText(getSummary() + " " + ((TIMFileElem) message.getElement(0)).getFileName());
        bubble.addView(textView);
    }
}
