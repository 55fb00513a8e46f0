/*
 * Lists the measure units a part can use, by name, in the platform's single-line row layout.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.adapter.commonadapter.CommonAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.vo.PartUnitSelectVO;

/**
 * Measure units to pick for a part.
 */
public class CloudPartUnitSelectAdapter extends CommonAdapter<PartUnitSelectVO.PartUnitVO> {

    public CloudPartUnitSelectAdapter(Context context, List<PartUnitSelectVO.PartUnitVO> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(Viewholder holder, PartUnitSelectVO.PartUnitVO item) {
        // Only the unit's name is shown.
        holder.setText(android.R.id.text1, item.getName());
    }
}
