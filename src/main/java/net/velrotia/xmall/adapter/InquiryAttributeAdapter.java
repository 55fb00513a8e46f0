/*
 * Lists the values of one product attribute through CommonAdapter with the one-line platform
 * layout. convert writes each value's name into the row's text view.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.InquiryAttributeVO;

/**
 * Values of one product attribute to pick from.
 */
public class InquiryAttributeAdapter extends CommonAdapter<InquiryAttributeVO.InquiryAttribute> {

    public InquiryAttributeAdapter(Context context, List<InquiryAttributeVO.InquiryAttribute> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, InquiryAttributeVO.InquiryAttribute item) {
        holder.setText(android.R.id.text1, item.getName());
    }
}
