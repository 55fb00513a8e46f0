/*
 * Carries a single String in data, read through getData, on top of BaseVO.
 */
package net.velrotia.xmall.vo;

public class TencentSignVO extends BaseVO {

    private String data;

    public String getData() {
        return data;
    }
}
