package net.velrotia.chaim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.chaim.R;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.util.ImageLoadProductUtil;

/**
 * Rows of the chat: each Message draws itself into the row (see Message.showMessage); the
 * adapter adds the two avatars once their profiles have loaded.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final int resourceId;
    private String leftAvatar;
    private String rightAvatar;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        showAvatar(viewHolder.leftAvatar, leftAvatar);
        showAvatar(viewHolder.rightAvatar, rightAvatar);
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    /** The peer's avatar URL. */
    public void addleftAvatar(String url) {
        leftAvatar = url;
        notifyDataSetChanged();
    }

    /** The logged-in user's avatar URL. */
    public void addrightAvatar(String url) {
        rightAvatar = url;
        notifyDataSetChanged();
    }

    private void showAvatar(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, view, ImageLoadProductUtil.options);
        }
    }

    /**
     * The views of one row (layout item_message): the time label, the peer's side (avatar and
     * bubble) and the own side (bubble, avatar and a status line under it).
     */
    public static class ViewHolder {
        public final TextView time;
        public final View leftPanel;
        public final ImageView leftAvatar;
        public final ViewGroup leftMessage;
        public final View rightPanel;
        public final ImageView rightAvatar;
        public final ViewGroup rightMessage;
        public final TextView rightDesc;

        ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.tv_chat_time);
            leftPanel = view.findViewById(R.id.ll_chat_left);
            leftAvatar = (ImageView) view.findViewById(R.id.iv_chat_left_avatar);
            leftMessage = (ViewGroup) view.findViewById(R.id.fl_chat_left_message);
            rightPanel = view.findViewById(R.id.ll_chat_right);
            rightAvatar = (ImageView) view.findViewById(R.id.iv_chat_right_avatar);
            rightMessage = (ViewGroup) view.findViewById(R.id.fl_chat_right_message);
            rightDesc = (TextView) view.findViewById(R.id.tv_chat_right_desc);
        }
    }
}
