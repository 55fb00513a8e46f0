/*
 * Binds each TranslateResultListBean to a row with a selection checkbox, two optional image icons
 * and several text fields that fall back to "-" when empty. An icon is shown only when its flag
 * equals "1". The placeholder tvNoneImg is shown when both icons end up hidden. Tapping a visible
 * icon posts an InquiryCreateSelectYimaImgEvent through BusProvider, carrying the row position and
 * a type code: 1 for ivPeijian and 2 for ivZhuangpei. The bus subscriber decides what to do with
 * that event. The checkbox only mirrors isSelect; no listener is set on it here.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateSelectYimaImgEvent;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;

public class InquiryCreateSelectYimaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount and getView read it on every call, so changes the caller makes
     * show up after the adapter is notified.
     */
    private List<InquiryTranslateDataVO.TranslateResultListBean> data;

    public InquiryCreateSelectYimaAdapter(Context context, List<InquiryTranslateDataVO.TranslateResultListBean> data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryTranslateDataVO.TranslateResultListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row's XML layout params
            // without adding the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_create_select_yima, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InquiryTranslateDataVO.TranslateResultListBean translateResultListBean = data.get(position);
        // Only the exact value "1" shows the icon; null, an empty string, or something like "0"
        // takes the else branch and hides it.
        if (!TextUtils.isEmpty(translateResultListBean.getRealFlag()) && TextUtils.equals(translateResultListBean.getRealFlag(),"1")){
            // The listener reads the position from this tag at click time, so a recycled view
            // reports the row it currently shows.
            viewHolder.ivPeijian.setTag(position);
            viewHolder.ivPeijian.setVisibility(View.VISIBLE);
            viewHolder.ivPeijian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Type code 1 marks this icon and 2 marks ivZhuangpei, so one subscriber can
                    // tell which image was asked for at which position.
                    BusProvider.getInstance().post(new InquiryCreateSelectYimaImgEvent(position, 1));
                }
            });
        }else{
            // Hiding explicitly is required because a recycled view may still be VISIBLE from a
            // previous row. A GONE view receives no clicks, so the old listener left on it does no
            // harm.
            viewHolder.ivPeijian.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(translateResultListBean.getImageFlag()) && TextUtils.equals(translateResultListBean.getImageFlag(),"1")){
            viewHolder.ivZhuangpei.setTag(position);
            viewHolder.ivZhuangpei.setVisibility(View.VISIBLE);
            viewHolder.ivZhuangpei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    BusProvider.getInstance().post(new InquiryCreateSelectYimaImgEvent(position, 2));
                }
            });
        }else{
            viewHolder.ivZhuangpei.setVisibility(View.GONE);
        }

        // This test reads the visibility set just above, so it must stay after both flag blocks.
        // For example, realFlag "0" and imageFlag "" hide both icons and show tvNoneImg.
        if (viewHolder.ivZhuangpei.getVisibility() == View.GONE && viewHolder.ivPeijian.getVisibility() == View.GONE){
            viewHolder.tvNoneImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvNoneImg.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled checkbox does not keep the previous row's checked state.
        viewHolder.cbSelectYima.setChecked(translateResultListBean.isSelect());

        // A null or empty value shows "-" instead of leaving the previous row's text in the
        // recycled view.
        if (!TextUtils.isEmpty(translateResultListBean.getPartNo())){
            viewHolder.tvPartOem.setText(translateResultListBean.getPartNo());
        }else{
            viewHolder.tvPartOem.setText("-");
        }

        if (!TextUtils.isEmpty(translateResultListBean.getPartGroupName())){
            viewHolder.tvPartName.setText(translateResultListBean.getPartGroupName());
        }else{
            viewHolder.tvPartName.setText("-");
        }

        if (!TextUtils.isEmpty(translateResultListBean.getSsssPrice())){
            viewHolder.tvPartPrice.setText(translateResultListBean.getSsssPrice());
        }else{
            viewHolder.tvPartPrice.setText("-");
        }

        if (!TextUtils.isEmpty(translateResultListBean.getPartName())){
            // The label prefix is kept even when the value is missing, giving "原厂名称：-".
            viewHolder.tvYuanchanghao.setText("原厂名称："+translateResultListBean.getPartName());
        }else{
            viewHolder.tvYuanchanghao.setText("原厂名称：-");
        }

        if (!TextUtils.isEmpty(translateResultListBean.getPartRemark())){
            // Same pattern as above: an empty remark shows "备注：-".
            viewHolder.tvBeizhu.setText("备注："+translateResultListBean.getPartRemark());
        }else{
            viewHolder.tvBeizhu.setText("备注：-");
        }
        return convertView;
    }




    /**
     * ButterKnife fills these fields from the row view by id in the constructor, so every id must
     * exist in item_inquiry_create_select_yima.
     */
    static class ViewHolder {
        @Bind(R.id.cb_select_yima)
        CheckBox cbSelectYima;
        @Bind(R.id.iv_zhuangpei)
        ImageView ivZhuangpei;
        @Bind(R.id.iv_peijian)
        ImageView ivPeijian;
        @Bind(R.id.tv_none_img)
        TextView tvNoneImg;
        @Bind(R.id.tv_yuanchanghao)
        TextView tvYuanchanghao;
        @Bind(R.id.tv_beizhu)
        TextView tvBeizhu;
        @Bind(R.id.tv_part_oem)
        TextView tvPartOem;
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_part_price)
        TextView tvPartPrice;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
