/*
 * Feeds an expandable list from letter groups: each VehicleMakeList is a group row and its makes
 * are the child rows. Both kinds of row come from nameRow, which inflates the given layout only
 * when no recycled view is passed, then writes one name into nameTV. The list is kept by
 * reference, so the caller's later changes show once notifyDataSetChanged is called.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.VehicleVO;

/**
 * Vehicle makes under their initial letters.
 */
public class VehicleAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final List<VehicleVO.VehicleMakeList> data;

    public VehicleAdapter(Context context, List<VehicleVO.VehicleMakeList> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VehicleVO.VehicleMake> makes = data.get(groupPosition).getVehicleMakes();
        // A group whose makes list is null counts as having no children, so it shows as a header
        // only.
        return makes == null ? 0 : makes.size();
    }

    @Override
    public VehicleVO.VehicleMakeList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public VehicleVO.VehicleMake getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getVehicleMakes().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift when the data changes; that is why hasStableIds
        // returns false.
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
        return nameRow(inflater, R.layout.item_car_brand_group, convertView, parent, getGroup(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return nameRow(inflater, R.layout.item_car_brand_child, convertView, parent, getChild(groupPosition, childPosition).getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every make row accepts clicks.
        return true;
    }

    /** A group or child row that shows one name in nameTV. */
    public static View nameRow(LayoutInflater inflater, int layout, View convertView, ViewGroup parent, String name) {
        // A recycled row is reused as it is, so it must come from the same layout. Only nameTV is
        // rewritten.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nameTV)).setText(name);
        return convertView;
    }
}
