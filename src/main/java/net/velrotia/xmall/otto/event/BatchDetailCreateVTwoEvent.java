/*
 * Same shape as BatchDetailCreateEvent, but for BatchProductListVO.BatchProduct items; the list
 * reference is shared, not copied.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.BatchProductListVO;

public class BatchDetailCreateVTwoEvent {

    public List<BatchProductListVO.BatchProduct> productLists;

    public BatchDetailCreateVTwoEvent(List<BatchProductListVO.BatchProduct> productLists) {
        this.productLists = productLists;
    }
}
