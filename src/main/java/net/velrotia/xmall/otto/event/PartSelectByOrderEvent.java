/*
 * Holds a PartDepotVO.PartDepot list in a public field that also has a getter and a setter.
 */
package net.velrotia.xmall.otto.event;

import java.util.List;

import net.velrotia.xmall.vo.PartDepotVO;

public class PartSelectByOrderEvent {

    public List<PartDepotVO.PartDepot> partDepotList;

    public List<PartDepotVO.PartDepot> getPartDepotList() {
        return partDepotList;
    }

    /**
     * The setter and direct field writes both replace the same reference, and neither copies the
     * list.
     */
    public void setPartDepotList(List<PartDepotVO.PartDepot> partDepotList) {
        this.partDepotList = partDepotList;
    }

    public PartSelectByOrderEvent(List<PartDepotVO.PartDepot> partDepotList) {
        this.partDepotList = partDepotList;
    }
}
