/*
 * Lists part names searched before, one per row in the one-line platform layout, showing each
 * entry's key. addAll replaces the rows with a new set of entries and redraws.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.db.entity.InquirySearchEntity;

/**
 * Part names searched before.
 */
public class InquirySearchByNameHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InquirySearchEntity> data;

    public InquirySearchByNameHistoryAdapter(Context context, List<InquirySearchEntity> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquirySearchEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        InquirySearchEntity item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // The row shows only the entry's key, rewritten on each bind.
        textView.setText(item.getKey());
        return convertView;
    }

    /**
     * Shows the given entries in place of the current ones.
     */
    public void addAll(List<InquirySearchEntity> list) {
        // data is the list given to the constructor, so this clears and refills the caller's list
        // as well. Passing in that same list would empty it before anything is copied.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }
}
