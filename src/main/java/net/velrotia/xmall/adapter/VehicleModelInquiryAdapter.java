package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.vo.VehicleModelVO;

/**
 * The model list of the inquiry vehicle pickers: the same rows as the mall's.
 */
public class VehicleModelInquiryAdapter extends VehicleModelAdapter {

    public VehicleModelInquiryAdapter(Context context, List<VehicleModelVO.VehicleModelList> data) {
        super(context, data);
    }
}
