/*
 * Shows vehicle brands as the groups of an expandable list and each brand's makes as its children,
 * both taken from one list handed in at construction. Group and child rows are both built by
 * VehicleAdapter.nameRow from the item's name, each with its own layout. Positions double as IDs,
 * so the list must be rebuilt or notified whenever the data changes.
 */
package net.velrotia.xmall.ui.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.VehicleAdapter;
import net.velrotia.xmall.vo.ShopNavPartVO;

/**
 * Vehicle makes of the shop navigation under their initial letters.
 */
public class ShopNavPartVehicleAdapter extends BaseExpandableListAdapter {
    /**
     * Built once from the caller's context and used for every row, recycled or new.
     */
    private LayoutInflater inflater;
    private List<ShopNavPartVO.DataBean.VehicleBrandListBean> data;

    public ShopNavPartVehicleAdapter(Context context, List<ShopNavPartVO.DataBean.VehicleBrandListBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A brand without a make list counts as having no children, so the list never asks
        // getChild for its rows.
        List<ShopNavPartVO.DataBean.VehicleBrandListBean.MakeListBean> makes = data.get(groupPosition).getMakeList();
        return makes == null ? 0 : makes.size();
    }

    @Override
    public ShopNavPartVO.DataBean.VehicleBrandListBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public ShopNavPartVO.DataBean.VehicleBrandListBean.MakeListBean getChild(int groupPosition, int childPosition) {
        // Not null-guarded; it is safe only because getChildrenCount reports 0 for a missing make
        // list.
        return data.get(groupPosition).getMakeList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * False because the IDs are plain positions and change when the data is reordered.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_group, convertView, parent, getGroup(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_child, convertView, parent, getChild(groupPosition, childPosition).getName());
    }

    /**
     * True so that taps on a make reach the list's child-click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
