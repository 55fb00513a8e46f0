/*
 * Holds an inquiry detail response. Its data is an InquiryDetail with an EnquiryBean header, a
 * total quotation count and a list of InquiryDetailShop groups, and each group pairs a ShopBean
 * with that shop's InquiryQuotation list. InquiryDetailShop and InquiryQuotation sit at the outer
 * class level, so code elsewhere names them InquiryDetailShopVO.InquiryDetailShop and
 * InquiryDetailShopVO.InquiryQuotation.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class InquiryDetailShopVO extends BaseVO {

    private InquiryDetail data;

    public InquiryDetail getData() {
        return data;
    }

    public static class InquiryDetail {

        private EnquiryBean enquiry;
        private List<InquiryDetailShop> shopQuotations;
        /**
         * totalQuotationCount is stored as given and not counted from the shopQuotations lists.
         */
        private int totalQuotationCount;

        public EnquiryBean getEnquiry() {
            return enquiry;
        }

        public List<InquiryDetailShop> getShopQuotations() {
            return shopQuotations;
        }

        public int getTotalQuotationCount() {
            return totalQuotationCount;
        }

        public static class EnquiryBean {

            /**
             * createDate is a boxed Long and may be null, while the counts below are primitive
             * ints that read 0 when unset.
             */
            private Long createDate;
            private int itemCount;
            private String sn;
            private int totalQuantity;
            private String typeText;
            private String vehicleName;

            public Long getCreateDate() {
                return createDate;
            }

            public int getItemCount() {
                return itemCount;
            }

            public String getSn() {
                return sn;
            }

            public int getTotalQuantity() {
                return totalQuantity;
            }

            public String getTypeText() {
                return typeText;
            }

            public String getVehicleName() {
                return vehicleName;
            }
        }
    }

    public static class InquiryDetailShop {

        private List<InquiryQuotation> quotations;
        private ShopBean shop;

        public List<InquiryQuotation> getQuotations() {
            return quotations;
        }

        public ShopBean getShop() {
            return shop;
        }

        public static class ShopBean {

            private int id;
            /**
             * quotationStatus and quotationStatusName are two separate strings, both kept exactly
             * as given.
             */
            private String quotationStatus;
            private String quotationStatusName;
            private String shopName;

            public int getId() {
                return id;
            }

            public String getQuotationStatus() {
                return quotationStatus;
            }

            public String getQuotationStatusName() {
                return quotationStatusName;
            }

            public String getShopName() {
                return shopName;
            }
        }
    }

    public static class InquiryQuotation {

        /**
         * Here expireDate is a primitive long, unlike the boxed Long in InquiryDetailQuotationVO's
         * QuotationBean, so an unset value reads 0 rather than null.
         */
        private long expireDate;
        private int id;
        private int itemCount;
        private String sn;
        /**
         * totalPrice is a double, while itemCount and totalQuantity are ints, and none of them is
         * recomputed here.
         */
        private double totalPrice;
        private int totalQuantity;

        public long getExpireDate() {
            return expireDate;
        }

        public int getId() {
            return id;
        }

        public int getItemCount() {
            return itemCount;
        }

        public String getSn() {
            return sn;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }
    }
}
