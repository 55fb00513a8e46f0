/*
 * Passes a list of MerchandiselistVO.ProductList items, keeping the caller's list reference
 * without copying it.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.MerchandiselistVO;

public class BatchDetailCreateEvent {

    public List<MerchandiselistVO.ProductList> productLists;

    public BatchDetailCreateEvent(List<MerchandiselistVO.ProductList> productLists) {
        this.productLists = productLists;
    }
}
