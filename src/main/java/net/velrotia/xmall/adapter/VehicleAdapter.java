package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.vo.VehicleVO;

/**
 * The mall's make list: the same rows as the Q&A one.
 */
public class VehicleAdapter extends net.velrotia.wenda.adapter.VehicleAdapter {

    public VehicleAdapter(Context context, List<VehicleVO.VehicleMakeList> data) {
        super(context, data);
    }
}
