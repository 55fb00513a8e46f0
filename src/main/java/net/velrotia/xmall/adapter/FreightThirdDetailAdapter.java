/*
 * Shows the items of a freight detail as read-only rows with part name, status, quantity and
 * remark. Views are bound through a ButterKnife ViewHolder that recycled rows fetch back from the
 * tag. No handlers are attached, so nothing here changes the data.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.FreightThirdDetailVO;

public class FreightThirdDetailAdapter extends BaseAdapter {
    private Context context;
    private List<FreightThirdDetailVO.DataBean.ItemListBean> data;

    public FreightThirdDetailAdapter(Context context, List<FreightThirdDetailVO.DataBean.ItemListBean> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FreightThirdDetailVO.DataBean.ItemListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_freight_third_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FreightThirdDetailVO.DataBean.ItemListBean item_data = data.get(position);
        viewHolder.partNameText.setText(item_data.getName());

        // Only the exact status completed gets cor2; any other status, including null, is shown in
        // the primary color.
        if (TextUtils.equals("completed", item_data.getStatusX())) {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.cor2));
        } else {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        viewHolder.statusText.setText(item_data.getStatusName());
        // Quantity is prefixed with x, so 3 shows as x3.
        viewHolder.quotationText.setText("x" + item_data.getQuantity());
        // An empty or null remark shows 无 instead of a blank line.
        viewHolder.remarkText.setText(TextUtils.isEmpty(item_data.getRemark()) ? "无" : item_data.getRemark());

        return convertView;
    }


    /**
     * Inner holder whose fields ButterKnife binds from the row view when it is created.
     */
    class ViewHolder {
        @Bind(R.id.partNameText)
        TextView partNameText;

        @Bind(R.id.quotationText)
        TextView quotationText;

        @Bind(R.id.remarkText)
        TextView remarkText;

        @Bind(R.id.statusText)
        TextView statusText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
