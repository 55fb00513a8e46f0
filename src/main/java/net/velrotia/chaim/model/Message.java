package net.velrotia.chaim.model;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velrotia.chaim.adapter.ChatAdapter;

/**
 * A chat message as the screens show it, around the SDK's TIMMessage. Subclasses (see
 * MessageFactory) build the message to send and draw its bubble.
 */
public abstract class Message {
    /** A gap above this many seconds to the previous message shows the time again. */
    private static final long TIME_GAP = 5 * 60;

    TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The time label is shown when there is no previous message (null) or it is more than five
     * minutes away.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || Math.abs(message.timestamp() - previous.timestamp()) > TIME_GAP;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    /** The text set with setDesc (a failed send's reason), else the summary. */
    public String getDesc() {
        return desc != null ? desc : getSummary();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The words that stand for a recalled message. */
    String revokedText() {
        return message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息";
    }

    /** Short text for lists and notifications, e.g. "[图片]". */
    public abstract String getSummary();

    /** Puts the content into the emptied bubble of the message's side. */
    protected abstract void showContent(ViewGroup bubble, Context context);

    /** Fills one row of ChatAdapter: time label, side (own messages right), bubble and status. */
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.time.setText(timeText(message.timestamp() * 1000));
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(revokedText());
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            return;
        }
        boolean self = message.isSelf();
        viewHolder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);
        ViewGroup bubble = self ? viewHolder.rightMessage : viewHolder.leftMessage;
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        showContent(bubble, context);

        String status = desc;
        if (status == null && message.status() == TIMMessageStatus.SendFail) {
            status = "发送失败";
        } else if (status == null && message.status() == TIMMessageStatus.Sending) {
            status = "发送中";
        }
        viewHolder.rightDesc.setVisibility(status != null ? View.VISIBLE : View.GONE);
        viewHolder.rightDesc.setText(status);
    }

    private static String timeText(long millis) {
        String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
