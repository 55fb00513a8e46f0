package net.velrotia.xmall.ui.cloud.serviceorder;

import net.velrotia.xmall.vo.CloudOrderDetailVO;

/**
 * The service sheet tab (CloudServiceSheetDetailFragment):
 * CloudOrderDetailActivity hands it each loaded order.
 */
public interface ICloudServiceSheetDetailFragmentInterface {
    void onCloudServiceSheetDetailFragmentDataFinish(CloudOrderDetailVO cloudOrderDetailVO);
}
