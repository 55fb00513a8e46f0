/*
 * Shows the order filter options as one-line rows, with each row's text taken from a string
 * resource.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Options of the order filter popup, given as string resource ids.
 */
public class OrderPopAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Each entry is a string resource id. setText receives the unboxed int and so calls
     * TextView.setText(int), which looks the string up in the resources instead of printing the
     * number.
     */
    private List<Integer> data;

    public OrderPopAdapter(Context context, List<Integer> data, PopupWindow popupWindow) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Integer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and the text is set again on
        // every bind.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position));
        return convertView;
    }
}
