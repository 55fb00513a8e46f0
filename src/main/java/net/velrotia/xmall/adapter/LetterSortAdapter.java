/*
 * Shows brands in a list sorted with PinyinComparator and draws a letter header over the first row
 * of each letter group. The adapter keeps its own sorted copy of the given brands, and resetList
 * replaces that copy and redraws. Both getPositionForSection and getView rely on the sort having
 * put equal letters next to each other.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Brand;
import net.velrotia.xmall.util.PinyinComparator;

/**
 * Brands sorted by their initial letter ('#' last). The first brand of each letter shows the
 * letter above its name, and the side bar finds that row with getPositionForSection.
 */
public class LetterSortAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * This is the adapter's own copy, filled only through addAll, so sorting it leaves the
     * caller's list in its original order.
     */
    private List<Brand> data = new ArrayList<>();

    public LetterSortAdapter(Context context, List<Brand> data) {
        this.inflater = LayoutInflater.from(context);
        setList(data);
    }

    /**
     * Without notifyDataSetChanged the list would keep drawing from the old count and rows.
     */
    public void resetList(List<Brand> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * Clearing first stops repeated calls from stacking brands. A null list leaves the adapter
     * empty, and the sort runs after the copy.
     */
    private void setList(List<Brand> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        Collections.sort(data, new PinyinComparator());
    }

    /**
     * The position of the first brand with the given letter, or -1 when there is none.
     */
    public int getPositionForSection(char section) {
        // Scans from the top, and because of the sort the first match is the group's header row. A
        // letter with no brands gives -1, so callers must check for it.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLetter() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Brand getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_letter_sort_item, parent, false);
        }
        Brand brand = data.get(position);
        TextView letterText = (TextView) convertView.findViewById(R.id.letterText);
        // A row starts a group when it is the first row or its letter differs from the row above.
        // For letters A, A, B only positions 0 and 2 qualify.
        boolean first = position == 0 || data.get(position - 1).getLetter() != brand.getLetter();
        // Visibility is set both ways because a recycled view may come from a header row.
        letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        letterText.setText(String.valueOf(brand.getLetter()));
        ((TextView) convertView.findViewById(R.id.nameText)).setText(brand.getName());
        return convertView;
    }
}
