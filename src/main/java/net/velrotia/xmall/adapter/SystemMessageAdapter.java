/*
 * Binds system message records to ListView rows, reusing recycled rows through a ViewHolder kept
 * in each row's tag. For each row, getView writes the description, takes a title from the record's
 * ext JSON text, hides five optional views and writes the send time from the nested data object.
 * Exceptions thrown inside the try block are swallowed and the row is still returned.
 * BusinessTypeSpan is a link span that hands its click to an ItemContentClickListener rather than
 * opening its URL.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.EqualView;
import net.velrotia.xmall.vo.SystemMessageListVO;

public class SystemMessageAdapter extends BaseAdapter {

    private List<SystemMessageListVO.DataBeanX.MessageListBean> listMessage;
    private LayoutInflater inflater;
    private Gson gson = new Gson();
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
    private ItemContentClickListener listener;

    /**
     * Keeps the caller's list by reference, so changes made to that list show up after
     * notifyDataSetChanged. The listener is stored as given, null included.
     */
    public SystemMessageAdapter(Context context, List<SystemMessageListVO.DataBeanX.MessageListBean> listMessage, ItemContentClickListener listener) {
        this.listMessage = listMessage;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public SystemMessageListVO.DataBeanX.MessageListBean getItem(int position) {
        return listMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a record's id changes when items before it are added or
        // removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A null convertView means there is no row to reuse, so one is inflated and each child is
        // looked up once. The holder is then parked in the tag, which lets later reuse skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_sys_msg, parent, false);
            viewHolder.messageTitleText = (TextView) view.findViewById(R.id.messageTitleText);
            viewHolder.messageDateText = (TextView) view.findViewById(R.id.messageDateText);
            viewHolder.messageContentText = (TextView) view.findViewById(R.id.messageContentText);
            viewHolder.messageShowText = (TextView) view.findViewById(R.id.messageShowText);
            viewHolder.messageLineText = view.findViewById(R.id.messageLineText);
            viewHolder.messageImageView = (ImageView) view.findViewById(R.id.messageImageView);
            viewHolder.messageLayout = (LinearLayout) view.findViewById(R.id.messageLayout);
            viewHolder.time= (TextView) view.findViewById(R.id.item_sys_msg_time);
            viewHolder.equalView= (EqualView) view.findViewById(R.id.equalView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final SystemMessageListVO.DataBeanX.MessageListBean messageListBean = getItem(position);
        // This runs before the try block, so the description is written even when the JSON
        // handling below throws.
        viewHolder.messageContentText.setText(messageListBean.getDesc());

        JsonObject jsonObject = null;
        try {
             // A null or empty ext skips parsing, so jsonObject stays null and the title view is
             // cleared for this row.
             if(!TextUtils.isEmpty(messageListBean.getExt())){
                 JsonElement jsonElement = new JsonParser().parse(messageListBean.getExt());
                 // getAsJsonObject throws if ext parses to an array or a primitive. The catch then
                 // skips every step below, so title, visibility and time stay as the reused row
                 // had them.
                 jsonObject = jsonElement == null ? null : jsonElement.getAsJsonObject();
             }

            if (jsonObject != null) {
                // get returns the value in JSON form, so a string keeps its quotes. For ext
                // {"title":"Sale"}, toString gives "\"Sale\"", and removing every double quote
                // leaves Sale. Quotes inside the title are removed as well. A missing title makes
                // get return null, and the call throws into the catch.
                String titleContent=jsonObject.get("title").toString().replaceAll("\"","");

                viewHolder.messageTitleText.setText(titleContent);

            } else {
                viewHolder.messageTitleText.setText("");
            }
            // These views are hidden on each bind that gets this far, so such a row shows only the
            // title, description and time.
            viewHolder.messageDateText.setVisibility(View.GONE);
            viewHolder.messageShowText.setVisibility(View.GONE);
            viewHolder.messageLineText.setVisibility(View.GONE);
            viewHolder.messageImageView.setVisibility(View.GONE);
            viewHolder.equalView.setVisibility(View.GONE);
            // Without data the time text is left alone, so a reused row keeps the time of the
            // record it showed before.
            if(messageListBean.getData()!=null){
                viewHolder.time.setText(messageListBean.getData().getSendTime());
            }

        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Holds the child views of one inflated row. It lives in that row's tag and is read back when
     * the row is reused.
     */
    public static class ViewHolder {
        private EqualView equalView;
        public TextView messageTitleText;
        public TextView messageDateText;
        public TextView messageContentText;
        public TextView messageShowText;
        public View messageLineText;
        public ImageView messageImageView;
        private LinearLayout messageLayout;
        public TextView time;
    }

    public static class BusinessTypeSpan extends URLSpan {

        private String param;
        private ItemContentClickListener listener;

        public BusinessTypeSpan(String url, ItemContentClickListener listener) {
            super(url);
            this.param = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // This overrides URLSpan's default click, which opens the URL. A click only reaches
            // the listener, and does nothing when the listener is null.
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }

    /**
     * Adds no methods. It gives callers a distinct callback type that both the adapter constructor
     * and BusinessTypeSpan accept.
     */
    public interface ItemContentClickListener extends View.OnClickListener {

    }

}
