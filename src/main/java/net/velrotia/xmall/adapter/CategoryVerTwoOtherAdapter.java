package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.CategoryOtherLevelVO;

/**
 * Second- or third-level product categories; the picked one is highlighted.
 */
public class CategoryVerTwoOtherAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CategoryOtherLevelVO.Category> data;
    /** The row picked last, shown highlighted; -1 for none. */
    private int selectPosition = -1;

    public CategoryVerTwoOtherAdapter(Context context, List<CategoryOtherLevelVO.Category> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CategoryOtherLevelVO.Category getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        CategoryOtherLevelVO.Category item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        textView.setTextColor(context.getResources().getColor(position == selectPosition ? R.color.colorPrimary : R.color.color333));
        return convertView;
    }

    public void eidtSelect(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
