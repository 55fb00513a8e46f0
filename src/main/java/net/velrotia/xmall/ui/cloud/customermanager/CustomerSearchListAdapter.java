/*
 * Lists customer search results in the same row layout as CustomerListAdapter, reusing its
 * ViewHolder, and colours the part of each field that matches the search key. setSearchKey only
 * stores the key, so the highlighting appears on the next getView, such as after
 * notifyDataSetChanged. clearData empties the list and refreshes the view.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.CustomerListVO;

public class CustomerSearchListAdapter extends BaseAdapter {

    /**
     * Held by reference, so clearData also empties the list the caller passed in.
     */
    List<CustomerListVO.DataBean> data;
    Context context;
    /**
     * Null until setSearchKey is called; a null or empty key turns highlighting off.
     */
    String searchKey;

    CustomerSearchListAdapter(List<CustomerListVO.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_manager_list, null);
            holder = new CustomerListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerListAdapter.ViewHolder) convertView.getTag();
        }

        CustomerListVO.DataBean d = data.get(position);
        holder.tvName.setText(d.getRealName());
        holder.tvPhone.setText(d.getMobile());
        holder.tvVehicleSize.setText(String.format("共%d辆车", d.getVehicleNum()));
        holder.tvServiceTimes.setText(String.format("服务%d次", d.getOrderNum()));

        setSearchKeyHighlight(holder, d);

        return convertView;
    }

    /**
     * Runs after getView has set plain text, so fields without a match keep that text. Name and
     * phone match any substring. The counts match only when the whole number equals the key: key
     * "3" marks a count of 3 but not 13. Once a key is set, getMobile must be non-null; a null
     * getRealName is not highlighted.
     */
    private void setSearchKeyHighlight(CustomerListAdapter.ViewHolder holder, CustomerListVO.DataBean d) {
        if (TextUtils.isEmpty(searchKey)) return;

        if (d.getRealName() != null && d.getRealName().contains(searchKey)) {
            holder.tvName.setText(getSSB(d.getRealName()));
        }

        if (d.getMobile().contains(searchKey)) {
            holder.tvPhone.setText(getSSB(d.getMobile()));
        }

        // String.valueOf gives the plain decimal, so the key "03" never matches a count of 3.
        if (String.valueOf(d.getVehicleNum()).equals(searchKey)) {
            String s = String.format("共%d辆车", d.getVehicleNum());
            holder.tvVehicleSize.setText(getSSB(s));
        }

        if (String.valueOf(d.getOrderNum()).equals(searchKey)) {
            String s = String.format("服务%d次", d.getOrderNum());
            holder.tvServiceTimes.setText(getSSB(s));
        }
    }

    /**
     * Colours only the first occurrence of the key: "13813800138" with key "138" is red on
     * characters 0 to 3 only, and "共3辆车" with key "3" is red from index 1 to 2. If the key is
     * absent, the text comes back unstyled.
     */
    private SpannableStringBuilder getSSB(String s) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        int startIndex = s.indexOf(searchKey);
        if (startIndex > -1) {
            int endIndex = startIndex + searchKey.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_red_light));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
            // edges.
            ssb.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Empties the shared list and redraws, leaving the search key as it was.
     */
    void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the key without notifying, so notifyDataSetChanged is needed to restyle rows already
     * on screen.
     */
    void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
