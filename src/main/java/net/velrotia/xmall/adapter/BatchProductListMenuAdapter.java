/*
 * Lists filter categories in a menu, each row showing a category name and its current choice. By
 * default the choice reads "全部" in cor6. When setMap has supplied a map from category id to chosen
 * value id, getView looks the chosen value up among that category's values and shows its name.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.BatchProductCategoryVO.ProductCategory;

/**
 * 分类筛选菜单适配器
 */
public class BatchProductListMenuAdapter extends BaseAdapter{
    private Context context;
    private List<ProductCategory> data;
    /**
     * Keys are category ids and values are chosen value ids, both as strings; null means nothing
     * is chosen. setMap stores the reference only, so rows change the next time getView runs, such
     * as after notifyDataSetChanged.
     */
    private Map<String, String> map;

    public BatchProductListMenuAdapter(Context context, List<ProductCategory> data) {
        this.data = data;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menudrawer_main, null);
            
            holder.type_title_text = (TextView) convertView.findViewById(R.id.type_title_text);
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductCategory productCategory = data.get(position);
        holder.type_title_text.setText(productCategory.getName());
        // Reset on every bind so a recycled row does not keep a previous category's choice.
        holder.type_name.setText("全部");
        holder.type_name.setTextColor(context.getResources().getColor(R.color.cor6));
        if (null != this.map) {
            String selectedId = this.map.get(String.valueOf(productCategory.getId()));
            // The whole values list is scanned and the last match wins. For example, map
            // {"12":"34"} makes category 12 show the name of value 34 in colorPrimary. A chosen
            // "-1" shows that value's name but stays cor6, and an id with no matching value leaves
            // "全部". getValues must be non-null whenever a choice exists.
            if(!TextUtils.isEmpty(selectedId)){//对应的id值存在,遍历values找到相应的值
                for (int i = 0; i < productCategory.getValues().size(); i++) {
                    ProductCategory valuesData = productCategory.getValues().get(i);
                    if (TextUtils.equals(selectedId, String.valueOf(valuesData.getId()))) {
                        holder.type_name.setText(valuesData.getName());
                        if(!TextUtils.equals("-1", String.valueOf(valuesData.getId()))) {
                            holder.type_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
            }
        }

        return convertView;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    private static class ViewHolder {
        private TextView type_title_text;
        private TextView type_name;
    }
}
