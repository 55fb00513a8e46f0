package net.velrotia.xmall.ui.cloud.serviceorder;

import net.velrotia.xmall.vo.CloudOrderDetailVO;

/**
 * The customer and vehicle tab (CloudCustomerAndVehicleFragment):
 * CloudOrderDetailActivity hands it each loaded order.
 */
public interface ICloudCustomerAndVehicleFragmentInterface {
    void onCloudCustomerAndVehicleFragmentDataFinish(CloudOrderDetailVO cloudOrderDetailVO);
}
