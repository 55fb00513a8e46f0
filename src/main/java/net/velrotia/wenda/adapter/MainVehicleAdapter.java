package net.velrotia.wenda.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.wenda.vo.VehicleVO;

/**
 * The makes of the vehicle plaza, under their initial letters.
 */
public class MainVehicleAdapter extends VehicleAdapter {

    public MainVehicleAdapter(Context context, List<VehicleVO.VehicleMakeList> data) {
        super(context, data);
    }
}
