/*
 * Shows an owner's reservations as list rows with the vehicle name, date, service category and a
 * status name colored by its status code. The adapter works on the list passed in, so addItem and
 * addList append to that same list. getData hands back that list rather than a copy. Each change
 * is followed by a refresh.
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
import net.velrotia.xmall.util.OwnerReservationStatusUtil;
import net.velrotia.xmall.vo.ReservationListVO;

/**
 * 车主预约列表
 */
public class OwnerReservationAdapter extends BaseAdapter {
    private List<ReservationListVO.Reservation> data;
    private Context context;
    private LayoutInflater mInflater;

    public OwnerReservationAdapter(Context context, List<ReservationListVO.Reservation> data) {
        this.data = data;
        this.context = context;
        // The inflater is fetched once from the context and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row layout's own root layout parameters are dropped.
            view = mInflater.inflate(R.layout.item_owner_reeservation, null);
            viewHolder.carName = (TextView) view.findViewById(R.id.carName);
            viewHolder.serverDate = (TextView) view.findViewById(R.id.serverDate);
            viewHolder.serverType = (TextView) view.findViewById(R.id.serverType);
            viewHolder.serverStatus = (TextView) view.findViewById(R.id.serverStatus);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ReservationListVO.Reservation reservation = data.get(i);

        viewHolder.carName.setText(reservation.getOwnerVehicleName());
        viewHolder.serverDate.setText(reservation.getReservationDate());
        viewHolder.serverType.setText(reservation.getServiceCategory());
        viewHolder.serverStatus.setText(reservation.getReservationStatusName());
        // The color comes from OwnerReservationStatusUtil using the status code and this adapter's
        // context. It is set on every bind, so a reused row never keeps another reservation's
        // color.
        viewHolder.serverStatus.setTextColor(OwnerReservationStatusUtil.getStatusColor(reservation.getReservationStatusCode(), context));

        return view;
    }

    public void addItem(ReservationListVO.Reservation item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addList(List<ReservationListVO.Reservation> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<ReservationListVO.Reservation> getData() {
        // Returns the live list this adapter displays. Changing it from outside requires
        // notifyDataSetChanged before the view updates.
        return data;
    }

    private static class ViewHolder {
        private TextView carName;
        private TextView serverDate;
        private TextView serverType;
        private TextView serverStatus;
    }
}
