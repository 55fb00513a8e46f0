/*
 * Shows plate prefixes as centered one-line rows. Each row carries its own click listener that
 * passes its prefix to the optional listener.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The province prefixes of plate numbers; tapping one hands it to the listener.
 */
public class VehicleNumPrefixAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] data;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(String result);
    }

    public VehicleNumPrefixAdapter(Context context, String[] data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Gravity is set only when a row is inflated, because recycled views already carry it.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setGravity(Gravity.CENTER);
        }
        // Declared final so the click listener below can capture this row's prefix.
        final String prefix = data[position];
        ((TextView) convertView).setText(prefix);
        // A new listener is attached on each bind, so a recycled row reports its current prefix
        // and not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so one set after the rows are drawn
                // still receives taps.
                if (onClickListener != null) {
                    onClickListener.onClick(prefix);
                }
            }
        });
        return convertView;
    }
}
