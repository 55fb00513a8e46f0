/*
 * Shows the caller's list of module maps as grid tiles, reading an icon resource and a label from
 * each map. The list is held by reference, so the caller's changes show after
 * notifyDataSetChanged.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;

/**
 * Module tiles of the car-owner service page: each map holds "iconImg" (a drawable id) and
 * "moduleText"; a null entry is an empty tile that fills the grid row.
 */
public class CloudAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> data;

    public CloudAdapter(Context context, List<Map<String, Object>> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cloud_item, parent, false);
        }
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
        TextView moduleText = (TextView) convertView.findViewById(R.id.moduleText);
        Map<String, Object> item = data.get(position);
        // A recycled row may hold another tile's icon and text, so a null entry clears both.
        if (item == null) {
            iconImg.setImageDrawable(null);
            moduleText.setText("");
        } else {
            // Each non-null map must hold an Integer under iconImg, since it is unboxed here, and
            // a String under moduleText.
            iconImg.setImageResource((Integer) item.get("iconImg"));
            moduleText.setText((String) item.get("moduleText"));
        }
        return convertView;
    }
}
