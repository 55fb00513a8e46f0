/*
 * Lists employees as one-line rows of name and username. The checked employee is drawn in
 * colorPrimary and all others in color333.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.EmployeeListVO;

/**
 * Employees to open the insurance account for; the checked one is highlighted.
 */
public class RuyibaoUserAdapter extends BaseAdapter {
    /**
     * Kept for the resource lookup that colors each row.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<EmployeeListVO.DataBean> data;

    public RuyibaoUserAdapter(Context context, List<EmployeeListVO.DataBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EmployeeListVO.DataBean getItem(int position) {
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
        EmployeeListVO.DataBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Joins name and username with " | ", so a name X and a username y show as "X | y".
        textView.setText(item.getName() + " | " + item.getUsername());
        // The color is set on every bind from the item's checked flag, so a recycled row never
        // keeps another employee's highlight. Changing the flag shows once the list redraws.
        textView.setTextColor(context.getResources().getColor(item.isChecked() ? R.color.colorPrimary : R.color.color333));
        return convertView;
    }
}
