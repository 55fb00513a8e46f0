package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.CloudCategoryVO;

/**
 * Part categories of the garage; the selected one is highlighted.
 */
public class CloudCategorySelectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CloudCategoryVO> data;

    public CloudCategorySelectAdapter(Context context, List<CloudCategoryVO> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CloudCategoryVO getItem(int position) {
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
        CloudCategoryVO item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        textView.setTextColor(context.getResources().getColor(item.getSelect() ? R.color.colorPrimary : R.color.color333));
        return convertView;
    }
}
