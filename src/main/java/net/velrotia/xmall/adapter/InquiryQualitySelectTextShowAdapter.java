/*
 * Lists each part quality's name and description in its own row. Rows are inflated from the given
 * context and bound through a ButterKnife view holder kept in the row's tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryQualityTextVO;

/**
 * The introduction of each part quality: its name and what it means.
 */
public class InquiryQualitySelectTextShowAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryQualityTextVO.DataBean> data;

    public InquiryQualitySelectTextShowAdapter(Context context, List<InquiryQualityTextVO.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryQualityTextVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is obtained from the context for each new row rather than kept in a
            // field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_post_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on each bind, so recycled rows show only the current quality.
        InquiryQualityTextVO.DataBean dataBean = data.get(position);
        holder.tvQualityName.setText(dataBean.getName());
        holder.tvQualityDesc.setText(dataBean.getDesc());
        return convertView;
    }

    /**
     * ButterKnife fills the two annotated fields from the row in the constructor. Both ids must
     * exist in item_select_post_text, or binding fails.
     */
    static class ViewHolder {
        @Bind(R.id.tv_quality_name)
        TextView tvQualityName;
        @Bind(R.id.tv_quality_desc)
        TextView tvQualityDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
