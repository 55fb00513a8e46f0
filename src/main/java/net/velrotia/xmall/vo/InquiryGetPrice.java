/*
 * Response whose data maps string keys to boxed Double prices, so an absent key yields null.
 */
package net.velrotia.xmall.vo;

import java.util.Map;

public class InquiryGetPrice extends BaseVO {

    private Map<String, Double> data;

    public Map<String, Double> getData() {
        return data;
    }
}
