/*
 * Binds a list of SendAddress entries to list rows. Each row shows the receiver name, the mobile
 * number, and the area name joined with the address. The entry whose id equals the receiverId
 * given at construction is marked as selected. Each row is inflated once and its TextViews are
 * kept in a ViewHolder stored as the row's tag. updateData swaps in a whole new list and triggers
 * a redraw.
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
import net.velrotia.xmall.bean.SendAddress;

public class AcquireAddressAdapter extends BaseAdapter {
    private List<SendAddress> data;
    private LayoutInflater mInflater;
    /**
     * Id of the address to mark as selected. It stays fixed for the adapter's life, because
     * updateData replaces only the list.
     */
    private String receiverId;

    public AcquireAddressAdapter(Context context, List<SendAddress> data, String receiverId) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
        this.receiverId = receiverId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once. A recycled row reuses the holder from its tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_acquire_address, null);
            holder.acquireName = (TextView) convertView.findViewById(R.id.acquireName);
            holder.acquirePhone = (TextView) convertView.findViewById(R.id.acquirePhone);
            holder.acquireSelected = (TextView) convertView.findViewById(R.id.acquireSelected);
            holder.acquireAddress = (TextView) convertView.findViewById(R.id.acquireAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendAddress address = data.get(position);
        holder.acquireName.setText(address.getReceiverName());
        holder.acquirePhone.setText(address.getMobile());
        // Visibility is set in both branches because a recycled row may still show the marker from
        // the address it held before.
        if(this.receiverId.equals(address.getId())){
            holder.acquireSelected.setVisibility(View.VISIBLE);
        }else {
            holder.acquireSelected.setVisibility(View.GONE);
        }
        // The two strings are joined with no separator between them, so they appear as one run of
        // text.
        holder.acquireAddress.setText(address.getAreaName() + address.getAddress());
        return convertView;
    }

    public void updateData(List<SendAddress> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView acquireName;
        TextView acquirePhone;
        TextView acquireSelected;
        TextView acquireAddress;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
