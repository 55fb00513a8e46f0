/*
 * Lists dictated sentences, each with a check box, its text, and edit and delete icons. Both icons
 * share one click listener that passes the row position and the tapped view to the
 * SpeechStringOnClickListener. The receiver tells edit from delete by the view, for example by its
 * id.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.model.InquirySpeechStringModel;

/**
 * The sentences dictated so far, each with its check mark and edit and delete buttons. The
 * buttons report to the listener with the row position.
 */
public class InquirySpeechStringAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InquirySpeechStringModel> data;
    private SpeechStringOnClickListener listener;

    /**
     * Callback for the edit and delete icons. position is the row's index in the adapter's list
     * when the row was last bound.
     */
    public interface SpeechStringOnClickListener {
        void myOnClick(int position, View v);
    }

    public InquirySpeechStringAdapter(Context context, List<InquirySpeechStringModel> data, SpeechStringOnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquirySpeechStringModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_inquiry_speech_string_item, parent, false);
        }
        // The check box only mirrors the item's select flag. No listener is set on it here, so its
        // state changes only through the model.
        InquirySpeechStringModel item = data.get(position);
        ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(item.isSelect());
        ((TextView) convertView.findViewById(R.id.tv_speech_str)).setText(item.getSpeechStr());
        // A new listener is made on each bind, so a recycled row reports its current position
        // rather than the one it was first inflated for.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.myOnClick(position, v);
            }
        };
        convertView.findViewById(R.id.iv_edit).setOnClickListener(onClick);
        convertView.findViewById(R.id.iv_delete).setOnClickListener(onClick);
        return convertView;
    }
}
