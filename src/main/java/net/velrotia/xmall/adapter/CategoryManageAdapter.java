/*
 * Binds a two-level category tree to an expandable list. Both groups and children are
 * CloudCategoryChild objects, and a group's children come from its getChild list. In edit mode
 * each row shows a checkbox bound to the category's isSelect flag; otherwise the checkbox is
 * hidden. Every row's check layout shares one CategoryOnClickListener, which is attached once when
 * the row is inflated, while the position tag it reads is refreshed on each bind.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.CloudCategoryFullVO;

public class CategoryManageAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CloudCategoryFullVO.CloudCategoryChild> data;
    private CategoryOnClickListener categoryOnClickListener;
    /**
     * Edit mode flag. Only eidtModel changes it, and that call also rebinds all rows.
     */
    private boolean isManage;

    /**
     * Keeps the caller's list itself, not a copy. Starts outside edit mode.
     */
    public CategoryManageAdapter(Context context, List<CloudCategoryFullVO.CloudCategoryChild> data, CategoryOnClickListener categoryOnClickListener) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.isManage = false;
        this.categoryOnClickListener = categoryOnClickListener;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as no children, so getChild is never reached for that group.
        if (null != data.get(groupPosition).getChild()) {
            return data.get(groupPosition).getChild().size();
        } else {
            return 0;
        }
    }

    @Override
    public CloudCategoryFullVO.CloudCategoryChild getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public CloudCategoryFullVO.CloudCategoryChild getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChild().get(childPosition);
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


    /**
     * The listener is set only when a row is inflated, and a recycled row keeps it. Only the tag
     * changes on each bind, so a click reports the positions from the row's latest bind.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        if (null == convertView) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_cloud_category_manage_parent, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.nameTV);
            holder.menuImg = (ImageView) view.findViewById(R.id.menuImg);
            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            holder.checkLayout = (QuestionCreateLayout) view.findViewById(R.id.checkLayout);
            holder.checkLayout.setOnClickListener(categoryOnClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CloudCategoryFullVO.CloudCategoryChild cloudcategory = getGroup(groupPosition);
        holder.nameText.setText(cloudcategory.getName());
        // 设置展开箭头
        if (isExpanded) {
            holder.menuImg.setImageResource(R.drawable.bg_arrow_top);
        } else {
            holder.menuImg.setImageResource(R.drawable.bg_arrow_bottom);
        }
        // 设置是否显示多选按钮
        if (isManage) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(cloudcategory.isSelect());
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        // 设置多选按钮参数
        Map tagMap = new HashMap();
        // Groups send parent -1 and their own position as child, so group 4 gives {parent: -1,
        // child: 4}. Handlers use -1 to tell groups from children.
        tagMap.put("parent", -1);
        tagMap.put("child", groupPosition);
        holder.checkLayout.setTag(tagMap);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_cloud_category_manage_child, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.nameTV);
            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            holder.checkLayout = (QuestionCreateLayout) view.findViewById(R.id.checkLayout);
            holder.checkLayout.setOnClickListener(categoryOnClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild = getChild(groupPosition, childPosition);
        holder.nameText.setText(cloudCategoryChild.getName());
        // 设置是否显示多选按钮
        if (isManage) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(cloudCategoryChild.isSelect());
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        // 设置多选按钮参数
        Map tagMap = new HashMap();
        // Children send their real group and child positions.
        tagMap.put("parent", groupPosition);
        tagMap.put("child", childPosition);
        holder.checkLayout.setTag(tagMap);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 编辑模式
    public void eidtModel(boolean isManage) {
        // Rebinds all rows so the checkboxes appear or disappear.
        this.isManage = isManage;
        notifyDataSetChanged();
    }

    public boolean getModel() {
        return this.isManage;
    }


    // 组合控件
    private static class ViewHolder {
        TextView nameText;
        ImageView menuImg;
        CheckBox selectCheckBox;
        QuestionCreateLayout checkLayout;
    }

    /**
     * The clicked view's tag must be a map with Integer "parent" and "child" entries. myClick
     * receives group -1 for a group row; otherwise it gets the group and child positions.
     */
    public static abstract class CategoryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map tag = (Map) v.getTag();
            myClick(v, (int) tag.get("parent"), (int) tag.get("child"));

        }

        public abstract void myClick(View v, int group, int child);
    }
}
