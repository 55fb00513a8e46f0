/*
 * Wraps a list of SendAddress beans in data; unlike most VOs here it does not extend BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;

import net.velrotia.xmall.bean.SendAddress;

public class SendAddressVO {

    private List<SendAddress> data;

    public List<SendAddress> getData() {
        return data;
    }
}
