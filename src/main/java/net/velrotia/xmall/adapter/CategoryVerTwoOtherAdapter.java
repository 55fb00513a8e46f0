/*
 * Lists second- or third-level categories by name. The highlight follows the position last passed
 * to eidtSelect, not the items, so it stays on the same row when the data changes.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.CategoryOtherLevelVO;

/**
 * Second- or third-level product categories; the picked one is highlighted.
 */
public class CategoryVerTwoOtherAdapter extends CommonPositionAdapter<CategoryOtherLevelVO.Category> {
    /** The row picked last, shown highlighted; -1 for none. */
    private int selectPosition = -1;

    public CategoryVerTwoOtherAdapter(Context context, List<CategoryOtherLevelVO.Category> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, CategoryOtherLevelVO.Category item, int position) {
        holder.setText(android.R.id.text1, item.getName());
        // Every row's colour is set on each bind, so a recycled row never keeps an earlier
        // highlight.
        holder.<TextView>getView(android.R.id.text1).setTextColor(mContext.getResources().getColor(position == selectPosition ? R.color.colorPrimary : R.color.color333));
    }

    /**
     * Redraws the list so the old highlight clears; -1 or any position outside the list highlights
     * nothing.
     */
    public void eidtSelect(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
