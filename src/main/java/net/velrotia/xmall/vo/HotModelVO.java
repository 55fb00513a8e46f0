/*
 * Wraps a response whose data is a list of HotVehicleModeVO entries.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class HotModelVO extends BaseVO {

    private List<HotVehicleModeVO> data;

    public List<HotVehicleModeVO> getData() {
        return data;
    }
}
