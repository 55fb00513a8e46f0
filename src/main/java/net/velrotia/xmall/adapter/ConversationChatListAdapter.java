/*
 * Lists chat conversations. The adapter keeps its own copy of the list, replaced by refreshData
 * and shrunk by deleteItem. Each bind fills a row from one conversation: the avatar through the
 * image loader, the nickname, an online or offline label, and the message fields through the
 * holder. It also wires the row to open that chat and the delete button to the caller's listener.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;

/**
 * The chat conversations with suppliers and other users: avatar, nickname, online state, latest
 * message, time and unread count. A row opens the chat; its delete button reports to the given
 * listener with the row position as the button's tag.
 */
public class ConversationChatListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list, so the caller's list can change without affecting the rows until
     * refreshData.
     */
    private List<Conversation> data = new ArrayList<>();
    private View.OnClickListener deleteListener;

    /** resource is not used: every row has the same layout. */
    public ConversationChatListAdapter(Context context, int resource, List<Conversation> data, View.OnClickListener deleteListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data.addAll(data);
        this.deleteListener = deleteListener;
    }

    /**
     * Shows the given conversations in place of the current ones.
     */
    public void refreshData(List<Conversation> list) {
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<Conversation> getDatas() {
        // This is the live list: changes made through it show only after notifyDataSetChanged.
        return data;
    }

    public void deleteItem(int position) {
        // The position must be inside the list, as the delete button's tag gives.
        data.remove(position);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationListAdapter.ViewHolder holder;
        // The holder is kept in the row's tag, so a recycled row skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_conversation_item, parent, false);
            holder = new ConversationListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConversationListAdapter.ViewHolder) convertView.getTag();
        }
        final Conversation conversation = data.get(position);
        // The shared options show the default image while loading, which replaces a recycled row's
        // old avatar.
        ImageLoader.getInstance().displayImage(conversation.getAvatarHead(), holder.avatar, XmallApplication.options);
        holder.nameText.setText(conversation.getNickName());
        String status = conversation.getUserStatus();
        // No status gives an empty label; "Offline" gives the offline label; any other value gives
        // the online label.
        holder.statusText.setText(status == null ? "" : TextUtils.equals("Offline", status) ? "[离线]" : "[在线]");
        holder.bindMessage(conversation);
        View deleteBtn = convertView.findViewById(R.id.deleteBtn);
        // The tag is reset on every bind because rows are recycled; the listener reads it to know
        // which row to delete.
        deleteBtn.setTag(position);
        deleteBtn.setOnClickListener(deleteListener);
        // A new listener each bind captures this row's conversation and opens the chat by its
        // name, not its nickname.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyChatActivity.navToChat(context, conversation.getName());
            }
        });
        return convertView;
    }
}
