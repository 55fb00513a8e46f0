/*
 * Drives a two-level expandable filter list for one product attribute. Groups are the attribute's
 * values, and children are each value's getChildBizList entries. The current selection lives in a
 * map owned by the caller and keyed by the attribute id. The adapter only reads that map to place
 * check marks, so the caller must update the map and then refresh. editData swaps in another
 * attribute's values and key in place, and getKey and getAttr report what is currently shown.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class MerchandiseMDCategoryAdapter extends BaseExpandableListAdapter  {

    private Context context;
    private LayoutInflater inflater;
    private List<MerchandiselistVO.AttValueList> data;
    private String key;
    /**
     * Read at every bind. A missing or empty value under key means nothing is selected, and that
     * state is marked on group 0.
     */
    private Map<String, Object> map;
    private MerchandiselistVO.Attributelist attributelist;
    private String numString;
    public MerchandiseMDCategoryAdapter(Context context, MerchandiselistVO.Attributelist attributelist, Map<String, Object> map) {
        // Copied into a new list so editData can clear and refill it without touching the
        // attribute's own list.
        data = new ArrayList<>(attributelist.getAttValueList());
        this.context = context;
        key = attributelist.getAttributeId();
        inflater = LayoutInflater.from(this.context);
        this.map = map;
        this.attributelist = attributelist;
    }


    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children, so it expands to nothing,
        // and getChild is never asked for it.
        if (data.get(groupPosition).getChildBizList() != null) {
            return data.get(groupPosition).getChildBizList().size();
        } else {
            return 0;
        }
    }

    @Override
    public MerchandiselistVO.AttValueList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public MerchandiselistVO.AttValueList getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChildBizList().get(childPosition);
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
     * Child ids are only childPosition, so they repeat across groups. Returning false tells the
     * widget not to rely on ids staying constant.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_merchandise_category_head, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
            holder.menuImg = (ImageView) convertView.findViewById(R.id.menuImg);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MerchandiselistVO.AttValueList attr = getGroup(groupPosition);
        holder.nameText.setText(attr.getAttValueName());
        // Only the first group can carry the check mark, and only when nothing is selected under
        // key, which treats the first value as the no-filter choice. The map value must be a
        // String or null, or the cast fails.
        if (groupPosition == 0) {
            if (TextUtils.isEmpty((String) map.get(key))) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }

        } else {
            holder.selectImg.setVisibility(View.GONE);

        }

        // The arrow rules apply in order, and later ones win: shown when the value has an id,
        // forced on for the "brand" attribute, and forced off for a value named "全部" (all). For
        // example, a brand value "全部" with an id stays hidden.
        if (TextUtils.isEmpty(attr.getAttValueId())) {
            holder.menuImg.setVisibility(View.GONE);
        } else {
            holder.menuImg.setVisibility(View.VISIBLE);

        }

        if (key.equals("brand")) {
            holder.menuImg.setVisibility(View.VISIBLE);
        }

        // getAttValueName must not be null here, or equals throws.
        if (attr.getAttValueName().equals("全部")) {
            holder.menuImg.setVisibility(View.GONE);
        }

        // The arrow image follows the expansion state even when the arrow is hidden.
        if (isExpanded) {
            holder.menuImg.setImageResource(R.drawable.bg_arrow_top);
        } else {
            holder.menuImg.setImageResource(R.drawable.bg_arrow_bottom);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_menudrawer_category_item, parent, false);
            holder.type_title_text = (TextView) convertView.findViewById(R.id.type_title_text);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MerchandiselistVO.AttValueList attr = getChild(groupPosition, childPosition);
        holder.type_title_text.setText(attr.getAttValueName());

        // A child is marked when the map value under key equals its attValueId. This comparison
        // uses Object.equals, so no String cast is needed.
        if (map.get(key) != null && map.get(key).equals(attr.getAttValueId())) {
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list reports child clicks to its listener.
        return true;
    }

    /**
     * Reuses the copied list: it clears it, refills it with the new attribute's values and
     * switches the key used for map lookups before redrawing. The selection map is left as is, so
     * a value stored under the previous key stays there.
     */
    public void editData(MerchandiselistVO.Attributelist attr) {
        data.clear();
        data.addAll(attr.getAttValueList());
        key = attr.getAttributeId();
        attributelist = attr;

        notifyDataSetChanged();
    }

    public String getKey() {
        return key;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView modelNameText;
        TextView productNumText;
        private TextView type_title_text;
        private ImageView menuImg;
        private ImageView selectImg;
    }

    public MerchandiselistVO.Attributelist getAttr() {
        return attributelist;
    }
}
