/*
 * Backs an expandable list of owner orders grouped into beans, each bean holding its own order
 * list. Group rows bind the bean's date to a title that is then hidden. Child rows show the
 * vehicle, owner, expected pick-up time and a status that may be colored. Group and child
 * positions index straight into the bean list and each group's order list, so those lists must not
 * change shape without a notify call. editOrderStatusByLocation rewrites one order's status in
 * place and refreshes the list.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.OwnerOrderBean;
import net.velrotia.xmall.util.OwnerOrderStatusUtil;

public class OwnerOrderAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<OwnerOrderBean> ownerOrderBeans;

    public OwnerOrderAdapter(Context c, List<OwnerOrderBean> ownerOrderBeans) {
        this.ownerOrderBeans = ownerOrderBeans;
        this.context = c;
    }

    @Override
    public int getGroupCount() {
        return ownerOrderBeans.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group's child count is the size of its order list, so a group with an empty list shows
        // only its header row.
        return ownerOrderBeans.get(i).getOwnerOrders().size();
    }

    @Override
    public Object getGroup(int i) {
        return ownerOrderBeans.get(i);
    }

    @Override
    public Object getChild(int group, int child) {
        return ownerOrderBeans.get(group).getOwnerOrders().get(child);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int group, int child) {
        // Every child reports id 0, and hasStableIds returns false, so the list does not rely on
        // ids to track rows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolderGroup viewHolderGroup;

        if (convertView == null) {
            viewHolderGroup = new ViewHolderGroup();
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_owner_order_head, null);
            viewHolderGroup.ownerOrderTitleText = (TextView) convertView.findViewById(R.id.ownerOrderTitleText);

            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        OwnerOrderBean ownerOrderBean = ownerOrderBeans.get(group);

        viewHolderGroup.ownerOrderTitleText.setText(ownerOrderBean.getDate());
        // The date is still written, but the title is hidden on every group row, so groups show no
        // visible header text.
        viewHolderGroup.ownerOrderTitleText.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int group, int child, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolderChild viewHolderChild;

        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_order_list, null);

            viewHolderChild.tvCarName = (TextView) convertView.findViewById(R.id.carNameText);
            viewHolderChild.tvCustomerName = (TextView) convertView.findViewById(R.id.tv_customer_name);
            viewHolderChild.tvHandUpTime = (TextView) convertView.findViewById(R.id.tv_hand_up);
            viewHolderChild.tvOrderStauts = (TextView) convertView.findViewById(R.id.tv_order_status);

            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        OwnerOrderBean.OwnerOrder ownerOrder = ownerOrderBeans.get(group).getOwnerOrders().get(child);

        if (!TextUtils.isEmpty(ownerOrder.getVehicleNumber())) {
            // When a plate number is present it is upper-cased and bracketed before the vehicle
            // name, e.g. "ab123" and "Sedan" give "[AB123] Sedan".
            viewHolderChild.tvCarName.setText("[" + ownerOrder.getVehicleNumber().toUpperCase() + "] " + ownerOrder.getVehicleName());
        } else {
            viewHolderChild.tvCarName.setText(ownerOrder.getVehicleName());
        }

        viewHolderChild.tvCustomerName.setText(ownerOrder.getOwnerName());

        //通过判断是否为空来处理预计提车时间
        if (TextUtils.isEmpty(ownerOrder.getExpectReturnDate())) {
            // An empty or null expected pick-up time is replaced by a fixed placeholder text.
            viewHolderChild.tvHandUpTime.setText("暂无");
        } else {
            viewHolderChild.tvHandUpTime.setText(ownerOrder.getExpectReturnDate());
        }

        viewHolderChild.tvOrderStauts.setText(ownerOrder.getOrderStatusName());

        //有返回颜色时按该颜色显示状态文字，否则保持原来的样式
        if (!TextUtils.isEmpty(ownerOrder.getServiceShopListColor())) {
            // The color string must be one that Color.parseColor accepts, such as "#FF0000". Any
            // other non-empty value makes it throw IllegalArgumentException.
            viewHolderChild.tvOrderStauts.setTextColor(Color.parseColor(ownerOrder.getServiceShopListColor()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    //根据返回结果编辑列表
    public void editOrderStatusByLocation(int position, String status, int groupIndex, int childIndex) {
        // Both the code and the name derived from it by OwnerOrderStatusUtil are set, so the shown
        // status matches the new code. The group and child indexes must be valid for the current
        // lists.
        ownerOrderBeans.get(groupIndex).getOwnerOrders().get(childIndex).setOrderStatusCode(status);
        ownerOrderBeans.get(groupIndex).getOwnerOrders().get(childIndex).setOrderStatusName(OwnerOrderStatusUtil.getStatusName(status));
        notifyDataSetChanged();
    }


    private static class ViewHolderChild {
        private TextView tvCarName;
        private TextView tvCustomerName;
        private TextView tvHandUpTime;
        private TextView tvOrderStauts;
    }

    private static class ViewHolderGroup {
        private TextView ownerOrderTitleText;
    }
}
