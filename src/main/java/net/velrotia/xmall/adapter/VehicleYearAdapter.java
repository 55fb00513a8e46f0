package net.velrotia.xmall.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.xmall.vo.VehicleYearVO;

/**
 * The mall's year list: the same rows as the Q&A one.
 */
public class VehicleYearAdapter extends net.velrotia.wenda.adapter.VehicleYearAdapter {

    public VehicleYearAdapter(Context context, List<VehicleYearVO.VehicleYear> data) {
        super(context, data);
    }
}
