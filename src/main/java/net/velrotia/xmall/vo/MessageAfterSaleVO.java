/*
 * Plain holder of an action name and three ids, all strings that stay null until filled; it does
 * not extend BaseVO.
 */
package net.velrotia.xmall.vo;

public class MessageAfterSaleVO {

    private String action;
    private String checkAccountOrderId;
    private String goId;
    private String orderId;

    public String getAction() {
        return action;
    }

    public String getCheckAccountOrderId() {
        return checkAccountOrderId;
    }

    public String getGoId() {
        return goId;
    }

    public String getOrderId() {
        return orderId;
    }
}
