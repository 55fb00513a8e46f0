/*
 * Lists brands for a typed inquiry through CommonAdapter with the one-line platform row. convert
 * shows each brand's short name, from getSimpleName, in the row's text view.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.InquiryBrandVO;

/**
 * Brands to pick for a typed inquiry.
 */
public class InquiryBrandAdapter extends CommonAdapter<InquiryBrandVO.InquiryBrand> {

    public InquiryBrandAdapter(Context context, List<InquiryBrandVO.InquiryBrand> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, InquiryBrandVO.InquiryBrand item) {
        holder.setText(android.R.id.text1, item.getSimpleName());
    }
}
