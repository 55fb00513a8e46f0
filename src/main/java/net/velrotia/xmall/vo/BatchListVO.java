/*
 * Response model for a list of batch records: it extends BaseVO with a list of entries, each
 * carrying ids, serials, a status code and text, counts, two long timestamps and a total. No
 * setters exist, so the shown code can only read these values.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchListVO extends BaseVO {

    private List<BatchListDetailVO> data;

    public List<BatchListDetailVO> getData() {
        return data;
    }

    public static class BatchListDetailVO {

        /**
         * Stored as a raw long; no unit or time zone is applied here.
         */
        private long createDate;
        private int id;
        private int itemNum;
        private String saleCategoryName;
        private int saleOrderId;
        private String saleOrderSn;
        private String sn;
        private String statusCode;
        private String statusText;
        private long submitDate;
        /**
         * Boxed Double, unlike the primitive fields beside it: it stays null when no value was
         * set, so unboxing it into a double without a null check throws.
         */
        private Double totalPrice;
        private int totalQuantity;

        public long getCreateDate() {
            return createDate;
        }

        public int getId() {
            return id;
        }

        public int getItemNum() {
            return itemNum;
        }

        public String getSaleCategoryName() {
            return saleCategoryName;
        }

        public int getSaleOrderId() {
            return saleOrderId;
        }

        public String getSaleOrderSn() {
            return saleOrderSn;
        }

        public String getSn() {
            return sn;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusText() {
            return statusText;
        }

        public long getSubmitDate() {
            return submitDate;
        }

        public Double getTotalPrice() {
            return totalPrice;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }
    }
}
