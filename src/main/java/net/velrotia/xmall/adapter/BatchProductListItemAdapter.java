package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.BatchProductCategoryVO.ProductCategory;

/**
 * The values of one filter of the bulk product list: categories, brands, or the values of one
 * attribute ("category", "brand" or "attr"). The value picked before is ticked.
 */
public class BatchProductListItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProductCategory> data;
    private String isCategory = "";
    private String attributeId;
    private String selectedId;

    public BatchProductListItemAdapter(Context context, List<ProductCategory> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Switches the list to the given filter; attributeId is the attribute's id for "attr", and
     * selectedId the id of the value picked before, if any.
     */
    public void editIsCategory(String isCategory, String attributeId, String selectedId) {
        this.isCategory = isCategory;
        this.attributeId = attributeId;
        this.selectedId = selectedId;
    }

    public String getIsCategory() {
        return isCategory;
    }

    public String getAttributeId() {
        return attributeId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductCategory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menudrawer_item, parent, false);
        }
        ProductCategory item = data.get(position);
        ((TextView) convertView.findViewById(R.id.type_title_text)).setText(item.getName());
        boolean selected = TextUtils.equals(selectedId, String.valueOf(item.getId()));
        convertView.findViewById(R.id.selectImg).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
