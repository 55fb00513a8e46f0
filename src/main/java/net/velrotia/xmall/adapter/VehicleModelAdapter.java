package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.vo.VehicleModelVO;

/**
 * The mall's model list: the same rows as the Q&A one.
 */
public class VehicleModelAdapter extends net.velrotia.wenda.adapter.VehicleModelAdapter {

    public VehicleModelAdapter(Context context, List<VehicleModelVO.VehicleModelList> data) {
        super(context, data);
    }
}
