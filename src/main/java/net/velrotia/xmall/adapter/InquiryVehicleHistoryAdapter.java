/*
 * Lists the vehicles from earlier searches, one name per row, from the list given at construction.
 * clear empties that same list in place and redraws the view. The row binding runs inside a
 * catch-all, so any failure while building a row is printed instead of being thrown.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryVehicleHistory;

/**
 * <p/>
 * Description：车辆搜索历史的adapter
 */
public class InquiryVehicleHistoryAdapter extends BaseAdapter {

    private List<InquiryVehicleHistory> data;
    private Context context;
    /**
     * Built once from the context and reused for every inflation.
     */
    private LayoutInflater inflater;

    public InquiryVehicleHistoryAdapter(Context context, List<InquiryVehicleHistory> data) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryVehicleHistory getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any exception while inflating or binding is printed, and the view is returned as it
        // stands.
        try {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.item_inquiry_vehicle_history, viewGroup, false);
                viewHolder.vehicleNameText = ((TextView) view.findViewById(R.id.vehicleNameText));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            InquiryVehicleHistory history = data.get(i);
            // The text shows the history entry's getVehiclename value.
            viewHolder.vehicleNameText.setText(history.getVehiclename());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static class ViewHolder {
        TextView vehicleNameText;
    }

    /**
     * Clears the caller's own list, because the adapter holds it by reference, so other holders of
     * that list see it emptied too.
     */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }
}
