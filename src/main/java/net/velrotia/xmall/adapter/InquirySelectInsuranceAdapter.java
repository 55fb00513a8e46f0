/*
 * Backs a list of insurance companies to pick from, one row per entry in the list given at
 * construction. Each row shows the entry's name and is highlighted only when the entry's id, as
 * text, equals the stored insuranceIds string. Rows are recycled through a ViewHolder kept in the
 * view's tag. setData swaps the list and redraws it, and getData hands back the list the adapter
 * is currently using.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryInsuranceInfosVO;

/**
 * <p/>
 * Description：询价选择保险公司的适配器
 */
public class InquirySelectInsuranceAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryInsuranceInfosVO.DataBean> data;
    /**
     * Id of the highlighted entry, matched as a string against String.valueOf(bean.getId()); a
     * null value matches no row, because String.valueOf never returns null.
     */
    private String insuranceIds;

    /**
     * The list is kept by reference, so changes made through it by the caller show up after
     * notifyDataSetChanged.
     */
    public InquirySelectInsuranceAdapter(Context context, List<InquiryInsuranceInfosVO.DataBean> data, String insuranceIds) {
        this.context = context;
        this.data = data;
        this.insuranceIds = insuranceIds;
    }

    @Override
    public int getCount() {
        // The data list must be non-null here and in getView.
        return data.size();
    }

    @Override
    public InquiryInsuranceInfosVO.DataBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever items move or setData is called.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only when the list has no recycled row; a recycled row
        // gets its holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_repair_item_insure, viewGroup, false);
            holder.tv_part_name = (TextView) view.findViewById(R.id.tv_part_name);
            holder.rb_part_check = (RadioButton) view.findViewById(R.id.rb_part_check);
            holder.rl_root_view = (QuestionCreateLayout) view.findViewById(R.id.rl_root_view);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InquiryInsuranceInfosVO.DataBean bean = data.get(i);
        holder.tv_part_name.setText(bean.getName());
        holder.rb_part_check.setChecked(bean.isChecked());
        // The checked state is still bound to the radio button, but the button is always hidden,
        // so the selection is shown by the icon and background below.
        holder.rb_part_check.setVisibility(View.GONE);
        // Both branches set the icon and the background, because a recycled row keeps the look of
        // the row it showed before. For example, id 12 with insuranceIds "12" gets the icon and
        // the coloreee background.
        if (TextUtils.equals(String.valueOf(bean.getId()), insuranceIds)) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.rl_root_view.setBackgroundColor(context.getResources().getColor(R.color.coloreee));
        } else {
            holder.iv_select.setVisibility(View.GONE);
            holder.rl_root_view.setBackgroundColor(context.getResources().getColor(R.color.cor7));
        }

        return view;
    }

    /**
     * Replaces the list reference and redraws the rows at once.
     */
    public void setData(List<InquiryInsuranceInfosVO.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<InquiryInsuranceInfosVO.DataBean> getData() {
        return data;
    }

    private class ViewHolder {
        private TextView tv_part_name;
        private RadioButton rb_part_check;
        private QuestionCreateLayout rl_root_view;
        private ImageView iv_select;
    }
}
