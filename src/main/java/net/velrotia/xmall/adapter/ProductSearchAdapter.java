package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;

/**
 * Words associated with the typed search text.
 */
public class ProductSearchAdapter extends CommonAdapter<String> {

    public ProductSearchAdapter(Context context, List<String> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, String item) {
        holder.setText(android.R.id.text1, item);
    }

    /**
     * Shows the given words in place of the current ones.
     */
    public void addAll(List<String> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }
}
