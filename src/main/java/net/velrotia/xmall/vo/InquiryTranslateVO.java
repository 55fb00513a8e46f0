/*
 * Wraps one InquiryTranslateDataVO as its data, read only through getData.
 */
package net.velrotia.xmall.vo;

public class InquiryTranslateVO extends BaseVO {

    private InquiryTranslateDataVO data;

    public InquiryTranslateDataVO getData() {
        return data;
    }
}
