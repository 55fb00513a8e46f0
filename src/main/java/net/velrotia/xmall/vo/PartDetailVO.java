/*
 * Wraps one PartDepotVO.PartDepot, sharing its fields, setters and Serializable support.
 */
package net.velrotia.xmall.vo;

public class PartDetailVO extends BaseVO {

    private PartDepotVO.PartDepot data;

    public PartDepotVO.PartDepot getData() {
        return data;
    }
}
