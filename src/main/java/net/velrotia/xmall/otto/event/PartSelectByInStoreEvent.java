/*
 * Passes a list of PartDepotVO.PartDepot entries, keeping the caller's list reference.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.PartDepotVO;

public class PartSelectByInStoreEvent {

    public List<PartDepotVO.PartDepot> partDepotList;
    public PartSelectByInStoreEvent(List<PartDepotVO.PartDepot> partDepotList) {
        this.partDepotList = partDepotList;
    }
}
