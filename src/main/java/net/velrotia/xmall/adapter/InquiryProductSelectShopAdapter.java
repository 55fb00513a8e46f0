/*
 * Shows shops to pick from, each row with name, intro, deal count, score, a radio button and a
 * favourite marker. The adapter only renders state. The radio button is set from each shop's
 * checked flag on every bind, so the list shows whatever selection the data items hold. Views are
 * found once per inflated row and cached in a holder in the view tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquiryProductSelectShopVO;

public class InquiryProductSelectShopAdapter extends BaseAdapter {

    private List<InquiryProductSelectShopVO.InquiryShop> data;

    private Context context;

    public InquiryProductSelectShopAdapter(Context context, List<InquiryProductSelectShopVO.InquiryShop> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryProductSelectShopVO.InquiryShop getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups by id run only when a row is first inflated; recycled rows take the holder back
        // from their tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_shop, parent, false);
            viewHolder.productShopNameText = (TextView)convertView.findViewById(R.id.productShopNameText);
            viewHolder.productShopDescText = (TextView)convertView.findViewById(R.id.productShopDescText);
            viewHolder.productShopSaleSizeText = (TextView)convertView.findViewById(R.id.productShopSaleSizeText);
            viewHolder.scoreNumText = (TextView)convertView.findViewById(R.id.scoreNumText);
            viewHolder.favorateText = (TextView)convertView.findViewById(R.id.favorateText);
            viewHolder.typeCheckBox = (RadioButton)convertView.findViewById(R.id.typeCheckBox);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        InquiryProductSelectShopVO.InquiryShop shop = data.get(position);
        viewHolder.productShopNameText.setText(shop.getShopName());
        viewHolder.productShopDescText.setText(shop.getShopIntro());
        // The deal count is wrapped in a fixed label, e.g. 12 becomes 商铺成交量：12单.
        viewHolder.productShopSaleSizeText.setText("商铺成交量："+shop.getDealCount()+"单");
        viewHolder.scoreNumText.setText(shop.getTotalScore());
        // Set on every bind, so a recycled row never keeps the previous shop's check state.
        viewHolder.typeCheckBox.setChecked(shop.getChecked());

        if(shop.getFavorited()){//收藏
            viewHolder.favorateText.setVisibility(View.VISIBLE);
        }else{
            // GONE, not INVISIBLE, so rows of shops that are not favourites take no space for the
            // marker.
            viewHolder.favorateText.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Plain holder filled by hand in getView; its fields stay null until the first inflation of
     * that row.
     */
    private static class ViewHolder{

        TextView productShopNameText;
        TextView productShopDescText;
        TextView favorateText;
        TextView productShopSaleSizeText;
        TextView scoreNumText;

        RadioButton typeCheckBox;

    }

}
