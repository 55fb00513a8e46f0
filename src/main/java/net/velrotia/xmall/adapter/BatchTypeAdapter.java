/*
 * Lists bulk-order categories by name in the platform's single-line row layout.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.BatchTypeVO;

/**
 * Bulk-order categories.
 */
public class BatchTypeAdapter extends CommonAdapter<BatchTypeVO.CategoryBatchVO> {

    public BatchTypeAdapter(Context context, List<BatchTypeVO.CategoryBatchVO> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, BatchTypeVO.CategoryBatchVO item) {
        // Only the name is shown; the row layout's single text view is android.R.id.text1.
        holder.setText(android.R.id.text1, item.getName());
    }
}
