/*
 * Feeds an ExpandableListView from a list of DataBean groups, where each group's children are its
 * getItems() list. The list is held by reference, so the owner changes it in place and then calls
 * notifyDataSetChanged. Group rows show the group name and an arrow that reflects expansion. Child
 * rows show the item name, a price and a check box whose visibility follows setChoiceMode. Tapping
 * a price passes the item and its child position to the hosting ServiceItemsActivity, which must
 * be the context given to the constructor.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.ServiceItemVO;

public class ServiceItemsAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Shared with the caller rather than copied, so edits the owner makes appear after
     * notifyDataSetChanged.
     */
    List<ServiceItemVO.DataBean> data;
    /**
     * Read each time a child row is built, so a change affects only rows built afterwards.
     */
    boolean isChoiceMode;

    public ServiceItemsAdapter(Context context, List<ServiceItemVO.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setChoiceMode(boolean choiceMode) {
        isChoiceMode = choiceMode;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return data.get(i).getItems().size();
    }

    @Override
    public Object getGroup(int i) {
        return data.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return data.get(i).getItems().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are positions within a group, so children in different groups share ids;
        // hasStableIds below reports false.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.service_list_group_item, viewGroup, false);
        TextView group = (TextView) view.findViewById(R.id.name);
        ImageView iv_group_indicator = (ImageView) view.findViewById(R.id.iv_group_indicator);
        group.setText(data.get(i).getName());
        // b is the expanded flag: an expanded group shows the top arrow and a collapsed one the
        // bottom arrow.
        iv_group_indicator.setImageResource(b ? R.drawable.bg_arrow_top : R.drawable.bg_arrow_bottom);
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, and the recycled view passed in is replaced.
        view = LayoutInflater.from(context).inflate(R.layout.item_cloud_service_item_list, viewGroup, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        CheckBox cb = (CheckBox) view.findViewById(R.id.item_check_box);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        final ServiceItemVO.DataBean.ItemsBean item = data.get(i).getItems().get(i1);
        Log.i("jlf", "getChildView: groupPosition:" + i + " , childPosition:" + i1 + " item ->" + item.getCategoryName() + " - " + item.getName());
        // The check box mirrors the item's own checked flag, which the fragment sets on clicks, so
        // the state survives row rebuilds.
        cb.setChecked(item.isChecked());
        cb.setVisibility(isChoiceMode ? View.VISIBLE : View.GONE);
        tvName.setText(item.getName());
        // A myPrice of 0 falls back to the list price: myPrice 0 with price 50 shows ¥ and 50,
        // while myPrice 40 shows ¥ and 40.
        tvPrice.setText("¥" + (item.getMyPrice() == 0 ? item.getPrice() : item.getMyPrice()));
        tvPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Price clicks go to the activity instead of the child-click handler, and the context is
        // cast to ServiceItemsActivity for that call.
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ServiceItemsActivity) context).showModifyPriceDialog(item, i1);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
