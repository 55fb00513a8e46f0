/*
 * Shows customers in an expandable list, with one group per upper-cased first letter of the real
 * name and customers without a name grouped under "#". updateData turns a flat customer list into
 * groups in key order, with "#" last, and refreshes the list. The getters then read the nested
 * list by position. Group headers apply the same key rule to each group's first customer. Each
 * child row shows name, mobile, vehicle count and service count through ViewHolder, which the
 * search adapter also uses.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.CustomerListVO;

public class CustomerListAdapter extends BaseExpandableListAdapter {

    LayoutInflater inflater;

    /**
     * The outer list holds the groups in display order, and each inner list holds one key's
     * customers. Groups built by updateData are never empty, which getGroupView relies on when it
     * reads element 0.
     */
    private List<List<CustomerListVO.DataBean>> data;
    private Context context;

    public CustomerListAdapter(Context context, List<List<CustomerListVO.DataBean>> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).size();
    }

    @Override
    public List<CustomerListVO.DataBean> getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public CustomerListVO.DataBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are just positions, matching hasStableIds returning false, so ids shift whenever
     * updateData regroups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_customer_list_group, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.nameTV);

        // Recomputes the key that updateData used, from the group's first customer, so the header
        // matches its group: "amy" shows "A", and a null or empty name shows "#".
        if (TextUtils.isEmpty(data.get(groupPosition).get(0).getRealName()))
            tv.setText("#");
        else
            tv.setText(data.get(groupPosition).get(0).getRealName().substring(0, 1).toUpperCase());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row and its tagged holder, so views are bound only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_customer_manager_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerListVO.DataBean d = data.get(groupPosition).get(childPosition);
        holder.tvName.setText(d.getRealName());
        holder.tvPhone.setText(d.getMobile());
        holder.tvVehicleSize.setText(String.format("共%d辆车", d.getVehicleNum()));
        holder.tvServiceTimes.setText(String.format("服务%d次", d.getOrderNum()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Package-visible so CustomerSearchListAdapter can bind the same row layout with it;
     * ButterKnife fills the four fields from the view ids.
     */
    static class ViewHolder {
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_phone)
        TextView tvPhone;
        @Bind(R.id.tv_vehicle_size)
        TextView tvVehicleSize;
        @Bind(R.id.tv_service_times)
        TextView tvServiceTimes;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void updateData(List<CustomerListVO.DataBean> data) {
        // The constructor stored the caller's list object, so clearing here also empties that list
        // before it is refilled with groups.
        this.data.clear();

        // TreeMap iterates keys in String order, so groups come out sorted: for "bob", "Amy" and a
        // null name, the keys "B", "A" and "#" come out as "#", "A", "B".
        SortedMap<String, List<CustomerListVO.DataBean>> m = new TreeMap<>();
        for (int i = 0; i < data.size(); i++) {
            CustomerListVO.DataBean d = data.get(i);
            // Grouped under the first character of the name, upper-cased; no name goes under "#".
            String key = TextUtils.isEmpty(d.getRealName()) ? "#" : d.getRealName().substring(0, 1).toUpperCase();
            if (!m.containsKey(key)) m.put(key, new ArrayList<CustomerListVO.DataBean>());
            m.get(key).add(d);
        }

        for (Map.Entry<String, List<CustomerListVO.DataBean>> entry : m.entrySet()) {
            (this.data).add(entry.getValue());
        }

        // "#" sorts first; move that group to the end
        if (m.containsKey("#")) {
            // "#" (U+0023) sorts ahead of digits and letters, so index 0 holds that group; after
            // the move the example order is "A", "B", "#".
            List<CustomerListVO.DataBean> d = (this.data).remove(0);
            (this.data).add(d);
        }

        notifyDataSetChanged();
    }
}
