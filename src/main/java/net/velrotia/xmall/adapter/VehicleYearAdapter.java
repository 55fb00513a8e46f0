package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.VehicleYearVO;

/**
 * Adapter for vehicle model years. Each row shows only the year's name.
 */
public class VehicleYearAdapter extends BaseAdapter {
    private Context context;
    private List<VehicleYearVO.VehicleYear> data;
    private LayoutInflater inflater;

    public VehicleYearAdapter(Context context, List<VehicleYearVO.VehicleYear> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VehicleYearVO.VehicleYear getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The row is inflated against the parent without attaching it, so the layout params in
            // the row XML take effect.
            view = inflater.inflate(R.layout.item_car_year_child, parent, false);
            holder.yearNameText = (TextView) view.findViewById(R.id.yearNameText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rows map straight to list indexes. getItemId returns the position, so ids are not stable
        // when the list changes.
        VehicleYearVO.VehicleYear vo = data.get(i);
        holder.yearNameText.setText(vo.getName());
        return view;
    }

    private static class ViewHolder {
        TextView yearNameText;
    }
}
