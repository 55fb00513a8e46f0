/*
 * Holds only an int id, which defaults to 0, and does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class OwnerOrderNoticeVO {

    private int id;

    public int getId() {
        return id;
    }
}
