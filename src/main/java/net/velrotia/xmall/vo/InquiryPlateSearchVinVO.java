/*
 * Response whose data holds a single vin string, null when not filled.
 */
package net.velrotia.xmall.vo;

public class InquiryPlateSearchVinVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String vin;

        public String getVin() {
            return vin;
        }
    }
}
