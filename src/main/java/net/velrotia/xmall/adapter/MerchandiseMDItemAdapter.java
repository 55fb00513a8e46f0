/*
 * Shows one attribute's values as a flat list and marks the selected one, read from a map owned by
 * the caller under the attribute id. When the map holds no value for the key (null or empty), the
 * first row is marked as the default. editData reloads the values and key in place and redraws.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class MerchandiseMDItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<MerchandiselistVO.AttValueList> cList;
    private int position;
    private Map<String, Object> map;
    private String key;
    private String attributeName = "";

    public MerchandiseMDItemAdapter(Context mContext, MerchandiselistVO.Attributelist attr, int position, Map<String, Object> map) {
        this.mContext = mContext;
        // Copied so editData can clear and refill cList without changing the attribute's own list.
        this.cList = new ArrayList<>(attr.getAttValueList());
        this.position = position;
        this.map = map;
        key = attr.getAttributeId();

    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public MerchandiselistVO.AttValueList getItem(int position) {
        return cList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row root's layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_menudrawer_item, null);
            holder.type_title_text = (TextView) convertView.findViewById(R.id.type_title_text);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchandiselistVO.AttValueList attr = cList.get(position);

        holder.type_title_text.setText(cList.get(position).getAttValueName());


        // The mark for each row is resolved in order: an exact id match wins; otherwise, if
        // nothing is selected, row 0 is marked; a selection matching no row marks none. For
        // example, with ids "", "12", "15": "12" marks row 1, "" marks row 0, "99" marks none.
        // position here is the parameter, not the field, and the value must be a String or null
        // for the cast.
        if (map.get(key) != null && map.get(key).equals(attr.getAttValueId())) {

            holder.selectImg.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty((String) map.get(key))) {
            if (position == 0) {
                holder.selectImg.setVisibility(View.VISIBLE);

            } else {
                holder.selectImg.setVisibility(View.GONE);

            }

        } else {
            holder.selectImg.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Clears and refills the copied list, then switches key to the new attribute id, so the map
     * lookups in getView follow the new attribute. The map itself is not cleared.
     */
    public void editData(MerchandiselistVO.Attributelist item) {
        cList.clear();
        cList.addAll(item.getAttValueList());
        key = item.getAttributeId();
        attributeName = item.getAttributeName();

        notifyDataSetChanged();
    }

    public String getKey() {
        return key;
    }

    private static class ViewHolder {
        private TextView type_title_text;
        private ImageView selectImg;

    }
}
