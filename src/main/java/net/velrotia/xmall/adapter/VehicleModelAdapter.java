package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.VehicleModelVO;

/**
 * The models of a make, in their groups.
 */
public class VehicleModelAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<VehicleModelVO.VehicleModelList> data;

    public VehicleModelAdapter(Context context, List<VehicleModelVO.VehicleModelList> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VehicleModelVO.VehicleModel> models = data.get(groupPosition).getVehicleModels();
        return models == null ? 0 : models.size();
    }

    @Override
    public VehicleModelVO.VehicleModelList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public VehicleModelVO.VehicleModel getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getVehicleModels().get(childPosition);
    }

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
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_group, convertView, parent, getGroup(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_child, convertView, parent, getChild(groupPosition, childPosition).getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
