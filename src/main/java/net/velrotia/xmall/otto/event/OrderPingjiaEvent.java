/*
 * The constructor leaves orderInfo null until a caller assigns it.
 */
package net.velrotia.xmall.otto.event;

import net.velrotia.xmall.vo.OrderVO;

public class OrderPingjiaEvent {
    public OrderVO.OrderInfo orderInfo;

    public OrderPingjiaEvent() {

    }
}
