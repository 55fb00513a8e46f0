/*
 * Lists garage part categories by name. Each item's own select flag decides its colour, so the
 * caller sets the flags and redraws the list to move the highlight.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.CloudCategoryVO;

/**
 * Part categories of the garage; the selected one is highlighted.
 */
public class CloudCategorySelectAdapter extends CommonAdapter<CloudCategoryVO> {

    public CloudCategorySelectAdapter(Context context, List<CloudCategoryVO> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, CloudCategoryVO item) {
        holder.setText(android.R.id.text1, item.getName());
        // The colour is set on every bind, so a recycled row shows only its current item's state.
        holder.<TextView>getView(android.R.id.text1).setTextColor(mContext.getResources().getColor(item.getSelect() ? R.color.colorPrimary : R.color.color333));
    }
}
