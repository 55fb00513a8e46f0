/*
 * Model of invoice records: data is a list, each entry holding a postal address and area, audit
 * status, bank name and account, consignee name and phone, invoice address, phone and title,
 * invoice type and tax number. The area's full name sits one level down in AreaInfoBean.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyInvoiceInfoVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String address;
        /**
         * areaId and areaInfo are separate fields, and nothing in this class keeps them consistent
         * with each other.
         */
        private int areaId;
        /**
         * May be null, so getAreaInfo().getFullName() needs a null check first.
         */
        private AreaInfoBean areaInfo;
        /**
         * auditStatus and invoiceType are raw int codes, and each reads as 0 when absent.
         */
        private int auditStatus;
        private String businessBank;
        private String businessBankAccount;
        private String consignee;
        private String consigneeMobile;
        private String invoiceAddress;
        private String invoiceMobile;
        private String invoiceTitle;
        private int invoiceType;
        private String taxIdentificationNum;

        public String getAddress() {
            return address;
        }

        public int getAreaId() {
            return areaId;
        }

        public AreaInfoBean getAreaInfo() {
            return areaInfo;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public String getBusinessBank() {
            return businessBank;
        }

        public String getBusinessBankAccount() {
            return businessBankAccount;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsigneeMobile() {
            return consigneeMobile;
        }

        public String getInvoiceAddress() {
            return invoiceAddress;
        }

        public String getInvoiceMobile() {
            return invoiceMobile;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public String getTaxIdentificationNum() {
            return taxIdentificationNum;
        }

        public static class AreaInfoBean {

            private String fullName;

            public String getFullName() {
                return fullName;
            }
        }
    }
}
