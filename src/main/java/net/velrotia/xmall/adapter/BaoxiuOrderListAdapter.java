/*
 * Shows each BaoxiuOrderVO.DataBean as a list row. A row contains the vehicle's make, model and
 * submodel names, the creation date, the remark, and the serial number when one is present. Row
 * views are reused through a ViewHolder kept in the row's tag, so each bind must set every view's
 * state.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.BaoxiuOrderVO;

public class BaoxiuOrderListAdapter extends BaseAdapter {
    private List<BaoxiuOrderVO.DataBean> data;
    private LayoutInflater inflater;
    private Context context;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public BaoxiuOrderListAdapter(Context context, List<BaoxiuOrderVO.DataBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Narrows BaseAdapter's Object return type to the bean, so callers get the order without a
     * cast.
     */
    @Override
    public BaoxiuOrderVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row's layout params resolve against
            // the list while leaving the actual attachment to the AdapterView.
            convertView = inflater.inflate(R.layout.item_baoxiu_order_list, parent, false);
            holder.vehicleNameText = (TextView) convertView.findViewById(R.id.vehicleNameText);
            holder.baoxiuDateText = (TextView) convertView.findViewById(R.id.baoxiuDateText);
            holder.baoxiuDescriptionText = (TextView) convertView.findViewById(R.id.baoxiuDescriptionText);
            holder.vehicleSnText = (TextView) convertView.findViewById(R.id.vehicleSnText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaoxiuOrderVO.DataBean order = data.get(position);
        // The three vehicle names are joined with single spaces into one line.
        holder.vehicleNameText.setText(order.getVehicleMakeName() + " " + order.getVehicleModelName() + " " + order.getVehicleSubmodelName() );

        holder.baoxiuDateText.setText(order.getCreateDate());
        holder.baoxiuDescriptionText.setText(order.getRemark());
        // The serial number view is hidden when sn is null or empty. It is shown again explicitly
        // otherwise, because a recycled row may still carry GONE from an earlier item.
        if(!TextUtils.isEmpty(order.getSn())){
            holder.vehicleSnText.setVisibility(View.VISIBLE);
            holder.vehicleSnText.setText(order.getSn());
        }else{
            holder.vehicleSnText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView vehicleNameText;
        TextView vehicleSnText;
        TextView baoxiuDateText;
        TextView baoxiuDescriptionText;
    }
}
