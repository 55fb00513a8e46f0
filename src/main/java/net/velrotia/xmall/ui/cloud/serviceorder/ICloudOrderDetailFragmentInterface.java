package net.velrotia.xmall.ui.cloud.serviceorder;

import net.velrotia.xmall.vo.CloudOrderDetailVO;

/**
 * The order detail tab (CloudOrderDetailFragment):
 * CloudOrderDetailActivity hands it each loaded order.
 */
public interface ICloudOrderDetailFragmentInterface {
    void onCloudOrderDetailFragmentDataFinish(CloudOrderDetailVO cloudOrderDetailVO);
}
