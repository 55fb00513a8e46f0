/*
 * Shows favourite shops as groups, one per initial letter, with the letter as the header row and
 * shop names as the child rows. Both kinds of row are built by VehicleAdapter.nameRow using the
 * car-brand row layouts. updateData rebuilds the groups in place inside the list the screen passed
 * in. Because of that, the screen's own reference sees the same groups the adapter shows.
 */
package net.velrotia.xmall.ui.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.VehicleAdapter;
import net.velrotia.xmall.vo.ShopFavoriteListVO;

/**
 * Favourite shops under their initial letters. The groups live in the list given by the screen,
 * which looks the tapped shop up in it.
 */
public class ShopFavoriteListAdapter extends BaseExpandableListAdapter {
    /**
     * This is the caller's list, not a copy, and it is only changed in place, never replaced.
     */
    private List<List<ShopFavoriteListVO.DataBean.FavoritesBean>> data;
    private LayoutInflater inflater;

    public ShopFavoriteListAdapter(List<List<ShopFavoriteListVO.DataBean.FavoritesBean>> data, Context context) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Regroups the favourites by initial letter, keeping the server's order within and across
     * groups.
     */
    public void updateData(List<ShopFavoriteListVO.DataBean.FavoritesBean> favorites) {
        // Clearing in place keeps the screen's reference pointing at the groups the adapter shows.
        data.clear();
        for (ShopFavoriteListVO.DataBean.FavoritesBean favorite : favorites) {
            List<ShopFavoriteListVO.DataBean.FavoritesBean> group = null;
            // Each favourite is matched against every existing group by that group's first entry.
            // For letters B, A, B in that order, this gives [B: 1st, 3rd] followed by [A: 2nd].
            for (List<ShopFavoriteListVO.DataBean.FavoritesBean> g : data) {
                // A group gets its first entry as soon as it is created, so get(0) always has an
                // element. TextUtils.equals also treats two null letters as equal.
                if (TextUtils.equals(g.get(0).getFirstLetter(), favorite.getFirstLetter())) {
                    group = g;
                    break;
                }
            }
            if (group == null) {
                group = new ArrayList<>();
                data.add(group);
            }
            group.add(favorite);
        }
        // Called once after the full rebuild, so the list redraws a single time per update.
        notifyDataSetChanged();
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
    public List<ShopFavoriteListVO.DataBean.FavoritesBean> getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public ShopFavoriteListVO.DataBean.FavoritesBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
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
        // The header shows the group's letter, read from its first shop.
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_group, convertView, parent, getGroup(groupPosition).get(0).getFirstLetter());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return VehicleAdapter.nameRow(inflater, R.layout.item_car_brand_child, convertView, parent, getChild(groupPosition, childPosition).getShopName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for child click callbacks to reach the screen, which finds
        // the shop with getChild.
        return true;
    }
}
