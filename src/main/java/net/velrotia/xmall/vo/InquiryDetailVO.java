/*
 * Carries one inquiry's detail as a response object. The outer class adds a data payload to
 * BaseVO. InquiryDetailDataVO holds the inquiry's own values plus its list of parts, and each
 * PartItemVO holds one part with its parameter list. No field has a setter or is assigned here, so
 * values arrive only by reflective filling. Until then, references read null and numbers read 0.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryDetailVO extends BaseVO {

    private InquiryDetailDataVO data;

    public InquiryDetailDataVO getData() {
        return data;
    }

    public static class InquiryDetailDataVO {

        private long createDate;
        private String description;
        private List<PartItemVO> items;
        private String sn;
        private String status;
        private String statusText;
        private String vehicleName;
        private String vinImage;
        private String voice;

        public long getCreateDate() {
            return createDate;
        }

        public String getDescription() {
            return description;
        }

        /**
         * getItems hands back the stored list itself, so a caller that edits it changes this
         * object. It is null when no items were filled.
         */
        public List<PartItemVO> getItems() {
            return items;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVinImage() {
            return vinImage;
        }

        public String getVoice() {
            return voice;
        }
    }

    public static class PartItemVO {

        private int id;
        private String name;
        private List<InquiryCurrencyAttributeVO> paramList;
        private String statusText;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<InquiryCurrencyAttributeVO> getParamList() {
            return paramList;
        }

        public String getStatusText() {
            return statusText;
        }
    }
}
