/*
 * Lists car owners' demands for bidding from its own list, which resetData replaces and addItems
 * appends to. Pushed bid results arrive through changeStatusByDemandId, which updates the matching
 * row's status in place and redraws. Each row shows the project, bid state, vehicle, service time
 * and address.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.bean.GrabStatus;
import net.velrotia.xmall.vo.DemandNoticeVO;

/**
 * Car owners' demands that the garage can bid on, with the state of its bid.
 */
public class GrabAdapter extends BaseAdapter {
    /**
     * The adapter's own list: the constructor and both update methods copy items into it rather
     * than keeping the caller's list, and they ignore null lists.
     */
    private List<Grab> data = new ArrayList<>();
    private LayoutInflater inflater;

    public GrabAdapter(List<Grab> data, Context context) {
        if (data != null) {
            this.data.addAll(data);
        }
        this.inflater = LayoutInflater.from(context);
    }

    public void resetData(List<Grab> list) {
        // Clearing first and then going through addItems needs only one notifyDataSetChanged call.
        // A null list leaves the adapter empty.
        data.clear();
        addItems(list);
    }

    public void addItems(List<Grab> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A bid result pushed for one demand: the row of that demand takes the notice's state.
     */
    public void changeStatusByDemandId(DemandNoticeVO notice) {
        for (Grab grab : data) {
            // Rows with no demand id are skipped. Only the first row with a matching id is
            // updated, and the view is notified only when a match is found; with no match nothing
            // changes.
            if (grab.getDemandId() != null && grab.getDemandId() == notice.getDemandId()) {
                grab.setStatus(GrabStatus.valueOf(notice.getStatus()));
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Grab getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag, so later binds reuse
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_grab_item, parent, false);
            holder = new ViewHolder();
            holder.projectText = (TextView) convertView.findViewById(R.id.projectText);
            holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
            holder.vehicleText = (TextView) convertView.findViewById(R.id.vehicleText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Grab grab = data.get(position);
        // The project label is the project code's text when there is a code, otherwise the project
        // name.
        holder.projectText.setText(grab.getProjectCode() != null ? grab.getProjectCode().getText() : grab.getProjectName());
        // A row without a status gets empty text, which clears whatever a recycled view showed
        // before.
        holder.statusText.setText(grab.getStatus() != null ? grab.getStatus().getText() : "");
        holder.vehicleText.setText(grab.getVehicleName());
        holder.timeText.setText(grab.getServiceTime());
        holder.addressText.setText(grab.getPosAddr());
        return convertView;
    }

    private static class ViewHolder {
        TextView projectText;
        TextView statusText;
        TextView vehicleText;
        TextView timeText;
        TextView addressText;
    }
}
