/*
 * Lists notice conversations from its own copy of the list it is given, so later changes to the
 * caller's list reach the rows only through refreshData. Each row looks up the conversation's name
 * in BusinessTypeUtil's map to get a business type. That type picks the icon and title, falling
 * back to a notice icon and the nickname. The ViewHolder then fills in the message, the time and
 * the unread count.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.model.Conversation;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.xmall.R;
import net.velrotia.xmall.util.BusinessTypeUtil;
import net.velrotia.xmall.util.DateUtil;

/**
 * The notice conversations (order, after-sale, finance and other business accounts): icon and
 * title of the business type, the latest message, its time and the unread count.
 */
public class ConversationListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows: the constructor and refreshData both copy the caller's
     * items into it.
     */
    private List<Conversation> data = new ArrayList<>();

    /** resource is not used: every row has the same layout. */
    public ConversationListAdapter(Context context, int resource, List<Conversation> data) {
        this.inflater = LayoutInflater.from(context);
        this.data.addAll(data);
    }

    /**
     * Shows the given conversations in place of the current ones.
     */
    public void refreshData(List<Conversation> list) {
        // Copies the items into a fresh list. notifyDataSetChanged must follow so the list view
        // reads getCount again and rebinds the visible rows.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Conversation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across refreshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_conversation_item, parent, false);
            holder = new ViewHolder(convertView);
            // The status text and delete button are hidden only when a row is first inflated.
            // Recycled rows only ever come from this branch, so they stay hidden without being
            // reset on each bind.
            holder.statusText.setVisibility(View.GONE);
            convertView.findViewById(R.id.deleteBtn).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conversation conversation = data.get(position);
        // An unknown name gives no type, so both the icon lookup and the title below fall back.
        BusinessType type = BusinessTypeUtil.businessTypeMap.get(conversation.getName());
        // An icon is looked up only for a known type. A known type that has no avatar entry also
        // falls back to the notice icon.
        Integer icon = type == null ? null : BusinessTypeUtil.businessAvatar.get(type);
        holder.avatar.setImageResource(icon != null ? icon : R.drawable.icon_msg_notice);
        holder.nameText.setText(type != null ? type.getTitle() : conversation.getNickName());
        holder.bindMessage(conversation);
        return convertView;
    }

    public static class ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView statusText;
        TextView messageText;
        public TextView unreadLabel;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.nameText);
            timeText = (TextView) view.findViewById(R.id.timeText);
            statusText = (TextView) view.findViewById(R.id.statusText);
            messageText = (TextView) view.findViewById(R.id.messageText);
            unreadLabel = (TextView) view.findViewById(R.id.unreadLabel);
        }

        /** The latest message, its time and the unread count (hidden at 0). */
        void bindMessage(Conversation conversation) {
            String message = conversation.getTheLastMessage();
            messageText.setText(message != null ? message : conversation.getLastMessageSummary());
            String time = conversation.getSendTime();
            // The send time is used when present. Otherwise a positive last-message time is
            // multiplied by 1000 before formatting. With neither, time stays null and the time
            // text is cleared.
            if (time == null && conversation.getLastMessageTime() > 0) {
                time = DateUtil.toDateStrNoSecond(conversation.getLastMessageTime() * 1000);
            }
            timeText.setText(time);
            long unread = conversation.getUnreadNum();
            unreadLabel.setText(String.valueOf(unread));
            // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not
            // they have unread messages. Zero and negative counts are both hidden.
            unreadLabel.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
