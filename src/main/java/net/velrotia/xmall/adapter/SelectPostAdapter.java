/*
 * Lists SelectPostVO.DataBean entries, each row showing the bean's text and auth description in
 * two text views. Row views are recycled through a holder type taken from
 * InquiryQualitySelectTextShowAdapter, built on the inflated item_select_post_text layout and kept
 * as the row's tag.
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
import net.velrotia.xmall.vo.SelectPostVO;

public class SelectPostAdapter extends BaseAdapter {

    private Context context;
    private List<SelectPostVO.DataBean> data;

    public SelectPostAdapter(Context context, List<SelectPostVO.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelectPostVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InquiryQualitySelectTextShowAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_post_text, parent, false);
            // The holder is created once per inflated row and read back from the tag on reuse, so
            // the view lookups run only on inflation.
            holder = new InquiryQualitySelectTextShowAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InquiryQualitySelectTextShowAdapter.ViewHolder) convertView.getTag();
        }

        SelectPostVO.DataBean dataBean = data.get(position);

        holder.tvQualityName.setText(dataBean.getText());
        holder.tvQualityDesc.setText(dataBean.getAuthDesc());

        return convertView;
    }


    /**
     * Binds the quality name and description views with ButterKnife annotations when it is
     * constructed on a row view.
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
