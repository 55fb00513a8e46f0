package net.velrotia.chaim.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * An app-defined message: data (JSON), desc (shown text) and ext. In chat the ext names the kind,
 * {"custMsgType":"CHAT_MSG","custMsgTag":"product"|"tremble"}; the business accounts' notices
 * carry their JSON (actionUrl, params, businessType) in data and no ext.
 */
public class CustomMessage extends Message {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public enum Type {
        /** A product card; data holds the product's fields. */
        PRODUCT,
        /** A nudge (戳一下). */
        TREMBLE,
        /** The peer is typing (custMsgTag "typing"): not a message to show. */
        TYPING,
        /** A notice with its JSON in data. */
        NOTICE,
        /** Nothing to show, or an ext that is not JSON. */
        INVALID
    }

    private String data;
    private String customDesc;
    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        data = new String(elem.getData(), UTF_8);
        customDesc = elem.getDesc();
        type = typeOf(data, customDesc, new String(elem.getExt(), UTF_8));
    }

    public CustomMessage(String data, String desc, String ext) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(UTF_8));
        elem.setDesc(desc);
        elem.setExt(ext.getBytes(UTF_8));
        message.addElement(elem);
        this.data = data;
        customDesc = desc;
        type = typeOf(data, desc, ext);
    }

    private static Type typeOf(String data, String desc, String ext) {
        if (TextUtils.isEmpty(ext)) {
            return TextUtils.isEmpty(data) && TextUtils.isEmpty(desc) ? Type.INVALID : Type.NOTICE;
        }
        try {
            JsonObject json = new JsonParser().parse(ext).getAsJsonObject();
            String tag = json.has("custMsgTag") ? json.get("custMsgTag").getAsString() : "";
            if ("product".equals(tag)) {
                return Type.PRODUCT;
            } else if ("tremble".equals(tag)) {
                return Type.TREMBLE;
            } else if ("typing".equals(tag)) {
                return Type.TYPING;
            }
            return Type.NOTICE;
        } catch (RuntimeException e) {
            return Type.INVALID;
        }
    }

    public String getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        if (type == Type.TREMBLE) {
            return "[戳一下]";
        }
        return customDesc == null ? "" : customDesc;
    }

    /** A product shows its name and price; the others their summary. */
    @Override
    protected void showContent(ViewGroup bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getSummary());
        if (type == Type.PRODUCT) {
            try {
                JsonObject product = new JsonParser().parse(data).getAsJsonObject();
                textView.setText(getSummary() + " " + product.get("name").getAsString() + "\n" + product.get("price").getAsString());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        bubble.addView(textView);
    }
}
